/*
 * Contract for insert, delete and query, plus an update that takes an int flag.
 */
package com.dd369.doying.interfaces;

/**
 *插入，删除，查询
 */

public interface DBInterfaces {

    void insert();
    void delect();
    void query();
    void updata(int flag);
}
