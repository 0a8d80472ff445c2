package com.dd369.doying.domain;

/**
 * Description:套餐
 */
public class TaoCanBean extends BaseModel {
    public BeautyStaffBean beautyStaffBean;//从房间里面来的接口
    /**
     * Several ids are held in one String, and callers split it: "12,15" gives "12" and "15".
     */
    public String TC_PIDS;//产品id，逗号隔开
    public String TC_N;//N
    public String TC_K;//K
    public String PRODUCT_ID;//RN
    public String PRODUCT_NAME;//名字
    public String NAME;//名字
    public String PRODUCT_TYPE1;//产品类型
    public String PRODUCT_PIC;//产品图片
}
