package com.dd369.doying.utils;

import android.app.Application;

import com.dd369.doying.app.MyApplication;

public class AppUtil {
    /** The application; ApkUtils.setContext sets it again from the caller's context. */
    public static Application sApp = (Application) MyApplication.sContext;
}
