/*
 * Serializable holder for three amounts, A_RECORD, TOTAL_MONEY_A and TOTAL_MONEY_B, kept as
 * strings for callers to parse.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class MoneyBean implements Serializable {
	/**
	 * 账户余额、多赢币、返还金额
	 */
	public String A_RECORD;
	public String TOTAL_MONEY_A;
	public String TOTAL_MONEY_B;
	private static final long serialVersionUID = 1L;

}
