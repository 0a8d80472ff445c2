/*
 * Holds one payment record as plain mutable fields, written and read only through paired getters
 * and setters with no validation, defaults or conversions. All scalar fields are Strings, and
 * every field starts null until its setter runs.
 */
package com.dd369.doying.ceiba.bean;

import java.util.List;

public class PayBean {

    private String MESSAGE;
    private String PAY_ID;
    /**
     * Kept as text, so no numeric parsing, rounding or range check happens here; any arithmetic
     * needs the caller to convert it.
     */
    private String PAY_AMOUNT;
    private String DESCRIPTION;
    private String frontUrl;
    private String ABPS;
    private String scene;
    private String STATE;
    private List<RootBean> root;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getPAY_ID() {
        return PAY_ID;
    }

    public void setPAY_ID(String PAY_ID) {
        this.PAY_ID = PAY_ID;
    }

    public String getPAY_AMOUNT() {
        return PAY_AMOUNT;
    }

    public void setPAY_AMOUNT(String PAY_AMOUNT) {
        this.PAY_AMOUNT = PAY_AMOUNT;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }



    public String getFrontUrl() {
        return frontUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontUrl = frontUrl;
    }

    public String getABPS() {
        return ABPS;
    }

    public void setABPS(String ABPS) {
        this.ABPS = ABPS;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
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

    /**
     * Stores the given list reference itself, so later changes to the caller's list show through
     * getRoot, and null is accepted.
     */
    public void setRoot(List<RootBean> root) {
        this.root = root;
    }

    /**
     * Declares no fields, so each list entry carries no data of its own.
     */
    public static class RootBean {
    }
}
