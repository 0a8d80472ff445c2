/*
 * Serializable line item for an order: product, price, shipping and payment strings, plus
 * client-side review state. The three ratings, ratecontent and selImageList start with defaults,
 * so a review form can bind to them before any input. Serializing a record that holds images
 * requires ImageItem to be Serializable as well.
 */
package com.dd369.doying.domain;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;

public class MiddeOrderInfo_productlist implements Serializable {
	/**
	 * 详细的商品列表
	 */
	public String CUSTOMER_ID;
	public String MOBILE;
	public String ORDER_ID;
	public String AMOUNT;
	public String PRICE;
	public String IN_DATE;
	public String SEND_TYPE;
	public String PAY_WAY;
	public String SEND_MONEY;
	public String RECEIPT;
	public String RECEIVER;
	public String ADDRESS;
	public String STATE;
	public String NEWSTATE;
	public String WULIU_NAME;
	public String WULIU_NUMBER;
	public String WULIU_CODE;
	public String TOTAL_PAY;
	public String ISLPQ;
	public String RN;
	public String HOW_PAY;
	public String PAY_SHOP;
	public String PRODUCT_ID;
	public String PROD_NAME;
	public String PIC;
	public String PV_PRICE;
	public String MOD_PRICE;
	public String DYB_A;
	public String DYB_B;
	public String COME_PRICE;
	public String FROM_WHERE;
	public String CASH_PRICE;
	public String ORDER_PRICE;
	public String IS_PAY;
	public String ATTR;
	public String TYPES;
	public String PAY_MAN;
	public String ISSHIFT;
	public String SHOP_TITLE;
	public String SHOP_ID;
	public String LPQ_E;
	public String LPQ_B;
	public String LPQ_PV;
	public String CS;
	public String CS_LOG;
	public boolean isShow = true;// 头像的显示与隐藏
	public String PROVINCE;
	public String CITY;
	public String DISTRICT;
	public String CTL;
	public String HTMLPATH;
	/**
	 * All three scores start at 5.0 and hold that value until something assigns a new score.
	 */
	public float rate1 = 5.0f;// 星级评价
	public float rate2 = 5.0f;
	public float rate3 = 5.0f;
	/**
	 * Empty rather than null, so the text can be read or appended without a null check.
	 */
	public String ratecontent = "";// 评价内容
	public ArrayList<ImageItem> selImageList = new ArrayList<ImageItem>();
	private static final long serialVersionUID = 1L;

}
