/*
 * Holds the parsed reply of the after-sale type request: Gson fills the fields by name from the
 * JSON, and getCODE turns the text code into an int for the click handler.
 */
package com.dd369.doying.orderinfo.beans;

import com.dd369.doying.utils.MathUtils;

import java.util.List;

/**
 * 售后申请类型的返回数据
 */
public class OrderInfoAppTypeBean {

    private String MESSAGE;
    private String CODE;
    private String VALUE;
    private String STATE;
    private List<RootBean> root;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /** CODE 不是数字时返回 -1 */
    public int getCODE() {
        // For example CODE "404" yields 404, which the order screen treats as a server error,
        // while "abc" yields -1.
        return MathUtils.isNumeric(CODE) ? (Integer.valueOf(CODE)) : -1;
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

    /**
     * Has no fields, so each element of a root array parses to an empty object.
     */
    public static class RootBean {
    }
}
