/*
 * Serializable holder of one room record and its reservation details, all Strings; DD_TIME is the
 * only field with a default.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class RecordDingfangRootInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ROOM_NAME ;      // 房间名称
    public String ROOM_INFO ;        //描述
    public String ROOM_CAPACITY ;
    public String ROOM_CODE ;                      //房间编号
    public String BUSIHOURS ;       // 营业时间
    public String ROOM_TIME ;           //  房间保留时间
    public String MINI_CONSUME ;    //最低消费
    public String ROOM_TYPE ;       //房间类型
    public String IS_WINDOW ;      //是否带窗
    public String IS_TOILET ;         // 是否带卫生间

    public String PIC_URL ;
    public String MO_STATE ;
    /**
     * Starts as an empty string rather than null, so callers can concatenate or compare it before
     * it is set; every other field starts null.
     */
    public String DD_TIME ="";
    public String ID ;

    public String DUODUO_ID ;        //多多id
    public String  MOBILE ;    //  手机号
    public String REMARK ;      // 备注
    public String ROOM_TIME2 ;
    public String CREATE_DATE ;
    public String RN ;


}
