package com.dd369.doying.domain;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String SZ ;//多朵币支付密码
    public String USER_ROLE;// 用户角色 1:代金币用户 2：现金用户
    public String DUODUO_ID;//多点id
    public String CUS_TEXT;//用户可申请的商家类型  逗号隔开
    public String CUSTOMER_ID;// 登录id？
    public String HAS_DYB; // 是否可以使用多点币
    /**
     * An int, so an unset value reads 0, which matches neither 2 nor 3 in the note.
     */
    public int CLASSES;//如果是2说明是批发倍，3零售价
	public String	IS_FREE;//是否享受vip价
    public String   IS_CASH;//是否可以使用现金
	public String LOGINTYPE;//是否公司人员
	public String IS_CAIGOU;//是否可以采购
	public String IS_CAIGOU_APPROVE;// :"是否可以采购审批",
	public String TYPES;//会员类型 竞购需要
	public String ISSHIFT;//是否可以免费送货
	public String ISSALE;//是否特惠装
	public String IMG;// 头像
	public String IS_CHECK;// 是否可以审核
	public String IS_WAREHOUSE;// 是否可以查看仓库信息
	public String IS_OPERATE;

	public String IS_MONEY;//是否可以预支
	public String FEE;
	//如果是1说明是代金币商家
	//如果是2说明是普通商家
	//如果是3可以申请线下商家或者申请代金币商家
	public String CUSTOMERTYPES;
	public String	WECHAT;
	public String	EMAIL ;
	public String	CUS_DYB;// 商家可用的代金币余额 字段
    public String	IS_DYB;// 商家是否是代金币商家（后台控制）
	public String	CUS_NAME;
    public String	SHOPID;
    public String	MOBILE;
    /**
     * PWD2 and SZ are plain public Strings and are included when this object is serialized.
     */
    public String	PWD2;
    /**
     * canActivateJxs is camelCase, unlike the rest. Renaming any field changes the serialized
     * form.
     */
    public String canActivateJxs;
    public String SHOP_DUODUO_ID;
    public String FATHER_ID;
    public String LEVELS;
    public String IS_ADMIN;
}
