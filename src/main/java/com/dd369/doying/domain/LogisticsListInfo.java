/*
 * Carries a logistics lookup result: string status and company fields plus a list of LogisticsInfo
 * entries that starts empty rather than null.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class LogisticsListInfo extends BaseModel {
	/**
	 * 包含物流信息实体
	 */
	public String message;
	public String nu;
	public String com;
	public String state;
	public String status;
	public String condition;
	public String com_name;
	public String ischeck;
	public String comurl;
	public String comcontact;
	public ArrayList<LogisticsInfo> data = new ArrayList<LogisticsInfo>();
}
