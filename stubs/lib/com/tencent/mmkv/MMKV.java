package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Replacement for Tencent MMKV, whose native library cannot load on a desktop JVM: the same calls
 * over SharedPreferences. As MMKV does, a number stored under a key is read back as whatever
 * number type is asked for.
 */
public class MMKV {
    private static Context sContext;
    private static final MMKV DEFAULT = new MMKV("mmkv.default");
    private final String name;

    private MMKV(String name) {
        this.name = name;
    }

    public static String initialize(Context context) {
        sContext = context.getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return DEFAULT;
    }

    private SharedPreferences prefs() {
        // Before initialize sContext is null, so this throws NullPointerException; MMKV throws
        // IllegalStateException from defaultMMKV instead.
        return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object value = prefs().getAll().get(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
