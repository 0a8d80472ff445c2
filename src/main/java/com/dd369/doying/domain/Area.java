/*
 * Area record with int id, level and fromid plus two name strings, made serializable through
 * BaseModel.
 */
package com.dd369.doying.domain;

public class Area extends BaseModel {

	/**
	 * 地区实体类
	 */
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String fullname;
	public int level;
	public int fromid;

}
