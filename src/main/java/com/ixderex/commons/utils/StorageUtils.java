/*
 * Static typed access to one private SharedPreferences file named "storage". init must run before
 * any getter or setter, and AttendeesApplication calls it at startup. Writes use apply, so memory
 * changes at once and disk later.
 */
package com.ixderex.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class StorageUtils {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    public static Date getDate(String key) {
        // Dates are stored as epoch milliseconds through setLong; an absent key gives null.
        return preferences.contains(key) ? new Date(preferences.getLong(key, 0)) : null;
    }

    public static void setDate(String key, Date date) {
        setLong(key, date.getTime());
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key) {
        // An absent key gives 0, the same as a stored 0.
        return preferences.getLong(key, 0);
    }

    public static void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    public static void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
