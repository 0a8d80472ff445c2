package com.dd369.doying.domain;

/**
 * 类描述：在线预定信息
 */

public class BeautyYdInfo extends BaseModel
{

    /**
     * All fields are plain strings, the dates and STATE included, so compare and parse them as
     * text.
     */
    private static final long serialVersionUID = 1L;

    //商家编号
    public String SHOP_DUODUO_ID;
    //商家名称
    public String BEAUTYNAME;
    //顾客编号
    public String DUODUO_ID;
    //顾客名称
    public String CUS_NAME;
    //手机
    public String CONTACT_TEL;
    //项目
    public String PRO_NAME;
    //联系人
    public String LINKMAN;
    //预定日期
    public String BOOK_DATE;
    //预定信息
    public String RESERVE_INFO;
    //创建时间
    public String CREATE_DATE;
    //当前预定的状态 (预定中或者是预定结束)
    public String STATE;
    //当前状态的文字描述
    public String STATE_NAME;
}
