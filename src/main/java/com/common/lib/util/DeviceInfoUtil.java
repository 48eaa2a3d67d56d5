/*
 * The Build fields are returned as they are; only getDeviceId touches stored data.
 */
package com.common.lib.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** What the device is, and its id: ANDROID_ID, else an id made once and kept. */
public class DeviceInfoUtil {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the kept id. That id is generated once, and
        // later calls read it back from PreferenceUtil.
        if (TextUtils.isEmpty(id)) {
            id = (String) PreferenceUtil.get(context, "device_uuid", "");
            if (TextUtils.isEmpty(id)) {
                // This gives 32 hex characters: a random UUID with its four hyphens removed.
                id = UUID.randomUUID().toString().replace("-", "");
                PreferenceUtil.put(context, "device_uuid", id);
            }
        }
        return id;
    }
}
