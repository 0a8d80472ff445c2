/*
 * Holds one parsed response: a message, a state and a list of RootBean rows, each row a flat set
 * of string fields behind plain getters and setters. No field is checked or converted, so price,
 * amount and id values stay strings, and every field is null until it is set. ReachListAdapter
 * takes the list from getRoot and shows four fields of each row: SHOP_TITLE, PROD_NAME, RECEIVER
 * and PHONE.
 */
package com.dd369.doying.adapter;

import java.util.List;

public class ReachBean {

    private String MESSAGE;
    private String STATE;
    /**
     * Rows are kept in the order given. The list is null until setRoot is called, which is why
     * ReachListAdapter.getCount treats a null list as zero rows.
     */
    private List<RootBean> root;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in any
     * adapter built on the same list.
     */
    public List<RootBean> getRoot() {
        return root;
    }

    /**
     * Stores the reference as given without copying it, so a later change to the caller's list
     * also changes what this bean holds.
     */
    public void setRoot(List<RootBean> root) {
        this.root = root;
    }

    /**
     * One row of the response. It has its own STATE field, separate from the outer response's
     * STATE, and ReachListAdapter reads only four of its fields.
     */
    public static class RootBean {

        /**
         * Every field here is a String, including the ones named after prices and amounts. Any
         * arithmetic on them needs parsing first and has to cope with null or non-numeric text.
         */
        private String A_PRICE;
        private String TOTAL_PAY;
        private String SHOP_ID;
        private String SEND_MONEY;
        private String PRODUCT_ID;
        private String COMMENT_STATE;
        private String STATE;
        private String CTL;
        private String PV_PRICE;
        private String DYB;
        /**
         * PROD_NAME is one of the four fields ReachListAdapter shows, after a fixed label. A null
         * value appears there as the text "null".
         */
        private String PROD_NAME;
        private String IN_DATE;
        private String PRICE;
        /**
         * RECEIVER and PHONE are the other two fields shown by ReachListAdapter, besides
         * SHOP_TITLE and PROD_NAME.
         */
        private String RECEIVER;
        private String PHONE;
        private String ORDER_PRICE;
        private String PAY_WAY;
        private String ORDER_ID;
        private String MOD_PRICE;
        private String MOBILE;
        private String PIC;
        private String PRO_STATE;
        private String VIP_PRICE;
        private String RN;
        private String CUSTOMER_ID;
        private String AMOUNT;
        private String HTMLPATH;
        /**
         * SHOP_TITLE fills the first text line of each ReachListAdapter row.
         */
        private String SHOP_TITLE;
        private String CASH;

        public String getA_PRICE() {
            return A_PRICE;
        }

        /**
         * The setters store each value exactly as given; none of them trims, validates or rejects
         * null.
         */
        public void setA_PRICE(String A_PRICE) {
            this.A_PRICE = A_PRICE;
        }

        public String getTOTAL_PAY() {
            return TOTAL_PAY;
        }

        public void setTOTAL_PAY(String TOTAL_PAY) {
            this.TOTAL_PAY = TOTAL_PAY;
        }

        public String getSHOP_ID() {
            return SHOP_ID;
        }

        public void setSHOP_ID(String SHOP_ID) {
            this.SHOP_ID = SHOP_ID;
        }

        public String getSEND_MONEY() {
            return SEND_MONEY;
        }

        public void setSEND_MONEY(String SEND_MONEY) {
            this.SEND_MONEY = SEND_MONEY;
        }

        public String getPRODUCT_ID() {
            return PRODUCT_ID;
        }

        public void setPRODUCT_ID(String PRODUCT_ID) {
            this.PRODUCT_ID = PRODUCT_ID;
        }

        public String getCOMMENT_STATE() {
            return COMMENT_STATE;
        }

        public void setCOMMENT_STATE(String COMMENT_STATE) {
            this.COMMENT_STATE = COMMENT_STATE;
        }

        /**
         * Returns this row's own STATE, not the response-level value from ReachBean.getSTATE.
         */
        public String getSTATE() {
            return STATE;
        }

        public void setSTATE(String STATE) {
            this.STATE = STATE;
        }

        public String getCTL() {
            return CTL;
        }

        public void setCTL(String CTL) {
            this.CTL = CTL;
        }

        public String getPV_PRICE() {
            return PV_PRICE;
        }

        public void setPV_PRICE(String PV_PRICE) {
            this.PV_PRICE = PV_PRICE;
        }

        public String getDYB() {
            return DYB;
        }

        public void setDYB(String DYB) {
            this.DYB = DYB;
        }

        public String getPROD_NAME() {
            return PROD_NAME;
        }

        public void setPROD_NAME(String PROD_NAME) {
            this.PROD_NAME = PROD_NAME;
        }

        public String getIN_DATE() {
            return IN_DATE;
        }

        public void setIN_DATE(String IN_DATE) {
            this.IN_DATE = IN_DATE;
        }

        public String getPRICE() {
            return PRICE;
        }

        public void setPRICE(String PRICE) {
            this.PRICE = PRICE;
        }

        public String getRECEIVER() {
            return RECEIVER;
        }

        public void setRECEIVER(String RECEIVER) {
            this.RECEIVER = RECEIVER;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getORDER_PRICE() {
            return ORDER_PRICE;
        }

        public void setORDER_PRICE(String ORDER_PRICE) {
            this.ORDER_PRICE = ORDER_PRICE;
        }

        public String getPAY_WAY() {
            return PAY_WAY;
        }

        public void setPAY_WAY(String PAY_WAY) {
            this.PAY_WAY = PAY_WAY;
        }

        public String getORDER_ID() {
            return ORDER_ID;
        }

        public void setORDER_ID(String ORDER_ID) {
            this.ORDER_ID = ORDER_ID;
        }

        public String getMOD_PRICE() {
            return MOD_PRICE;
        }

        public void setMOD_PRICE(String MOD_PRICE) {
            this.MOD_PRICE = MOD_PRICE;
        }

        public String getMOBILE() {
            return MOBILE;
        }

        public void setMOBILE(String MOBILE) {
            this.MOBILE = MOBILE;
        }

        public String getPIC() {
            return PIC;
        }

        public void setPIC(String PIC) {
            this.PIC = PIC;
        }

        public String getPRO_STATE() {
            return PRO_STATE;
        }

        public void setPRO_STATE(String PRO_STATE) {
            this.PRO_STATE = PRO_STATE;
        }

        public String getVIP_PRICE() {
            return VIP_PRICE;
        }

        public void setVIP_PRICE(String VIP_PRICE) {
            this.VIP_PRICE = VIP_PRICE;
        }

        public String getRN() {
            return RN;
        }

        public void setRN(String RN) {
            this.RN = RN;
        }

        public String getCUSTOMER_ID() {
            return CUSTOMER_ID;
        }

        public void setCUSTOMER_ID(String CUSTOMER_ID) {
            this.CUSTOMER_ID = CUSTOMER_ID;
        }

        public String getAMOUNT() {
            return AMOUNT;
        }

        public void setAMOUNT(String AMOUNT) {
            this.AMOUNT = AMOUNT;
        }

        public String getHTMLPATH() {
            return HTMLPATH;
        }

        public void setHTMLPATH(String HTMLPATH) {
            this.HTMLPATH = HTMLPATH;
        }

        public String getSHOP_TITLE() {
            return SHOP_TITLE;
        }

        public void setSHOP_TITLE(String SHOP_TITLE) {
            this.SHOP_TITLE = SHOP_TITLE;
        }

        public String getCASH() {
            return CASH;
        }

        public void setCASH(String CASH) {
            this.CASH = CASH;
        }
    }
}
