/*
 * Extends BaseModel rather than BaseList, yet carries MESSAGE, STATE and an ImageBean list that
 * starts empty.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

/**
 * 图片实体
 */
public class ImgResult extends BaseModel {
	
	private static final long serialVersionUID = 1L;
	
	public String MESSAGE;
	public String STATE;
	public ArrayList<ImageBean> root=new ArrayList<ImageBean>();

}
