/*
 * CASH, LPQ_E and VIP_PRICE each come as a Min_ and a Max_ double that default to 0.0. The TYPES
 * pair are strings, and attrsStr starts as an empty AttrBean list.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AttrPrice implements Serializable {

    private static final long serialVersionUID = 1L;
    public String MESSAGE;
    public double Max_CASH;
    public double Max_LPQ_E;
    public String Max_TYPES;
    public double Max_VIP_PRICE;
    public double Min_CASH;
    public double Min_LPQ_E;
    public String Min_TYPES;
    public double Min_VIP_PRICE;
    public String P2;
    public String STATE;
    public ArrayList<AttrBean> attrsStr = new ArrayList<AttrBean>();
}
