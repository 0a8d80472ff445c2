/*
 * Plain holder for one product record. Every field is a public String, so numbers and flags arrive
 * unparsed and callers convert them, as GoodsInfoWebFragment does with OTHER_STATE. In this code
 * only OTHER_STATE is filled, from a reply's root entry.
 */
package com.dd369.doying.activity.shopdir;

public class ProductMstInfo {
	private static final long serialVersionUID = 1L;
	public String NAME;
	public String PNUM;
	public String PRICE;
	public String PV;
	public String CLT;
	public String CLICK;
	public String PRODUCT_PRICE;
	public String PRODUCT_MARKET_PRICE;
	public String REALPAY;
	public String TOTALEBI;
	public String PRODUCT_ID;
	public String PRODUCT_NAME;
	public String PRODUCT_PIC;
	public String P_PV;
	public String J_PV;
	public String MAIL_TYPE;
	public String PROD_TYPE;
	public String ATTR_PROPERTY;
	public String IS_POINTS;
	public String PROVINCE;
	public String CITY;
	public String ADDRESS;
	public String COMPANYNAME;
	public String PHONE;
	public String A_PRICE;
	public String UNIT;
	public String PROD_STATE;
	public String PRODUCT_VIDEO;
	public String PIC1;
	public String PIC2;
	public String PIC3;
	public String PIC4;

	public String MARK;
	public String P2;
	public String HAS_ATTACH_CLASS;
	public String HTMLPATH;
	
	public String SHOP_ID; 
	public String SHOP_TITLE;
	public String SHOP_STATE;
	public String SHOP_INFO;
	public String SHOP_CUS_INFO_PC;
	public String shopIntro;
	public String proIntro;
	public String INTRO;
	public String INSTRUCTIONS;
	/** 是否是多属性商品 **/
	public String IS_MULTIATTR;
	public String IS_DYB_PRODUCT;
	/** 是否是特惠购商品 **/
	public String IS_SALE;
	public String SALE_NUM;
	public String TYPE_ID;
	public String TYPES;
	/**
	 * Set by GoodsInfoWebFragment, trimmed and defaulting to "0" when the key is absent. 0 opens
	 * the product link dialog, and any other number shows a confirmation dialog.
	 */
	public String OTHER_STATE;
}
