package com.dd369.doying.contant;

public class MyConstant {
    /** The user's CLASSES (2 wholesale, 3 retail; -1 after the Ceiba screen), cached from login. */
    public static int ISCEIBA;
    /** The device id, sent as TOTAL_IMEI. */
    public static String imei = "";
}
