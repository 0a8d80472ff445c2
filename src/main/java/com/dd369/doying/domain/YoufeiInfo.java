/*
 * Carries one shop's checkout details: item identity and prices as strings, shipping fees per
 * carrier, the self pickup choice and store, numeric per-shop totals and a list of freight price
 * entries. The string fields and the numeric totals sit side by side, so the totals have to be
 * filled from parsed values.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class YoufeiInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public String ID;
    public String SHOP_ID;
    public String SHOP_TITLE;
    public String BUY_TYPE;
    public String A_PRICE;
    public String CASH;
    public String DYB;
    public String EBI;
    //快递邮费
    public String SEND_K;
    //平邮
    public String SEND_P;
    //EMS
    public String SEND_E;
    //中通
    public String SEND_Z;
    //顺丰
    public String SEND_N;
    //同城
    public String SEND_T;
    //快递公司
    public String KEDI;
    public String PIC;
    public String HTMLPATH;
    public String TYPES;
    public String NUM;
    public String NAME;
    //使用虚拟币
    public String IS_USE;
    /**
     * CTL, VIP_PRICE, YOUHUI, TOTAL and PRICE are strings too, so any sum over them needs parsing
     * first.
     */
    public String CTL;
    public String VIP_PRICE;
    public String YOUHUI;
    public String ATTR;
    public String TOTAL;
    public String PRICE;
    public String IS_TAKE;
    //抵用超币
    public String TOTAL_EBI;
    public String SHOP_FEE;
    public String PV;
    //是否选择自提
    public String MAIL_TYPE;
    //自提门店ID
    public String selfMentionAddressId;
    //自提门店
    public String selfMentionAddress;

    //商家产品总计
    public int allNum;
    /**
     * Unlike the string price fields above, these totals are doubles, so string amounts such as
     * CASH or DYB have to be parsed before they are summed into them.
     */
    public double allPrice;
    public double allDYBE;
    public double allDYB;

    //运费价格
    public ArrayList<YfInfo> PRICE_LIST=new ArrayList<YfInfo>();

}
