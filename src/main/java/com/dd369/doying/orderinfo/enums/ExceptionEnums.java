/*
 * Error kinds reported to the order view, each carrying the message text returned by getDesc.
 */
package com.dd369.doying.orderinfo.enums;

/**
 * 异常
 */
public enum ExceptionEnums {
    NULL_INTENTDATA("获得的intent的数据为空"),
    NULL_APPLYDATA("申请按钮绑定失败-无数据"),
    FAILED_NETWORK("网络加载失败");
    private String desc;
    ExceptionEnums(String desc){
        this.desc = desc;
    }
    public String getDesc() {
        return desc;
    }
}
