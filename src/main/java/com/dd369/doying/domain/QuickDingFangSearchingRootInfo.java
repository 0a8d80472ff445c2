/*
 * Serializable holder of one booking row: contact name and phone, state, project, BEAUTYNAME,
 * room, and create and book dates, all Strings, so any date arithmetic needs parsing.
 */
package com.dd369.doying.domain;

import java.io.Serializable;

public class QuickDingFangSearchingRootInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String LINKMAN ;  //联系人
    public String CONTACT_TEL ;  //联系电话
    public String STATE ;  // 状态
    public String CREATE_DATE ;
    public String RN ;
    public String PROJECTNAME ;   //项目名
    public String BEAUTYNAME ;
    public String ROOMNAME ;  //房间
    public String BOOK_DATE ;


}
