/*
 * create builds a fresh map from AppState on every call, so each request gets its own map to add
 * to. The game params and device params are left out while AppState does not hold them yet.
 */
package com.common.lib.util;

import android.content.Context;

import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.net.UrlSigner;

import java.util.HashMap;

/** The params every request to the server carries: game, platform, device and time. */
public class ParamsFactory {

    public static HashMap<String, String> create() {
        HashMap<String, String> params = new HashMap<>();
        AppState state = AppState.getInstance();
        if (state.getGameParams() != null) {
            params.put("pid", state.getGameParams().getPid());
            params.put("gid", state.getGameParams().getGid());
        }
        // Put even when null, because HashMap accepts a null value.
        params.put("platform_id", state.getPlatformId());
        if (state.getDeviceInfo() != null) {
            params.put("device_id", state.getDeviceInfo().getDevice_id());
            params.put("version", state.getDeviceInfo().getVersion());
        }
        params.put("refer", "android");
        // Unix time in seconds, for example 1234567 ms becomes 1234.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * Same result as create.
     */
    public static HashMap<String, String> createParams() {
        return create();
    }

    /** A web page url with the common params, the saved token and their sign. */
    public static String buildUrl(String url, Context context) {
        HashMap<String, String> params = create();
        // An empty string when no login has saved a token yet.
        params.put("token", (String) PreferenceUtil.get(context, "token", ""));
        // UrlSigner signs these params, so the token must be in the map before this call.
        return new UrlSigner().buildUrl(url, params);
    }
}
