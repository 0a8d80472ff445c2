/*
 * Callbacks for clicks on first-level and second-level menu entries.
 */
package com.dd369.doying.interfaces;

public interface DrawInterfaces {

    void onFatherClick(); // 点击一级目录
    void onChildClick(); // 点击二级目录
}
