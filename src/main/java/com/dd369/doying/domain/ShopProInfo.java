package com.dd369.doying.domain;

import java.io.Serializable;

public class ShopProInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String P_TYPE;// 产品类型：1为产品 2 为多朵币 3 为现金
    public String PR_NAME;// 产品属性（红包属性） R为红包
    public String DYB;//多朵币
    /**
     * CASH is a String. It reads null until assigned, even though the note says 0 when absent, so
     * parse it with care.
     */
    public String CASH;//现金，没有则为0
    public String PID;// 产品id
    public String PIC;// 产品图片
    /**
     * LETFTIME is spelled as it stands here. Renaming it changes the serialized form.
     */
    public String LETFTIME;// 考试开始时间
    public String NAME;// 产品标题
    public String MARKET_PRICE;// 产品市场价 
    public String A_PRICE;// 产品价格
    public String VIP_PRICE;// 会员价格
    public String SHOP_ID;
    public String SELLTIME;// 考试截止时间
    public String PNAME;// 产品属性P为配件
    public String HTMLPATH;// 产品详细html地址
    public String CERTIFY; // 验证方式
}
