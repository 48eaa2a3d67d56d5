/*
 * Three entry paths meet in the private finishLogin. login posts sdk/login itself, while
 * handleGoogleLogin and handleFacebookLogin take a response body that was fetched elsewhere. Each
 * path parses the body with JsonParser.parseLogin and counts code 1 with a non-null data block as
 * success. Anything else dismisses the loading dialog and toasts the server's msg, or the raw body
 * when it was not JSON. finishLogin casts AppState's context to Activity, so that context must be
 * an Activity before any login can succeed.
 */
package com.common.lib.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.common.lib.analytics.GameAnalyticsUtils;
import com.common.lib.bestsellerterriblepwidget.LoadingDialog;
import com.common.lib.c.LoginResponse;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.net.HttpRequest;
import com.common.lib.net.callback.HttpCallback;
import com.common.lib.pouchesdemesnemmpbase.GameBaseCommonApi;

import java.util.HashMap;

/**
 * Account logins: name and password (sdk/login), the visitor's quick register, and the end of a
 * Google or Facebook sign-in. A login that succeeds is kept (state, token, saved account), shown
 * (float ball, gift), reported, and handed to the app's login listener; the login screens close.
 */
public class AccountLoginUtil {

    /**
     * Shows the loading dialog before posting, and both callback branches dismiss it. The password
     * is passed along so that a success can store it with the saved account.
     */
    public static void login(final Context context, String name, final String password) {
        // ParamsFactory supplies the game, platform, device and time params, and name and password
        // are added on top of them.
        HashMap<String, String> params = ParamsFactory.create();
        params.put("name", name);
        params.put("password", password);
        LoadingDialog.showLoading(context);
        HttpRequest.post("sdk/login", params, new HttpCallback() {
            @Override
            public void onResponseData(String response) {
                LoadingDialog.dismissAll();
                LoginResponse loginResponse = JsonParser.parseLogin(response);
                // All three checks are needed: null means the body was not JSON, a code other than
                // 1 is a refusal, and a null data block would leave finishLogin with no user to
                // read.
                if (loginResponse != null && loginResponse.getCode() == 1 && loginResponse.getData() != null) {
                    finishLogin(context, response, loginResponse, password);
                } else {
                    // A null parse has no msg, so the raw body is shown instead.
                    NetworkErrorHandler.showMessage(context, loginResponse == null ? response : loginResponse.getMsg());
                }
            }

            @Override
            public void onFailureData(int code, String message) {
                LoadingDialog.dismissAll();
                // Transport failures show the generic network_error string, and the code and
                // message are not used.
                NetworkErrorHandler.showError(context);
            }
        });
    }

    /** The visitor's login: a quick register of the device, channel 4. */
    public static void visitorLogin(Context context) {
        GameBaseCommonApi.getInstance().generateAccountPassword(context, "");
    }

    /**
     * This path never shows the dialog itself but dismisses it on both branches, so a dialog the
     * caller opened is closed either way.
     */
    public static void handleGoogleLogin(Context context, String response, String password) {
        LoginResponse loginResponse = JsonParser.parseLogin(response);
        if (loginResponse != null && loginResponse.getCode() == 1 && loginResponse.getData() != null) {
            finishLogin(context, response, loginResponse, password);
        } else {
            LoadingDialog.dismissAll();
            NetworkErrorHandler.showMessage(context, loginResponse == null ? response : loginResponse.getMsg());
        }
    }

    /** Also keeps the user id of the Facebook account, by which its saved password is found again. */
    public static void handleFacebookLogin(Context context, String response, String password) {
        LoginResponse loginResponse = JsonParser.parseLogin(response);
        if (loginResponse != null && loginResponse.getData() != null) {
            // This is written whenever data is present, before the code is checked, so it is
            // stored even for a response that handleGoogleLogin then rejects.
            PreferenceUtil.put(context, "fb_login", loginResponse.getData().getUserId());
        }
        handleGoogleLogin(context, response, password);
    }

    /** Reports the login to analytics and closes the SDK's login screens. */
    public static void reportLogin(Activity activity, String token, String userId) {
        Logger.log("login user_id=" + userId);
        GameAnalyticsUtils.getInstance().firebaseSubmit(activity, "login");
        // Finishing every screen tracked by ActivityStack closes the login UI. A screen that never
        // called add stays open.
        ActivityStack.getInstance().finishAll();
    }

    /**
     * State and preferences are written before the float view, the gift bag and the app listener
     * run, so whatever these trigger finds the new login already stored.
     */
    private static void finishLogin(Context context, String response, LoginResponse loginResponse, String password) {
        LoginResponse.UserInfo user = loginResponse.getData();
        LoadingDialog.dismissAll();
        AppState.getInstance().setLogin(true).setUserInfo(user);
        // The whole raw body is kept, not just the parsed user.
        PreferenceUtil.put(context, "key_login_res", response);
        PreferenceUtil.put(context, "token", user.getToken());
        PreferenceUtil.put(context, "token_expire", user.getTokenExpire());
        // Moves this account to the front of the saved list, together with the password the caller
        // gave.
        LoginSaver.save(context, loginResponse, password);
        GameAnalyticsUtils.getInstance().loginDay(context, user.getLoginDays());
        GameBaseCommonApi.showFloatView();
        GameBaseCommonApi.showGiftBag();
        // Precondition: AppState's context must be an Activity, or this cast throws a
        // ClassCastException.
        Activity game = (Activity) AppState.getInstance().getContext();
        reportLogin(game, user.getToken(), user.getUserId());
        if (AppState.getInstance().getAppLoginListener() != null) {
            // autoLogin is always false on this path.
            AppState.getInstance().getAppLoginListener().onLoginSuccess(user.getToken(), user.getUserId(), false);
        }
    }
}
