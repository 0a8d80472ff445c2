/*
 * Serializable pair of FloorBannerInfo lists, PRO_LIST and BANNER_LIST, both empty rather than
 * null when constructed.
 */
package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class FloorProInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<FloorBannerInfo> PRO_LIST=new ArrayList<FloorBannerInfo>();
	
	public ArrayList<FloorBannerInfo> BANNER_LIST=new ArrayList<FloorBannerInfo>();
}
