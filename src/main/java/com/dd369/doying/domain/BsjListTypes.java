package com.dd369.doying.domain;

import java.util.ArrayList;

/*"PRODUCT_TYPE":"TGGOODS",//商品的类型
	"IND_ID","",//行业的ID
	"STATE":"SUCCESS",
	"IND_NAME":"团购",
	"SMALL_LOGO":"../images/tggoods.png",
	"MESSAGE":"获取到原始数据",
	"IND_PATH":"/trangoods/",//行业的路劲
	"LOGO":"../images/tggoods_big.png",
	"IND_DESC_NUM","11",
*/
public class BsjListTypes
{
	/**
	 * Envelope with STATE and MESSAGE beside the BsjTypes items, as the sample above shows.
	 */
	public String MESSAGE;
	public String STATE;
	public ArrayList<BsjTypes> root = new ArrayList<BsjTypes>();

}
