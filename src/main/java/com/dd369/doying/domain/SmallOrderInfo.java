/*
 * Holds one order record as thirty-six public string fields covering shop, product, price, payment
 * and delivery values.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SmallOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * Every value, including the price-named fields and AMOUNT, is a String. Callers must parse
     * them before arithmetic and must handle null or non-numeric text.
     */
    public String SHOP_ID;
    public String SHOP_TITLE;
    public String PV_PRICE;
    public String DYB_A;
    public String MOD_PRICE;
    public String PAY_WAY;
    public String TYPES;
    public String RN;
    public String STATE;
    public String IS_PAY;
    public String DYB_B;
    public String PRODUCT_ID;
    public String LPQ_PV;
    public String PROD_NAME;
    public String PAY_SHOP;
    public String FROM_WHERE;
    public String PRICE;
    public String CS;
    public String ORDER_PRICE;
    public String PAY_MAN;
    public String SEND_TYPE;
    public String CS_LOG;
    public String CUSTOMER_ID;
    public String ORDER_ID;
    public String RECEIPT;
    public String COME_PRICE;
    public String IN_DATE;
    public String HOW_PAY;
    public String LPQ_E;
    public String CASH_PRICE;
    public String TOTAL_PAY;
    public String SEND_MONEY;
    public String ISSHIFT;
    public String ISLPQ;
    public String LPQ_B;
    public String AMOUNT;
}
