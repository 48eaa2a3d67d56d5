/*
 * Every parser starts from root, which turns a null or non-JSON body into null and logs it; most
 * then read their fields from the data object. Fields use the opt getters, so an absent key
 * becomes 0, an empty string, or null where a null fallback is given, and never throws. A missing
 * data block is handled per method: parseBindState returns null, the active, confirm and guide
 * parsers wrap a null Data, and the gift, coin and area-code parsers return a filled default
 * object.
 */
package com.common.lib.util;

import com.common.lib.bean.AreaCodeResponse;
import com.common.lib.c.ActiveResponse;
import com.common.lib.c.CoinConfirmBean;
import com.common.lib.c.CoinGuideBean;
import com.common.lib.c.CoinInfo;
import com.common.lib.c.GiftInfo;
import com.common.lib.c.LoginResponse;
import com.common.lib.model.BindStateResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Reads the server's answers into the SDK's beans; null for a body that is not JSON. */
public class JsonParser {

    /**
     * Code and msg come from the top level and the user from data. code defaults to 0 when absent,
     * so a body without a code never counts as a success in AccountLoginUtil.
     */
    public static LoginResponse parseLogin(String response) {
        JSONObject root = root(response);
        if (root == null) {
            return null;
        }
        LoginResponse.UserInfo user = null;
        JSONObject data = root.optJSONObject("data");
        if (data != null) {
            user = new LoginResponse.UserInfo();
            // These strings use a null fallback, so an absent key stays null instead of becoming
            // an empty string.
            user.user_id = data.optString("user_id", null);
            user.uid = data.optString("uid", null);
            user.username = data.optString("username", null);
            user.token = data.optString("token", null);
            // token_expire and login_days become 0 when they are absent or not numeric.
            user.token_expire = data.optLong("token_expire");
            user.login_days = data.optInt("login_days");
            user.login_channel = data.optString("login_channel", null);
        }
        // Returns null only for a body that is not JSON. A missing data object still yields a
        // response with a null user, which callers must check through getData.
        return new LoginResponse(root.optInt("code"), root.optString("msg"), user);
    }

    public static ActiveResponse parseActive(String response) {
        JSONObject data = data(response);
        if (data == null) {
            // No data gives a wrapper around null, not a null response.
            return new ActiveResponse(null);
        }
        ActiveResponse.Data urls = new ActiveResponse.Data();
        urls.slmodel = data.optInt("slmodel");
        urls.float_switch = data.optInt("float_switch");
        urls.pay_report_switch = data.optInt("pay_report_switch");
        urls.pay_report_token = data.optString("pay_report_token");
        urls.protocol_url = data.optString("protocol_url");
        urls.privacy_url = data.optString("privacy_url");
        urls.work_order_url = data.optString("work_order_url");
        urls.vip_center_url = data.optString("vip_center_url");
        urls.recharge_url = data.optString("recharge_url");
        // map returns null for an absent object, so these fields stay null rather than empty.
        urls.adjust_events = map(data.optJSONObject("adjust_events"));
        urls.event_mapping = map(data.optJSONObject("event_mapping"));
        return new ActiveResponse(urls);
    }

    public static GiftInfo parseGiftInfo(String response) {
        JSONObject data = data(response);
        // Data and FloatConfig are always created, so callers get non-null objects even when the
        // body has no data; their fields are then left unset.
        GiftInfo.Data gift = new GiftInfo.Data();
        gift.float_config = new GiftInfo.FloatConfig();
        if (data != null) {
            // Numeric values are kept as strings, because optString turns a JSON 3 into "3".
            gift.is_show = data.optString("is_show");
            gift.reset = data.optString("reset");
            gift.max_times = data.optString("max_times");
            gift.delay = data.optString("delay");
            JSONObject config = data.optJSONObject("float_config");
            if (config != null) {
                gift.float_config.x_ratio = config.optString("x_ratio");
                gift.float_config.y_ratio = config.optString("y_ratio");
            }
        }
        return new GiftInfo(gift);
    }

    public static CoinInfo parseCoinInfo(String response) {
        JSONObject data = data(response);
        CoinInfo.Data coin = new CoinInfo.Data();
        // type is 0 when the body has no data.
        coin.type = data == null ? 0 : data.optInt("type");
        return new CoinInfo(coin);
    }

    public static CoinConfirmBean parseCoinConfirm(String response) {
        JSONObject data = data(response);
        if (data == null) {
            return new CoinConfirmBean(null);
        }
        CoinConfirmBean.Data pop = new CoinConfirmBean.Data();
        pop.background_url = data.optString("background_url");
        pop.icon_url = data.optString("icon_url");
        pop.close_icon_url = data.optString("close_icon_url");
        pop.right_icon_url = data.optString("right_icon_url");
        pop.left_icon_url = data.optString("left_icon_url");
        pop.right_icon_link_url = data.optString("right_icon_link_url");
        return new CoinConfirmBean(pop);
    }

    public static CoinGuideBean parseCoinGuide(String response) {
        JSONObject data = data(response);
        if (data == null) {
            return new CoinGuideBean(null);
        }
        CoinGuideBean.Data guide = new CoinGuideBean.Data();
        guide.guide_image_url = data.optString("guide_image_url");
        guide.confirm_image_url = data.optString("confirm_image_url");
        guide.jump_url = data.optString("jump_url");
        return new CoinGuideBean(guide);
    }

    /**
     * Unlike the other parsers that read data, a missing data block yields null here. Each bind
     * flag is 0 when its key is absent.
     */
    public static BindStateResponse parseBindState(String response) {
        JSONObject data = data(response);
        if (data == null) {
            return null;
        }
        BindStateResponse.Data state = new BindStateResponse.Data();
        state.platform_bind = data.optInt("platform_bind");
        state.google_bind = data.optInt("google_bind");
        state.facebook_bind = data.optInt("facebook_bind");
        state.mail_bind = data.optInt("mail_bind");
        state.phone_bind = data.optInt("phone_bind");
        return new BindStateResponse(state);
    }

    public static AreaCodeResponse parseAreaCodeResponse(String response) {
        JSONObject data = data(response);
        AreaCodeResponse.Data codes = new AreaCodeResponse.Data();
        // The list is created before parsing, so a missing data object or list yields no entries,
        // never a null list.
        codes.list = new ArrayList<>();
        JSONArray list = data == null ? null : data.optJSONArray("list");
        // The list != null test sits in the loop condition, so a missing array runs zero
        // iterations.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            AreaCodeResponse.Data.AreaCode code = new AreaCodeResponse.Data.AreaCode();
            code.code = item.optString("code");
            code.name = item.optString("name");
            codes.list.add(code);
        }
        return new AreaCodeResponse(codes);
    }

    /**
     * Null input returns null before any JSONObject is built. A parse failure logs the whole body
     * and returns null.
     */
    private static JSONObject root(String response) {
        if (response == null) {
            return null;
        }
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            Logger.log("not json: " + response);
            return null;
        }
    }

    /**
     * Null when the body is not JSON, has no data key, or has a data value that is not an object.
     */
    private static JSONObject data(String response) {
        JSONObject root = root(response);
        return root == null ? null : root.optJSONObject("data");
    }

    /**
     * Every value is read with optString, so numbers and booleans become text; for example {"a":1}
     * maps a to "1".
     */
    private static Map<String, String> map(JSONObject object) {
        if (object == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }
}
