/*
 * Static get and save overloads over the default MMKV instance, chosen by the type of the default
 * or the value passed; a get returns the default when the key is missing.
 */
package com.jalvivan.libbasecoreui.utils;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value store.
 */
public class MmkvUtils {
    /**
     * This runs when the class loads, so MMKV.initialize must have run before this class is first
     * used.
     */
    public static MMKV mmkv = MMKV.defaultMMKV();

    public static boolean get(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    /**
     * get(key, 5) and get(key, 5L) read different types, so a value must be read back with the
     * type it was saved as.
     */
    public static int get(String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    public static long get(String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    public static String get(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    public static void save(String key, boolean value) {
        mmkv.encode(key, value);
    }

    public static void save(String key, int value) {
        mmkv.encode(key, value);
    }

    public static void save(String key, long value) {
        mmkv.encode(key, value);
    }

    public static void save(String key, String value) {
        mmkv.encode(key, value);
    }
}
