/*
 * Stores and reads single values in a private SharedPreferences file. The typed accessor is chosen
 * by instanceof, on the value when writing and on the default when reading.
 */
package com.duoying.sysuitils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values in a named preferences file, typed by the value (put) or by the default (get). */
public class SPUtils {

    /**
     * Any type other than Integer, Boolean, Float or Long is stored as a string through
     * toString(), so putting 2.5 as a Double saves "2.5".
     */
    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit() writes synchronously, blocking the caller until the file is saved.
        editor.commit();
    }

    public static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // If the default's type differs from how the key was stored, for example an Integer
        // default for a string value, the typed getter throws ClassCastException.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
