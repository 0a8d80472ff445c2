/*
 * Sort request made of three strings; the no-argument constructor leaves all three null, and the
 * other sets type, flag and typeDir in that order.
 */
package com.dd369.doying.domain;

public class OrderByInfo extends BaseModel{
	private static final long serialVersionUID = 1L;
	public String type;//排序类型
	public String flag;//具体排序的参数
	public String typeDir;//指定是升序还是降序：0、降序|1、升序，默认降序

	public OrderByInfo(){}
	public OrderByInfo(String type, String flag, String typeDir) {
		super();
		this.type = type;
		this.flag = flag;
		this.typeDir = typeDir;
	}
}
