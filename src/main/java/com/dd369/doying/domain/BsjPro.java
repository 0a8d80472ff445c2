/*
 * Holds a response status and message with INTRODUCE text; root is an untyped list left null.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

/**
 * 类描述：商家简介 图文的结果对象
 */

public class BsjPro {


    /**MESSAGE*/
    public String MESSAGE;

    /**STATE*/
    public String STATE;
    public String INTRODUCE;

    public ArrayList root=null;
}
