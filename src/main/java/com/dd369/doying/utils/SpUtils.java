/*
 * Wraps one private SharedPreferences file, "download_sp", in a single instance created on first
 * request. Each put opens its own editor, commits with apply() and returns this, so puts can be
 * chained. apply() updates the in-memory values at once and writes to disk in the background.
 * Getters read the preferences directly and fall back to the caller's default.
 */
package com.dd369.doying.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private SharedPreferences sp;
    private static SpUtils instance;

    private SpUtils(Context context) {
        sp = context.getSharedPreferences("download_sp", Context.MODE_PRIVATE);
    }

    public synchronized static SpUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton does not hold the Activity or
            // other short-lived context that first asked for it.
            instance = new SpUtils(context.getApplicationContext());
        }
        return instance;
    }

    public SpUtils putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
        return this;
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public SpUtils putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
        return this;
    }

    /**
     * The boxed default is unboxed for the call, so passing null throws NullPointerException;
     * getFloat behaves the same way.
     */
    public long getLong(String key, Long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public SpUtils putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
        return this;
    }

    public Float getFloat(String key, Float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public SpUtils putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
        return this;
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public SpUtils putString(String key, String value) {
        sp.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void remove(String key) {
        // A key that is not stored leaves the file untouched, and no editor is created.
        if (isExist(key)) {
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(key);
            edit.apply();
        }
    }

    public boolean isExist(String key) {
        return sp.contains(key);
    }
}
