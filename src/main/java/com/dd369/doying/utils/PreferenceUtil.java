/*
 * Static read and write helpers over SharedPreferences, reached through MyApplication.sContext,
 * which must be set before any call. Each one-key method works on the default preferences file,
 * and its overload with a leading name works on a named private file instead. Every write opens
 * its own editor and commits synchronously, so the value is stored when the call returns.
 * saveObject serializes any Serializable object to a Base64 string under a key in the default
 * file, and getObject reads it back from there.
 */
package com.dd369.doying.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.dd369.doying.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreferenceUtil {

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.sContext);
    }

    public static SharedPreferences getPreferences(String name) {
        // MODE_PRIVATE keeps the named file readable only by this app.
        return MyApplication.sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void removeKey(String key) {
        getPreferences().edit().remove(key).commit();
    }

    public static void removeKey(String name, String key) {
        getPreferences(name).edit().remove(key).commit();
    }

    public static void clear() {
        getPreferences().edit().clear().commit();
    }

    public static void clear(String name) {
        getPreferences(name).edit().clear().commit();
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        // A missing key gives null here; the int, long and float getters give 0 unless a default
        // is passed.
        return getPreferences().getString(key, null);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    public static int getInt(String key, int dedaultValue) {
        return getPreferences().getInt(key, dedaultValue);
    }

    /**
     * The Boolean is unboxed, so a null value throws NullPointerException.
     */
    public static void putBoolean(String key, Boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean dedaultValue) {
        return getPreferences().getBoolean(key, dedaultValue);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    public static long getLong(String key) {
        return getPreferences().getLong(key, 0L);
    }

    public static void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).commit();
    }

    public static float getFloat(String key) {
        return getPreferences().getFloat(key, 0F);
    }


    public static void putString(String name, String key, String value) {
        getPreferences(name).edit().putString(key, value).commit();
    }

    public static String getString(String name, String key) {
        return getPreferences(name).getString(key, null);
    }

    public static void putInt(String name, String key, int value) {
        getPreferences(name).edit().putInt(key, value).commit();
    }

    public static int getInt(String name, String key) {
        return getPreferences(name).getInt(key, 0);
    }

    public static void putBoolean(String name, String key, Boolean value) {
        getPreferences(name).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String name, String key, boolean dedaultValue) {
        return getPreferences(name).getBoolean(key, dedaultValue);
    }

    public static void putLong(String name, String key, long value) {
        getPreferences(name).edit().putLong(key, value).commit();
    }

    public static long getLong(String name, String key) {
        return getPreferences(name).getLong(key, 0L);
    }

    public static void putFloat(String name, String key, float value) {
        getPreferences(name).edit().putFloat(key, value).commit();
    }

    public static float getFloat(String name, String key) {
        return getPreferences(name).getFloat(key, 0F);
    }


    public static boolean saveObject(String key, Object value) {
        // A null value returns false and leaves any existing entry under the key untouched.
        if (value == null) return false;
        boolean result = false;
        SharedPreferences preferences = getPreferences();
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            objectOutputStream = new ObjectOutputStream(outputStream);
            // An object graph that is not Serializable throws NotSerializableException, an
            // IOException, so the catch returns false.
            objectOutputStream.writeObject(value);
            byte[] data = outputStream.toByteArray();
            // Base64.DEFAULT wraps lines, and the matching DEFAULT decode in getObject accepts
            // those breaks.
            String str = new String(Base64.encode(data,Base64.DEFAULT));
            // The result is commit()'s return value, true only when the write was stored.
            result = preferences.edit().putString(key  , str).commit();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
        }


        public static Object getObject(String key){
            Object result = null;
            SharedPreferences preferences = getPreferences();
            // Reads the same default file saveObject writes; a missing key decodes to no bytes, so
            // the stream constructor fails.
            byte[] base64 = Base64.decode(preferences.getString(key ,"").getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // The caller must cast the result to the saved type; a class changed since saving
                // can fail to deserialize and give null.
                result = ois.readObject();
            } catch (Exception e) {
                // a missing or unreadable value yields null
            }finally {
                try {
                    if (ois != null) {
                        ois.close();
                    }

                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;

        }


    public static void print(){

    }

    public static void print(String name){
    }
}
