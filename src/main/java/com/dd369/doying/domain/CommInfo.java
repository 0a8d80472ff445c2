/*
 * Holds one menu or product entry. It has name, path and unit fields, and product fields shaped
 * like the sample response. It also carries the multi-attribute, attached-class and package lists
 * and the package check values. The three lists start empty, and sum starts at 0.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：菜单
 */
public class CommInfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    public String NAME;

    public String HTMLPATH;
    public int _id;
    /**
     * sum is an int that starts at 0, apart from the string fields such as PNUM.
     */
    public int sum = 0;
    public String mark;
    public String unit;
    /**
     * The upper-case UNIT starts as "" while the lower-case unit starts null; they are separate
     * fields, and setting one leaves the other unchanged.
     */
    public String UNIT = "";
    
	public String PRODUCT_TYPE1;

	public String RN;

	/**
	 * {"STATE":"SUCCESS","MESSAGE":"获取到原始数据","TOTALNUM":2,"TOTALPAGE":2,
	 * "root":
	 * [{"SHOP_TITLE":"","TYPES":"TGGOODS",
	 * "A_PRICE":"5.00","IS_MULTIATTR":"0","PRODUCT_NAME":"test","REALPAY":"4.00",
	 * "IS_ATTR":"false","PV":"132","PRODUCT_PRICE":"4.56","PRODUCT_PIC":"/imgdata/20141201/shop/shopcx/20141201180605_498.jpg","PNUM":1,"PRODUCT_MARKET_PRICE":"6.07","HTMLPATH":"/trangoods/",
	 * "HAS_ATTACH_CLASS":"false","PRODUCT_ID":"252","IS_SPECIAL":"0"}
	 * ,{:"0","PRODUCT_NAME":"ghuvjgh","REALPAY":"7.00","IS_ATTR":"true","PV":"175","PRODUCT_PRICE":"8.44","PRODUCT_PIC":"/imgdata/tuangoodsdata/qingdao4/public/20141202095442_546.png","PNUM":1,"PRODUCT_MARKET_PRICE":"98.00","HTMLPATH":"/trangoods/","HAS_ATTACH_CLASS":"false","PRODUCT_ID":"249"}]}
	*/
	
	/**
	 *公用 
	 * SHOPID
	 * */
	public String SHOPID;
	
	public String SHOP_TITLE;
	
	public String TYPES;
	
	public String A_PRICE;
	
	public String IS_MULTIATTR;
	
	public String PRODUCT_NAME;
	
	public String REALPAY;
	
	public String IS_ATTR;
	
	public String PV;
	
	public String PRODUCT_PRICE;
	//商品
	public String PRODUCT_PIC;
	
	public String PRODUCT_MARKET_PRICE;
	
	public String HAS_ATTACH_CLASS;
	
	public String PRODUCT_ID;
	//团购商品
	public String PNUM;
	public String IS_SPECIAL;

	//酒店
	public String CTL;
	public String SHOP_ID;
	
	//{"NAME":"人均消费","NUM":"130","MONEY":"30.00"}, --金额
	public ArrayList<MulBean> MULTI_ATTR_PROPERTY = new ArrayList<MulBean>();
	
	//{"sort":"颜色","PRODUCT_NAME":"黑色","NUM":"10","price":0},
	public ArrayList<AtrrBean> ATTACH_CLASS_PROPERTY = new ArrayList<AtrrBean>();
	
	//{"NUM":"50","PROVIDE_MAXNUM":"50.00","MIN_PAY_MASTER_DYB":"0.5","RNS":"1","ORDER_ID":"7","BUY_MAXNUM":"50","MASTER_A_PRICE":"0.66","RN":"1","MASTER_PRODUCT_NAME":"剁椒酱","ID":"19","PRODUCT_ID":"1","MASTER_REALPAY":"0.50","MAXWEIGHT":"-1","MINWEIGHT":"0"}]
	public ArrayList<TaoCanBean> PRODUCT_LIST = new ArrayList<TaoCanBean>();
	/**
	 * CHECK_LIST holds the same TaoCanBean type as PRODUCT_LIST but is a separate list, and both
	 * start empty.
	 */
	public ArrayList<TaoCanBean> CHECK_LIST = new ArrayList<TaoCanBean>();
	
	public String TC_N;
	public String TC_K;
	public String TC_PIDS;
	
	public String TC_CHECK;
	public String TC_CHECK_MSG;
	/**
	 * editFlag starts as "" rather than null, so string comparisons on it never meet null until it
	 * is assigned null.
	 */
	public String editFlag = "";
	
}
