package com.dd369.doying.domain;

/**
 * 商家详情轮播图数据模型类
 */
public class ShopHeadLbBean extends BaseModel {

	private static final long serialVersionUID = 1L;

	public String FILEPATH;//图片路径
	public String PID;//pic表中的rn
	public String DUODUO_ID;//供应商多点id
	public String HOMEPAGE;//是否是首页图片
	public String ID;//id
	public String IN_DATE;//添加日期
	public String DESCRIPTION;//描述
	/**
	 * COVER holds the order as a String, so sorting by it compares text unless converted first:
	 * "10" sorts before "2".
	 */
	public String COVER;//顺序
	public String UPDATE_DATE;//修改日期
	public String PICSIZE;//图片大小

}
