package com.dd369.doying.adapter;

/**
 * Reply to a pickup confirmation: STATE "0002" when it was accepted, with MESSAGE.
 */
public class IsAffirmProductOkBean {

    private String MESSAGE;
    private String STATE;

    public String getMESSAGE() {
        return MESSAGE;
    }

    public String getSTATE() {
        return STATE;
    }
}
