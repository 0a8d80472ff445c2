/*
 * Setup contract: one hook builds the views, another loads the data.
 */
package com.dd369.doying.interfaces;

public interface BaseInterfaces {

    void initViews(); // 初始化组件
    void initData(); // 初始化数据
}
