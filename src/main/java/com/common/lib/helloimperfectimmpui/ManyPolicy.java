/*
 * Floating-window menu screen that shows the signed-in user and, for each link type (platform
 * account, Google, Facebook, mail, phone), whether it is already bound. On create it reads the
 * saved token and UI language, posts sdk/getBindState, and fills each row's label and matching
 * bound flag. A tap on an unbound row starts that binding flow, and a tap on a bound row does
 * nothing. Google and Facebook binding both post sdk/bindThirdUser with the account token, the
 * provider's id token and a channel_id, and save any returned token in preferences. setListener
 * picks the visible rows from the login channel, and the label helpers need the language field
 * that loadBindState sets.
 */
package com.common.lib.helloimperfectimmpui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.bestsellerterriblepwidget.LoadingDialog;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.model.BindStateResponse;
import com.common.lib.net.callback.HttpCallback;
import com.common.lib.net.HttpRequest;
import com.common.lib.util.JsonParser;
import com.common.lib.util.LanguageUtil;
import com.common.lib.util.LocaleUtil;
import com.common.lib.util.Logger;
import com.common.lib.util.NetworkErrorHandler;
import com.common.lib.util.ParamsFactory;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;
import com.common.lib.leapdoubtimmpweb.SocksBladders;
import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.pouchesdemesnemmpbase.GameBaseCommonApi;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗粗菜单
 */
public class ManyPolicy extends BaseActivity {
    private LinearLayout customServiceLayout; //客服中心
    private LinearLayout switchAccountLayout;  //切换账号
    private TextView userIdText;  //用户ID
    private TextView privacyProtocolText; //隐私协议
    private ImageView closeIcon;   //关闭
    private ImageView loginTypeIcon;
    private TextView platformBindText;
    private TextView googleBindText;
    private TextView facebookBindText;
    private TextView mailBindText;
    private TextView phoneBindText;
    private View platformBindLayout;
    private View googleBindLayout;
    private View facebookBindLayout;
    private View mailBindLayout;
    /**
     * The activity itself, cast to Activity where the Facebook, binding and phone helpers need
     * one.
     */
    Context context = this;
    /**
     * Filled from AppState in setListener and sent as "name" with both third-party bind requests;
     * it stays null when AppState has no user info.
     */
    String userName;
    /**
     * Filled from AppState in setListener; it picks the visible rows there and is sent as
     * "login_channel" with bind requests and to the mail screen.
     */
    String loginChannel;
    /**
     * Read from preferences in loadBindState, defaulting to "", and reused by both bind requests
     * and the work-order URL.
     */
    String token;
    /**
     * Set only in loadBindState; the three label helpers call equals on it, so they must run after
     * it is set.
     */
    private String language;
    /**
     * Created only in bindFacebook, so onActivityResult forwards results to Facebook only after a
     * Facebook bind was started.
     */
    private CallbackManager callbackManager;  // facebook
    /**
     * Built again by initGoogleClient on every Google row tap, just before startGoogleSignIn uses
     * it.
     */
    private GoogleSignInClient googleSignInClient;
    private RelativeLayout closeRelativeLayout;

    /**
     * The bound flags start false and change only from the getBindState response, so until it
     * arrives every row tap starts its binding flow; a true flag makes onClick return early.
     */
    private Boolean mailBound = false;
    private Boolean googleBound = false;
    private Boolean facebookBound = false;
    private Boolean platformBound = false;
    private Boolean phoneBound = false;

    //facebook登录
    private void bindFacebook() {
        // A new manager on every call replaces the earlier one, and onActivityResult forwards
        // results only to the latest.
        callbackManager = CallbackManager.Factory.create();
        // Opens the Facebook login asking only for public_profile; its result comes back through
        // onActivityResult into callbackManager.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("id_token", loginResult.getAccessToken().getToken());
                params.put("name", userName);
                // Channel "2" is sent for Facebook, while handleGoogleResult sends "1" for Google.
                params.put("channel_id", "2");
                params.put("login_channel", loginChannel);
                HttpRequest.post("sdk/bindThirdUser", params, new HttpCallback() {
                    @Override
                    public void onResponseData(String result) {
                        Logger.log("请求结果  facgbookBind  -- >", result);
                        try {
                            JSONObject rootJson = new JSONObject(result);
                            int code = rootJson.optInt("code");
                            String message = rootJson.optString("msg");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            // On code 1 the returned token replaces the saved "token" preference;
                            // the local token hides the field, so the field keeps its old value
                            // until loadBindState runs again.
                            if (code == 1) {
                                JSONObject dataJson = rootJson.optJSONObject("data");
                                String token = dataJson.optString("token");
                                PreferenceUtil.put(context, "token", token);
                            }
                            // The server message is toasted and the menu closes for any code that
                            // parses, unlike the Google path, which stays open on most failure
                            // codes.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureData(int code, String msg) {
                        Logger.log("请求结果", msg);
                        NetworkErrorHandler.showNetworkError(context);
                    }
                });
            }

            // A cancelled or failed Facebook login leaves the menu open with no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
    }

