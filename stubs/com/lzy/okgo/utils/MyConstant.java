// Stand-in for OkGo 2 (not served): the constants holder that the app writes its version code into.
package com.lzy.okgo.utils;

public class MyConstant {

    public static String VERSION_CODE = "";
}
