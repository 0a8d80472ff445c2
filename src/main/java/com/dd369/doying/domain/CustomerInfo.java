/*
 * Holds a customer's id, account id, type, shift flag and security code. It turns them into a
 * dash-joined string with toString and rebuilds them from that string with parse. The field order
 * must match in both methods.
 */
package com.dd369.doying.domain;

import android.util.Log;

import java.io.Serializable;

public class CustomerInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//"DUODUO_ID" 多多id
	private String duoduoId;
	
	//"CUSTOMER_ID" 客户id
	private String customerId;
	
	//"CUSTOMER_TYPE":1  // 1 普通顾客    2  商家
	private String customerType;
	
	/*duoduo币 转移 “ISSHIFT”:1  是否转移  用于显示 */
	private String isShift;
	
	//"PWD2" --- 安全码
	private String pwd2;
	
	public String getIsShift() {
		return isShift;
	}

	public void setIsShift(String isShift) {
		this.isShift = isShift;
	}

	public String getPwd2() {
		return pwd2;
	}

	public void setPwd2(String pwd2) {
		this.pwd2 = pwd2;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getDuoduoId() {
		return duoduoId;
	}

	public void setDuoduoId(String duoduoId) {
		this.duoduoId = duoduoId;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public CustomerInfo() {
		super();
	}

	public CustomerInfo(String customerId, String duoduoId, String customerType,String isShift,String pwd2) {
		super();
		this.customerId = customerId;
		this.duoduoId = duoduoId;
		this.customerType = customerType;
		this.isShift = isShift;
		this.pwd2 = pwd2;
	}
	
	/**
	 * Joins the fields in the order customerId, duoduoId, customerType, isShift, pwd2; a null
	 * field appears as the text "null".
	 */
	public String toString(){
		return customerId +"-"+duoduoId+"-" + customerType+"-"+isShift +"-"+pwd2;
	}
	
	/**
	 * Rebuilds the object from text laid out as toString writes it. For example, "7-88-1-0-123"
	 * gives customerId "7", duoduoId "88", customerType "1", isShift "0" and pwd2 "123".
	 */
	public static CustomerInfo parse(String customerInfo){
		// A null argument throws NullPointerException here; fewer than five parts, such as
		// "7-88-1-0-" whose trailing empty part split drops, makes a later index throw
		// ArrayIndexOutOfBoundsException.
		String strings[] = customerInfo.split("-");
		// the security code (strings[4]) is kept out of the log
		Log.i("strings", strings[0]+"-" +strings[1]+"-" + strings[2]+"-" + strings[3]);
		CustomerInfo userInfo = new CustomerInfo();
		userInfo.setCustomerId(strings[0]);
		userInfo.setDuoduoId(strings[1]);
		userInfo.setCustomerType(strings[2]);
		userInfo.setIsShift(strings[3]);
		// A value that itself contains '-' adds extra parts and shifts the later fields, and any
		// parts after the fifth are ignored.
		userInfo.setPwd2(strings[4]);
		return userInfo;
	}

}
