/*
 * Extends BaseModel with eight public strings: shop ids and name, order id, room number and name,
 * ROOM_TIME and OPERATOR.
 */
package com.dd369.doying.domain;

/**
 * Description:叫早列表展示的数据模型类
 */
public class YDFoodBean extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String OPERATOR;
    public String SHOP_DUODUO_ID;
    public String SHOP_ID;
    public String ROOM_TIME;
    public String ORDER_ID;//id
    public String SHOP_NAME;
    public String ROOMNO;// 编号
    public String ROOM_NAME;// 房间名字

}
