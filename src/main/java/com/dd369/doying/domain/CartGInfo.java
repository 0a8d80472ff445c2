/*
 * Holds one cart line for display. It tracks editing and selection flags for the group and the
 * item, the shop identity, and product id, type, quantity and price. Attributes, picture, payment,
 * address and pickup fields, and dyb amounts are kept alongside.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class CartGInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /* 是否在编辑状态 */
    public boolean isEdtor;
    /* 分类的选择状态 */
    public boolean isGourpChoosed;
    /* 商品的选择状态 */
    public boolean isChoosed;
    public int _id;

    public String shop_ddid;

    public String shopname;

    public String shopid;
    
	/**
	 * flag starts as "0" and ctl as "1", so a fresh line carries these values until they are
	 * overwritten.
	 */
	public String flag = "0";
	public String ctl = "1";
	
	
	/*"EDIANNUM" : 0,
	"DYBNUM" : 0,
	"PROID" : "170",
	"PROTYPES" : "101",
	"NUM" : 1,
	"PROPRICE" : "0.0100",
	"PROATTR" : [
		{
			"PROATTID" : "1239",
			"PROATTVAL" : "10米"
		}
	]*/
	public String pro_id;
	public String pro_types;
	public String num;
	/**
	 * The unit price is text such as "0.0100", while price below is a double; the two are kept
	 * apart, and neither is derived from the other here.
	 */
	public String pro_price;//单价
	
	//{"PROATTID":"1240","PROATTVAL":"大"}
	public String attr;
	
	public String picurl;

	public String payway;//支付方式
	
	public String city;
	public String pro_name;
	public String address;
	public String selfMentionAddress;
	public String selfMentionAddressId;
	public String province;
	
	public double price;
	
	public String total_ebi;
	
	/**
	 *{
	 *	"EDIANNUM":2,
	 * 	"DYBNUM":"0.0032",
	 * 	"PROID":"168",
	 * 	"PROTYPES":"103",
	 * 	"NUM":1,
	 * 	"PROPRICE":"0.0010",
	 * 	"PROATTR":[{"PROATTID":"1238","PROATTVAL":"1米"},
	 * 	{"PROATTID":"1243","PROATTVAL":"50个"},
	 * 	{"PROATTID":"1240","PROATTVAL":"大"}]
	 * 	}
	 * */

	public double dyb;
	/**
	 * dyb and dybe are primitive doubles, so an unset value reads 0.0, not null.
	 */
	public double dybe;
	
	//"ISUSEYDB":"true",
	public String isshopdyb;
	
}
