/*
 * Holds one food category tile with its name, url and type, plus int page, resource id, shop type,
 * image size and top margin; the ints default to 0.
 */
package com.dd369.doying.domain;

/**
 * 美食分类
 * */
public class CateBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String name;
	public String url;
	public String type;
	public String rn;
	public int page;
	public int resId;
	public int shopType;
	public int imgW;
	public int imgH;
	public int marTop;
	public CateBean() {
		super();
	}

}