    //google授权结果
    private void handleGoogleResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data); // 拿到登录对象，通过登录对象拿到id_Token
        try {

            // getResult throws ApiException when sign-in failed or was cancelled, which jumps
            // straight to the catch block without posting anything.
            GoogleSignInAccount account = task.getResult(ApiException.class); // 获取account账号
            String idToken = account.getIdToken();
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("id_token", idToken);
            params.put("name", userName);
            // Channel "1" is sent for Google; the id token comes from the client built with
            // requestIdToken in initGoogleClient.
            params.put("channel_id", "1");
            params.put("login_channel", loginChannel);
            HttpRequest.post("sdk/bindThirdUser", params, new HttpCallback() {
                @Override
                public void onResponseData(String result) {
                    Logger.logMessage("请求 返回  onGoogleLoginResult   -- >" + result);
                    try {
                        JSONObject rootJson = new JSONObject(result);
                        int code = rootJson.optInt("code");
                        String message = rootJson.optString("msg");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        // Code 1 saves the new token and closes; code 6 closes without saving; any
                        // other code only shows the toast and returns, so for example code 0
                        // leaves the menu open for another try.
                        if (code == 1) {
                            JSONObject dataJson = rootJson.optJSONObject("data");
                            String token = dataJson.optString("token");
                            PreferenceUtil.put(context, "token", token);
                        } else if (code != 6) {
                            return;
                        }
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailureData(int code, String msg) {
                    Logger.log("请求结果", msg);
                    NetworkErrorHandler.showNetworkError(context);
                }
            });

        } catch (ApiException e) {
            // Failed sign-in shows the google_service_null string and dismisses the loading dialog
            // in mode 3.
            Toast.makeText(context, ResourceUtil.getStringId(context, "google_service_null"), Toast.LENGTH_SHORT).show();
            LoadingDialog.dismissWithMode(3);
        }
    }

    /**
     * Writes "【" plus the already_bind string plus "】" in gray #6B6B6B. Each language branch
     * appends the same opening bracket, so the wording comes only from the string resource.
     */
    private void setBoundText(TextView boundState) {
        StringBuilder builder = new StringBuilder();
        if (language.equals("zh_CN")) {
            builder.append("【");
        } else if (language.equals("zh_TW")) {
            builder.append("【");
        } else if (language.equals("en_US") || language.equals("en")) {
            builder.append("【");
        } else {
            builder.append("【");
        }
        builder.append(context.getString(ResourceUtil.getStringId(context, "already_bind")));
        builder.append("】");
        boundState.setText(builder.toString());
        boundState.setTextColor(Color.parseColor("#6B6B6B"));
    }

    //请求绑定状态信息
    private void loadBindState() {
        // The language is the saved one when non-empty, with "en" changed to "en_US"; otherwise it
        // is LocaleUtil's default. Example: a saved "en" becomes "en_US", and the privacy link
        // later gets "?language=en_US".
        String savedLanguage = LanguageUtil.getLanguage(AppState.getInstance().getContext());
        if (TextUtils.isEmpty(savedLanguage)) {
            language = LocaleUtil.getDefaultLanguage();
        } else {
            language = LanguageUtil.getLanguage(AppState.getInstance().getContext());
            if (language.equals("en")) {
                language = "en_US";
            }
            Log.e("EightdRoughtMenuActivity", "post:language " + language);
        }
        Map<String, String> params = new HashMap<>();
        // The empty map is replaced by ParamsFactory's base set, to which the token is added.
        params = ParamsFactory.createParams();
        // The token is kept in the field as well as sent, because bind requests and the work-order
        // link use it later.
        token = (String) PreferenceUtil.get(ManyPolicy.this, "token", "");
        params.put("token", token);
        HttpRequest.post("sdk/getBindState", params, new HttpCallback() {
            @Override
            public void onResponseData(String result1) {
                Logger.log("请求返回", result1);
                BindStateResponse rootstate = JsonParser.parseBindState(result1);
                // A null parse result or missing data leaves every label and bound flag as it was.
                if (rootstate != null && rootstate.getData() != null) {
                    // Each bind value of exactly 1 counts as bound; any other value counts as
                    // unbound.
                    if (rootstate.getData().getPlatformBind() == 1) {
                        setBoundText(platformBindText);
                        platformBound = true;
                    } else {
                        // An unbound platform row shows the Change_account_link text, not the
                        // Gotobind text used by the other rows.
                        setChangeAccountText(platformBindText);
                        platformBound = false;
                    }
                    if (rootstate.getData().getGoogleBind() == 1) {
                        setBoundText(googleBindText);
                        googleBound = true;
                    } else {
                        setUnboundText(googleBindText);
                        googleBound = false;
                    }
                    if (rootstate.getData().getFacebookBind() == 1) {
                        setBoundText(facebookBindText);
                        facebookBound = true;
                    } else {
                        setUnboundText(facebookBindText);
                        facebookBound = false;
                    }
                    if (rootstate.getData().getMailBind() == 1) {
                        setBoundText(mailBindText);
                        mailBound = true;
                    } else {
                        setUnboundText(mailBindText);
                        mailBound = false;
                    }
                    if (rootstate.getData().getPhoneBind() == 1) {
                        setBoundText(phoneBindText);
                        phoneBound = true;
                    } else {
                        setUnboundText(phoneBindText);
                        phoneBound = false;
                    }
                }


            }

            @Override
            public void onFailureData(int code, String msg) {
                Logger.log("请求结果", msg);
                NetworkErrorHandler.showNetworkError(context);
            }
        });
    }

    /**
     * Writes "【" plus the Gotobind string plus "】" in red #FF0E38, marking a row that can still be
     * bound.
     */
    private void setUnboundText(TextView textView) {
        StringBuilder builder = new StringBuilder();
        if (language.equals("zh_CN")) {
            builder.append("【");
        } else if (language.equals("zh_TW")) {
            builder.append("【");
        } else if (language.equals("en_US") || language.equals("en")) {
            builder.append("【");
        } else {
            builder.append("【");
        }

        builder.append(context.getString(ResourceUtil.getStringId(context, "Gotobind")));
        builder.append("】");
        textView.setText(builder.toString());
        textView.setTextColor(Color.parseColor
                ("#FF0E38"));
    }

    private void startGoogleSignIn() {
        // The intent is started with RC_SIGN_IN, and onActivityResult matches that code to route
        // the result to handleGoogleResult.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GameBaseCommonApi.RC_SIGN_IN);
    }

    /**
     * Same red style as setUnboundText but with the Change_account_link string; used only for the
     * platform row.
     */
    private void setChangeAccountText(TextView textView) {
        StringBuilder builder = new StringBuilder();
        if (language.equals("zh_CN")) {
            builder.append("【");
        } else if (language.equals("zh_TW")) {
            builder.append("【");
        } else if (language.equals("en_US") || language.equals("en")) {
            builder.append("【");
        } else {
            builder.append("【");
        }
        builder.append(context.getString(ResourceUtil.getStringId(context, "Change_account_link")));
        builder.append("】");
        textView.setText(builder.toString());
        textView.setTextColor(Color.parseColor
                ("#FF0E38"));
    }

    public void initGoogleClient(Context context) {
        // Asks for an ID token issued for the client ID stored in AppState, plus email; that ID
        // token is what handleGoogleResult sends as "id_token". The context parameter hides the
        // field of the same name.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder
                (GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppState.getInstance().getGoogleClientId())

                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    @Override
    protected void findViewById() {
        customServiceLayout = (LinearLayout) findViewById("ll_custom_service");
        switchAccountLayout = (LinearLayout) findViewById("ll_switch_account");
        userIdText = (TextView) findViewById("tv_user_id");
        privacyProtocolText = (TextView) findViewById("tv_privace_protocol");
        closeIcon = (ImageView) findViewById("iv_close");
        platformBindText = (TextView) findViewById("tv_platform_bind");
        googleBindText = (TextView) findViewById("tv_google_bind");
        facebookBindText = (TextView) findViewById("tv_facebook_bind");
        mailBindText = (TextView) findViewById("tv_mail_bind");
        phoneBindText = (TextView) findViewById("tv_phone_bind");
        loginTypeIcon = (ImageView) findViewById("iv_login_type");
        platformBindLayout = findViewById("ll_platform_bind");
        facebookBindLayout = findViewById("ll_facebook_bind");
        googleBindLayout = findViewById("ll_google_bind");
        mailBindLayout = findViewById("ll_mail_bind");
        // The close icon and the layout around it are two tap targets, and onClick finishes on
        // either.
        closeRelativeLayout = (RelativeLayout) findViewById("iv_close_rl");
        RelativeLayout websiteRelativeLayout = (RelativeLayout) findViewById("website_rl");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView("barkingabused");
    }

    @Override
    protected void processLogic() {
        new GameBaseCommonApi(this);
    }

    @Override
    protected void setListener() {
        // Every registered view is handled in onClick, which first checks that AppState has URL
        // data.
        customServiceLayout.setOnClickListener(this);
        switchAccountLayout.setOnClickListener(this);
        privacyProtocolText.setOnClickListener(this);
        mailBindText.setOnClickListener(this);
        platformBindText.setOnClickListener(this);
        facebookBindText.setOnClickListener(this);
        googleBindText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        closeRelativeLayout.setOnClickListener(this);
        phoneBindText.setOnClickListener(this);
        // Without user info, userName and loginChannel stay null, the rows keep their layout
        // visibility, and bind requests send null name and channel.
        if (AppState.getInstance().getUserInfo() != null) {
            userName = AppState.getInstance().getUserInfo().getUserName();
            if (!TextUtils.isEmpty(userName)) {
                userIdText.setText(userName);
            }
            AppState.getInstance().getUserInfo().getUid();
            loginChannel = AppState.getInstance().getUserInfo().getLoginChannel();
            // Channels "1", "2" and "5" leave only the platform row visible among the four bind
            // layouts. Channels "3" and "4" show the Google and Facebook rows, hide the platform
            // row and leave the mail row as inflated. The phone row is never changed here.
            if ("1".equals(loginChannel)) {  //1 google 2 facebook 3 账号* 4 游客 5 华为游戏
                loginTypeIcon.setImageResource(((ResourceUtil.getDrawableId(context, "login_type_google"))));
                mailBindLayout.setVisibility(View.GONE);
                facebookBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
                googleBindLayout.setVisibility(View.GONE);
            } else if ("2".equals(loginChannel)) {
                loginTypeIcon.setImageResource(((ResourceUtil.getDrawableId(context, "login_type_facebook"))));
                mailBindLayout.setVisibility(View.GONE);
                googleBindLayout.setVisibility(View.GONE);
                facebookBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
            } else if ("3".equals(loginChannel)) {
                loginTypeIcon.setImageResource(((ResourceUtil.getDrawableId(context, "user_name"))));
                googleBindLayout.setVisibility(View.VISIBLE);
                facebookBindLayout.setVisibility(View.VISIBLE);
                platformBindLayout.setVisibility(View.GONE);
            } else if ("4".equals(loginChannel)) {
                loginTypeIcon.setImageResource(((ResourceUtil.getDrawableId(context, "login_type_visitor"))));
                googleBindLayout.setVisibility(View.VISIBLE);
                facebookBindLayout.setVisibility(View.VISIBLE);
                platformBindLayout.setVisibility(View.GONE);
            } else if ("5".equals(loginChannel)) {
                loginTypeIcon.setImageResource(((ResourceUtil.getDrawableId(context, "login_type_huawei"))));
                mailBindLayout.setVisibility(View.GONE);
                facebookBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
                googleBindLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager is non-null only after bindFacebook has run, so other results skip the
        // Facebook handler.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Google results are matched by the RC_SIGN_IN request code used in startGoogleSignIn, so both
        // must change together. A cancelled or failed sign-in still lands here, whatever
        // resultCode is, and ends in the ApiException branch.
        if (requestCode == GameBaseCommonApi.RC_SIGN_IN) {
            handleGoogleResult(data);
        }

    }

    /**
     * 控件的点击事件处理
     */
    @Override
    public void onClick(View v) {
        // This check covers every click, close and switch account included, so without URL data no
        // button on the menu acts.
        if (AppState.getInstance().getUrlData() == null) {
            Toast.makeText(context, ResourceUtil.getStringId(context, "please_active_first"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (v.getId() == ResourceUtil.getId(context, "ll_vip_center")) {
            Logger.log("WebviewURL", AppState.getInstance().getUrlData().getVipCenterUrl());
            new SocksBladders.WebPageBuilder().with(context).url(ParamsFactory.buildUrl(AppState.getInstance().getUrlData().getVipCenterUrl(), context)).open();
        } else if (v.getId() == ResourceUtil.getId(context, "ll_recharge")) {
            new SocksBladders.WebPageBuilder().with(context).url(ParamsFactory.buildUrl(AppState.getInstance().getUrlData().getRechargeUrl(), context)).open();
        } else if (v.getId() == ResourceUtil.getId(context, "ll_custom_service")) {
            String workorderBaseUrl = AppState.getInstance().getUrlData().getWorkOrderUrl();
            // The token is joined with "&", so the work-order base URL must already carry a query
            // string; the token is the one loaded by loadBindState, or "" when none was saved.
            String workorderUrl = workorderBaseUrl + "&token=" + token;
            Logger.log("EightdRoughtMenuActivity", "onClick:workorderUrl   " + workorderBaseUrl);
            Intent intent = new Intent(ManyPolicy.this, SocksBladders.class);
            intent.putExtra("url", workorderUrl);
            // Started for a result with request code 1009; onActivityResult only matches the
            // Google code.
            startActivityForResult(intent, 1009);
        } else if (v.getId() == ResourceUtil.getId(context, "ll_switch_account")) {
            // The host's account-change listener, when set, is told before the menu closes.
            if (AppState.getInstance().getFloatAccountChangeListener() != null) {
                AppState.getInstance().getFloatAccountChangeListener().onsuccess();  // 切换账号回调
            }
            finish();
        } else if (v.getId() == ResourceUtil.getId(context, "tv_privace_protocol")) {
            // The language sent is the one chosen in loadBindState, added as the first query
            // parameter.
            new SocksBladders.WebPageBuilder().with(context).url(AppState.getInstance().getUrlData().getPrivacyUrl() + "?language=" + language).open();
        } else if (v.getId() == ResourceUtil.getId(context, "iv_close") || v.getId() == ResourceUtil.getId(context, "iv_close_rl")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(context, "tv_mail_bind")) {
            if (mailBound) {
                return;
            }
            // Mail binding moves to BeforeInquiry with the channel, name and close="1", and this
            // menu finishes. The name is read from AppState again, not from userName.
            Intent intent = new Intent(context, BeforeInquiry.class);
            intent.putExtra("login_channel", loginChannel);
            intent.putExtra("name", AppState.getInstance().getUserInfo().getUserName());
            intent.putExtra("close", "1");
            startActivity(intent);
            finish();
        } else if (v.getId() == ResourceUtil.getId(context, "tv_google_bind")) {
            if (googleBound) {
                return;
            }
            // The Google client is rebuilt on each tap before sign-in starts.
            initGoogleClient(context);
            startGoogleSignIn();  //google
        } else if (v.getId() == ResourceUtil.getId(context, "tv_facebook_bind")) {
            if (facebookBound) {
                return;
            }
            bindFacebook();
        } else if (v.getId() == ResourceUtil.getId(context, "tv_platform_bind")) {
            if (platformBound) {
                return;
            }
            // CampedQuarters is given this activity before it is started, and the menu stays open
            // behind it.
            CampedQuarters.attach((Activity) context);
            Intent intent = new Intent(context, CampedQuarters.class); //账号绑定
            startActivity(intent);
        } else if (v.getId() == ResourceUtil.getId(context, "tv_phone_bind")) {
            if (phoneBound) {
                return;
            }
            // Phone binding starts with two null arguments, and the menu then finishes.
            BindPhoneActivity.launch((Activity) context, null, null);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadBindState runs after super.onCreate; its response writes to the bind TextViews, so
        // they must already be found by then.
        super.onCreate(savedInstanceState);
        //请求绑定状态信息
        loadBindState();

    }
}
