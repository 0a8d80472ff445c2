/*
 * Outer wrapper whose data field is null until assigned; the areas sit at data.areasinfo.
 */
package com.dd369.doying.domain;

public class AreaRootInfo extends BaseModel {

    private static final long serialVersionUID = 1L;
	public AreaLevel2Info data;
}
