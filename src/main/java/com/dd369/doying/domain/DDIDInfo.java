/*
 * Holds a response status, message and REGTYPE, plus a root list of SendEBInfo entries, through
 * getters and setters; the list starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class DDIDInfo {
	
	//“STATE”:”SUCCESS
	private String STATE;
	//”MESSAGE”:”成功”
	private String MESSAGE;
	//”REGTYPE”:"Y"
	private String REGTYPE;
	//"root":[{"PROVINCE":"","CITY":"","CUS_NAME":"","DUODUO_ID":"","IS_SHAKEHAND":true,"USER_NAME":""}]}
	private ArrayList<SendEBInfo> root = new ArrayList<SendEBInfo>();
	
	
	public ArrayList<SendEBInfo> getRoot() {
		return root;
	}
	/**
	 * Replaces the list reference itself, so passing null makes getRoot return null afterwards.
	 */
	public void setRoot(ArrayList<SendEBInfo> root) {
		this.root = root;
	}
	public String getREGTYPE() {
		return REGTYPE;
	}
	public void setREGTYPE(String rEGTYPE) {
		REGTYPE = rEGTYPE;
	}
	public String getMESSAGE() {
		return MESSAGE;
	}
	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}
	public String getSTATE() {
		return STATE;
	}
	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}	
	
	

}
