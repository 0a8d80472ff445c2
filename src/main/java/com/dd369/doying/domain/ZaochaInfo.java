/*
 * Holds one product listing row with every value, prices and the attribute flag included, kept as
 * a string under lowercase names, so any arithmetic on product_price or realpay needs parsing
 * first.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class ZaochaInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String rn;
    public String product_id;
    public String product_pic;
    public String product_name;
    public String product_price;
    public String product_market_price;
    public String realpay;
    public String pv;
    public String htmlpath;
    public String ctl;
    public String types;
    public String name;
    public String shop_title;
    public String a_price;
    public String is_attr;
}
