/*
 * Holds one line of an order as public strings for product, price, receiver and delivery values,
 * plus a boolean flag.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class SubmitRootInfo  implements Serializable {

	private static final long serialVersionUID = 1L;


	/**
	 * Defaults to true for every new instance, while all string fields default to null.
	 */
	public boolean bOrder_sel = true;

	public String shopId;
	public String ATTR;// 属性
	public String CTL;
	public String shopName;
	public String orderId;
	public String productId;// 产品ID
	public String prodName;// 产品名称
	/**
	 * Quantity and prices are strings, so callers parse them and must handle null or non-numeric
	 * values.
	 */
	public String nums;// 数量
	public String perPrice;// 每种产品价格
	public String pic;
	public String modPrice;// 会员价格
	public String in_date;
	public String DYB_B;
    public String LPQ_PV;
    public String LPQ_E;
    public String LPQ_B ;
    public String is_lpq;
    public String receipt;// 发票
	public String ORDER_PRICE;// 真正的价格
	public String pv_price;// 产品的pv
	public String MOBILE;// 联系点
	public String RECEIVER; // 收货人
	public String ADDRESS;// 收货地址
    public String DYB_A;
     public String youhui;

    public String sendMoney;// 配送费用
    public String duoying_money;// 多点币抵现金额

}
