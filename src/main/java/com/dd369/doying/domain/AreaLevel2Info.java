/*
 * Carries the areasinfo list of AreaInfo, empty on construction, for use as AreaRootInfo.data.
 */
package com.dd369.doying.domain;

import java.util.ArrayList;

public class AreaLevel2Info extends BaseModel {

	/**
	 * 地区实体类的areasinfo
	 */
	private static final long serialVersionUID = 1L;
	public ArrayList<AreaInfo> areasinfo = new ArrayList<AreaInfo>();
}
