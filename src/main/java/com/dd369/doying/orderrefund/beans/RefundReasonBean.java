/*
 * Mirrors the JSON reply that lists refund reasons, as parsed with Gson: a message, a state and a
 * root list of code and value entries. Gson matches these fields to the reply's keys by name, so
 * renaming a field leaves it unfilled. CAdapterModel reads root and turns each entry into one row.
 */
package com.dd369.doying.orderrefund.beans;

import java.util.List;

public class RefundReasonBean {

    private String MESSAGE;
    private String STATE;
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

    public List<RootBean> getRoot() {
        return root;
    }

    public void setRoot(List<RootBean> root) {
        this.root = root;
    }

    public static class RootBean {

        private String CODE;
        /**
         * Becomes the text of one refund-reason row; CODE is not copied into the row.
         */
        private String VALUE;

        public String getCODE() {
            return CODE;
        }

        public void setCODE(String CODE) {
            this.CODE = CODE;
        }

        public String getVALUE() {
            return VALUE;
        }

        public void setVALUE(String VALUE) {
            this.VALUE = VALUE;
        }
    }
}
