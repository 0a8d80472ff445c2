/*
 * Holds one parsed page of results: a message, a state, a total count and a total page count, all
 * as strings, plus a list of RootBean rows. Each row is a flat set of string fields with plain
 * getters and setters, and nothing is validated or converted. SelfProductListAdapter reads the
 * list and shows SHOP_NAME, PROD_NAME, PREPARE_NUM and IN_DATE from each row.
 */
package com.dd369.doying.adapter;

import java.util.List;

public class SelfProductListDataBean {

    private String MESSAGE;
    /**
     * TOTALNUM and TOTALPAGE are strings. Paging code has to parse them, and handle null or
     * non-numeric text, before comparing them with page numbers.
     */
    private String TOTALNUM;
    private String TOTALPAGE;
    private String STATE;
    /**
     * Null until setRoot runs; SelfProductListAdapter treats a null list as empty.
     */
    private List<RootBean> root;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getTOTALNUM() {
        return TOTALNUM;
    }

    public void setTOTALNUM(String TOTALNUM) {
        this.TOTALNUM = TOTALNUM;
    }

    public String getTOTALPAGE() {
        return TOTALPAGE;
    }

    public void setTOTALPAGE(String TOTALPAGE) {
        this.TOTALPAGE = TOTALPAGE;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through it reach any
     * adapter sharing that list.
     */
    public List<RootBean> getRoot() {
        return root;
    }

    public void setRoot(List<RootBean> root) {
        this.root = root;
    }

    /**
     * One row of results. Fields the adapter never shows, such as ADDRESS or ZT_ADDR_ID, are still
     * kept exactly as given.
     */
    public static class RootBean {

        private String RN;
        private String SHOP_NAME;
        private String ZT_ADDR_ID;
        private String PROD_NAME;
        private String ADDRESS;
        private String IN_DATE;
        private String PRODUCT_ID;
        /**
         * PREPARE_NUM stays a string, so the adapter prints it as text after its label rather than
         * as a formatted number.
         */
        private String PREPARE_NUM;
        private String SHOP_DUODUO_ID;

        public String getRN() {
            return RN;
        }

        /**
         * The setters store each value exactly as given; none of them trims, checks or rejects
         * null.
         */
        public void setRN(String RN) {
            this.RN = RN;
        }

        public String getSHOP_NAME() {
            return SHOP_NAME;
        }

        public void setSHOP_NAME(String SHOP_NAME) {
            this.SHOP_NAME = SHOP_NAME;
        }

        public String getZT_ADDR_ID() {
            return ZT_ADDR_ID;
        }

        public void setZT_ADDR_ID(String ZT_ADDR_ID) {
            this.ZT_ADDR_ID = ZT_ADDR_ID;
        }

        public String getPROD_NAME() {
            return PROD_NAME;
        }

        public void setPROD_NAME(String PROD_NAME) {
            this.PROD_NAME = PROD_NAME;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getIN_DATE() {
            return IN_DATE;
        }

        public void setIN_DATE(String IN_DATE) {
            this.IN_DATE = IN_DATE;
        }

        public String getPRODUCT_ID() {
            return PRODUCT_ID;
        }

        public void setPRODUCT_ID(String PRODUCT_ID) {
            this.PRODUCT_ID = PRODUCT_ID;
        }

        public String getPREPARE_NUM() {
            return PREPARE_NUM;
        }

        public void setPREPARE_NUM(String PREPARE_NUM) {
            this.PREPARE_NUM = PREPARE_NUM;
        }

        public String getSHOP_DUODUO_ID() {
            return SHOP_DUODUO_ID;
        }

        public void setSHOP_DUODUO_ID(String SHOP_DUODUO_ID) {
            this.SHOP_DUODUO_ID = SHOP_DUODUO_ID;
        }
    }
}
