package com.dd369.doying.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitInfo implements Serializable {
    /**
     * Lower-case 1l is the same long value 1 used elsewhere. This constant is public here.
     */
    public static final long serialVersionUID = 1l;

    public String ORDER_ID; //产品订单号
    public String MD5KEY; //MD5值
    public String USE_B; //多点币支付
    public String MESSAGE;//会员状态：1禁止登陆,0未生效;-1会员不存在
    public String USE_E;//说明
    public String PAY_MONEY;//支付金额
    public String GET_MONEYA;//获得多朵币
    public String USEPV;//消耗积分
    public String GET_MONEY;//得到多朵币
    public String STATE;//如果是0说明产品存在 1不存在
    public String SHUZU;//说明
    public String TOTAL_RMB;//  总计人民币
    public String ABPS;// 是否选择物流配送
    /**
     * root starts empty, so a reply with no order lines iterates nothing.
     */
    public ArrayList<SubmitRootInfo> root = new ArrayList<SubmitRootInfo>();

}
