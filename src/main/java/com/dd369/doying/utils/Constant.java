package com.dd369.doying.utils;

public class Constant {
    /** The preference key dialog/PrivacyDialog writes the user's consent under (its key_agreen_privacy). */
    public static final String KEY_AGREEN_PRIVACY = "key_agreen_privacy";
    /** The app's version code, sent as app_version; IndexMainActivity sets it from the package. */
    public static String VERSION_CODE = "";
}
