package com.dd369.doying.domain;

import java.io.Serializable;

/**
 * 没有业务字段的返回对象
 * {
	"STATE":"SUCCESS",   
	"MESSAGE":"获取到原始数据",
	"TOTALNUM":"4", //总商品数
	"TOTALPAGE:"2", //总页数
	"root":""  
	}
 */
public class DyFyResponse<T> implements Serializable {
	
	public String STATE;
	public String MESSAGE;
	public int TOTALNUM;
	public int TOTALPAGE;
	/**
	 * Generic payload; the sample shows an empty string, so the type of T depends on the call.
	 */
	public T root;
}
