/*
 * All values live in one private preferences file, common_sdk. put picks the typed setter from the
 * value's runtime type and writes with apply; get picks the typed getter from the type of the
 * default. A value must be read with a default of the type it was written with: a Long written
 * with put needs a Long default, or SharedPreferences throws a ClassCastException. Account lists
 * are stored as a single JSON array string.
 */
package com.common.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.lib.c.AccountInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The SDK's saved values; a value comes back with the type of the default given. */
public class PreferenceUtil {
    private static final String FILE = "common_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Anything other than Integer, Long, Boolean or Float is stored as its toString text, so a
     * Double 1.5 becomes "1.5". A null value calls putString with null, which removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply returns before the disk write finishes, but reads in this process see the new
        // value at once.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, including a String or null, is read as a String; a default of another
        // type, such as a Double, fails this cast.
        return sp.getString(key, (String) defaultValue);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    /** The saved accounts under key, newest first; an empty list when there are none. */
    public static List<AccountInfo> getList(Context context, String key) {
        List<AccountInfo> list = new ArrayList<>();
        try {
            // An absent key reads as "[]", so the first run parses an empty array.
            JSONArray array = new JSONArray((String) get(context, key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Absent fields become empty strings through optString.
                list.add(new AccountInfo(item.optString("account"), item.optString("password"),
                        item.optString("user_id")));
            }
        } catch (JSONException e) {
            // Malformed stored JSON is logged and ends the read; entries parsed before the bad one
            // are still returned.
            Logger.log("getList " + e.getMessage());
        }
        return list;
    }

    /**
     * Each AccountInfo becomes an object with account, password and user_id, the same keys that
     * getList reads.
     */
    public static void saveList(Context context, List<AccountInfo> list, String key) {
        JSONArray array = new JSONArray();
        try {
            for (AccountInfo info : list) {
                array.put(new JSONObject().put("account", info.getAccount())
                        .put("password", info.getPassword()).put("user_id", info.getUserId()));
            }
        } catch (JSONException e) {
            // After a JSONException the loop stops, but the array built so far is still saved and
            // replaces the old list.
            Logger.log("saveList " + e.getMessage());
        }
        put(context, key, array.toString());
    }
}
