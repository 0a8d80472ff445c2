/*
 * Holds one search result row as fourteen string properties, each private field reached only
 * through its getter and setter pair. All values are strings, including the price-named ones, so
 * callers parse them before doing arithmetic.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SearchListInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized forms stay compatible across recompiles while it is unchanged.
	 * Changing it makes older serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

/**
 * The accessors come before the fields they use. Java allows members in any order, so moving the
 * declarations does not change behaviour.
 */
public String getRN() { return RN ;}

    public void setRN(String aRN) { RN = aRN; }

public String getSHOP_TITLE() { return SHOP_TITLE ;}

    public void setSHOP_TITLE(String aSHOP_TITLE) { SHOP_TITLE = aSHOP_TITLE; }

public String getTYPES() { return TYPES ;}

    public void setTYPES(String aTYPES) { TYPES = aTYPES; }

public String getIS_ATTR() { return IS_ATTR ;}

    public void setIS_ATTR(String aIS_ATTR) { IS_ATTR = aIS_ATTR; }

public String getPRODUCT_PIC() { return PRODUCT_PIC ;}

    public void setPRODUCT_PIC(String aPRODUCT_PIC) { PRODUCT_PIC = aPRODUCT_PIC; }

public String getPV() { return PV ;}

    public void setPV(String aPV) { PV = aPV; }

public String getPRODUCT_MARKET_PRICE() { return PRODUCT_MARKET_PRICE ;}

    public void setPRODUCT_MARKET_PRICE(String aPRODUCT_MARKET_PRICE) { PRODUCT_MARKET_PRICE = aPRODUCT_MARKET_PRICE; }

public String getHTMLPATH() { return HTMLPATH ;}

    public void setHTMLPATH(String aHTMLPATH) { HTMLPATH = aHTMLPATH; }

public String getA_PRICE() { return A_PRICE ;}

    public void setA_PRICE(String aA_PRICE) { A_PRICE = aA_PRICE; }

public String getPRODUCT_NAME() { return PRODUCT_NAME ;}

    public void setPRODUCT_NAME(String aPRODUCT_NAME) { PRODUCT_NAME = aPRODUCT_NAME; }

public String getPRODUCT_ID() { return PRODUCT_ID ;}

    public void setPRODUCT_ID(String aPRODUCT_ID) { PRODUCT_ID = aPRODUCT_ID; }

public String getPRODUCT_PRICE() { return PRODUCT_PRICE ;}

    public void setPRODUCT_PRICE(String aPRODUCT_PRICE) { PRODUCT_PRICE = aPRODUCT_PRICE; }

public String getREALPAY() { return REALPAY ;}

    public void setREALPAY(String aREALPAY) { REALPAY = aREALPAY; }

public String getNAME() { return NAME ;}

    public void setNAME(String aNAME) { NAME = aNAME; }

    /**
     * Every field starts as null, and each getter returns null until its setter is called. Setters
     * store the passed reference as is, null included.
     */
    private String RN;
    private String SHOP_TITLE;
    private String TYPES;
    private String IS_ATTR;
    private String PRODUCT_PIC;
    private String PV;
    private String PRODUCT_MARKET_PRICE;
    private String HTMLPATH;
    private String A_PRICE;
    private String PRODUCT_NAME;
    private String PRODUCT_ID;
    private String PRODUCT_PRICE;
    private String REALPAY;
    private String NAME;
}
