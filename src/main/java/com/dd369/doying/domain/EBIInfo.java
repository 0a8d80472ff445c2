package com.dd369.doying.domain;

public class EBIInfo{
	/*"STATE":"SUCCESS",
    "PWD2":"00000",
    "TOTAL_MONEY":"1.00"*/
	
	//	"TOTAL_MONEY":"1.00"	String  payBill	开通金额
	public String TOTAL_MONEY;
	//	"PWD2":"00000"	String  pwd2 安全码
	public String PWD2;
	/**
	 * Not Serializable, unlike DYBBRootInfo, which holds the same two values.
	 */
	public String STATE;

}
