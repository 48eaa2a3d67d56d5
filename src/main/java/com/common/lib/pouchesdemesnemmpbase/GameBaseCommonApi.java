/*
 * Implements the SDK calls a game makes for activation, login, role reporting, payment and
 * analytics, keeping session data in the AppState singleton and in preferences under keys such as
 * token, token_expire, key_login_res, psw_fast and paytotalamout. Startup runs initData, which
 * reads manifest metadata into AppState, builds the Google sign-in and billing clients and reports
 * the Play install referrer. active then fetches server config and, through getSwitch, posts
 * device activation once the ad ids are known. Login either refreshes a stored token, registers
 * silently by device or opens the login screen. Payment runs sdkPay, checkApkSwitch, getPay,
 * getOrderId and getPlatformCoinSwitch, then either platform-coin popups or the Play billing flow,
 * whose purchases are consumed and verified in checkNewGoogleOrder.
 */
package com.common.lib.pouchesdemesnemmpbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.common.lib.bestsellerterriblepwidget.FloatViewManager;
import com.common.lib.bestsellerterriblepwidget.FloatWindowManager;
import com.common.lib.bestsellerterriblepwidget.LoadingDialog;
import com.common.lib.c.GameParams;
import com.common.lib.c.LoginResponse;
import com.common.lib.c.GiftInfo;
import com.common.lib.c.CoinInfo;
import com.common.lib.c.ActiveResponse;
import com.common.lib.c.ProductData;
import com.common.lib.c.DeviceInfo;
import com.common.lib.c.CoinGuideBean;
import com.common.lib.c.CoinConfirmBean;
import com.common.lib.c.AccountInfo;
import com.common.lib.c.ServerNotice;
import com.common.lib.collectorideasmmpbean.ConsumerData;
import com.common.lib.collectorideasmmpbean.ServiceInfo;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.dialog.CoinConfirmDialog;
import com.common.lib.dialog.ExitDialog;
import com.common.lib.dialog.GuideDialog;
import com.common.lib.dialog.OfflinePayDialog;
import com.common.lib.net.HttpRequest;
import com.common.lib.net.UrlSigner;
import com.common.lib.net.callback.HttpCallback;
import com.common.lib.util.DeviceUtil;
import com.common.lib.util.DeviceInfoUtil;
import com.common.lib.util.ResourceUtil;
import com.common.lib.util.OrderCache;
import com.common.lib.util.Logger;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ServerInfoSaver;
import com.common.lib.util.SignUtil;
import com.common.lib.util.LoginSaver;
import com.common.lib.util.PackageUtil;
import com.common.lib.util.JsonUtil;
import com.common.lib.util.LanguageUtil;
import com.common.lib.util.LocaleUtil;
import com.common.lib.util.AccountLoginUtil;
import com.common.lib.util.ActivityStack;
import com.common.lib.util.JsonParser;
import com.common.lib.util.ParamsFactory;
import com.common.lib.util.TokenUtil;
import com.common.lib.util.ErrorReporter;
import com.common.lib.util.NetworkErrorHandler;
import com.common.lib.h.PayCallback;
import com.common.lib.h.FacebookLoginCallback;
import com.common.lib.h.LoginCallback;
import com.common.lib.b.PurchaseHandler;
import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.common.lib.helloimperfectimmpui.LoginActivity;
import com.common.lib.leapdoubtimmpweb.SocksBladders;
import com.common.lib.shouldnguessistener.ActiveListener;
import com.common.lib.shouldnguessistener.FloatAccountChangeListener;
import com.common.lib.shouldnguessistener.LogoutListener;
import com.common.lib.shouldnguessistener.PayListener;
import com.common.lib.shouldnguessistener.LoginListener;
import com.common.lib.analytics.GameAnalyticsUtils;
import com.common.lib.analytics.AdjustUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in AppState, but the fields below carry one payment at a time between the order
 * request, the billing flow and purchase handling. getInstance returns a shared instance whose
 * mContext stays null until initData or initGoogleAuth sets it, and many methods cast mContext to
 * Activity.
 */
public class GameBaseCommonApi implements SdkApi {
    private static final String TAG = "GameBaseCommonApi";
    private static final String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    /**
     * Request code passed to startActivityForResult in googleLogin; the host activity must check
     * for this value in its own result handling to receive the Google sign-in result.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * Static, so every instance and the static consumePre share one client; each initGooglePay
     * call builds a new client and replaces it.
     */
    private static BillingClient billingClient;
    public Context mContext;
    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager callbackManager;
    /**
     * Set by getPay before an order is created; handlePurchase verifies a consumed purchase with
     * the server only while this is non-null.
     */
    private ConsumerData cosumerData;
    /**
     * Context given to initGooglePay; it builds the billing client and shows the payment toasts.
     */
    private Context payContext;
    private PayListener payListener;
    /**
     * First-purchase flag from the orderCheckPay response, also copied into AppState, which is the
     * copy the billing listener reads.
     */
    public int firstPay;
    /**
     * Price string from orderCheckPay, passed to the Adjust pay report once a purchase is
     * verified.
     */
    public String product_price;
    SkuDetails skuDetails = null;
    /**
     * pay_token from orderCheckPay; the AppState copy is sent as developer_payload in
     * checkNewGoogleOrder.
     */
    public String developerPayload = "";
    /**
     * Failed googlePayVerify requests counted so far; only initGooglePay sets it back to 0, so the
     * count carries over between purchases verified after one init.
     */
    public int retryTimes = 0;
    /**
     * Failed sdk/getSs requests counted by active; it is never reset here.
     */
    public int label = 0;
    /**
     * Passes made by getSwitch while waiting for ad ids; it is never reset, so a later getSwitch
     * call goes straight to the forced post.
     */
    public int switchAttempts = 0;
    /**
     * Password chosen for quick registration; the register callback reads this field to save it,
     * so it must not change while a request is pending.
     */
    private String password = "";
    /**
     * Running payment total read back from preferences when AppState holds none.
     */
    private Double amount = 0d;
    /**
     * Google advertising id cached in memory; getGdid fills it from preferences or from a
     * background lookup.
     */
    private String googleAdid = "";
    private static GameBaseCommonApi instance;

    public GameBaseCommonApi() {
    }

    public GameBaseCommonApi(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates one shared instance; synchronized so two threads cannot create two instances.
     */
    public static synchronized GameBaseCommonApi getInstance() {
        if (instance == null) {
            instance = new GameBaseCommonApi();
        }
        return instance;
    }


    /**
     * Copies version, device, brand, model, id and OS version from AppState's DeviceInfo into a
     * sign-in request and tags it as android. Values come from the DeviceInfo built in
     * saveConfigParams, so initData must have run first.
     */
    private void addDeviceMessage(Map<String, String> map) {
        if (AppState.getInstance() != null) {
            map.put("version", AppState.getInstance().getDeviceInfo().getVersion());
            map.put("device", AppState.getInstance().getDeviceInfo().getDevice());
            map.put("device_brand", AppState.getInstance().getDeviceInfo().getDevice_brand());
            map.put("device_model", AppState.getInstance().getDeviceInfo().getDevice_model());
            map.put("device_id", AppState.getInstance().getDeviceInfo().getDevice_id());
            map.put("device_os", AppState.getInstance().getDeviceInfo().getSystem_version());
            map.put("refer", "android");
        }
    }

    /**
     * Marks the user logged out and clears the saved token, its expiry and the saved login
     * response. Expiry is set to 0 because the login checks treat 0 as no valid token and fall
     * through to a fresh login.
     */
    private void cleanLoginCache(Context context) {
        Logger.log("cleanLoginCache");
        AppState.getInstance().setLogin(false);
        PreferenceUtil.put(context, "token_expire", 0l);
        PreferenceUtil.put(context, "token", "");
        PreferenceUtil.put(context, "key_login_res", "");
    }

    /**
     * Consumes a purchase token through the shared billing client and only logs the result code.
     * It does nothing when initGooglePay has not yet built a client.
     */
    public static void consumePre(String purchaseToken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                Log.e(TAG, "consumePre " + billingResult.getResponseCode());
            }
        };
        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Asks the server whether to show the gift float window. On code 1 it stores GiftInfo in
     * AppState, clears the local giftcode count when reset is "1", and when is_show is "1" and the
     * count is below maxTimes, shows the window and hides it again after delay seconds. The token
     * comes from preferences and all three version fields carry the same app version.
     */
    public static void getCommentGift(Activity mContext) {
        String token = (String) PreferenceUtil.get(mContext, "token", "");
        Map<String, String> map = ParamsFactory.create();
        map.put("token", token);
        map.put("ver2", AppState.getInstance().getDeviceInfo().getVersion());
        map.put("build", AppState.getInstance().getDeviceInfo().getVersion());
        map.put("ver", AppState.getInstance().getDeviceInfo().getVersion());
        HttpRequest.post("sdk/iosComment", map, new HttpCallback() {
            @Override
            public void onFailureData(int code, String respinse) {
                Logger.debug("请求结果", respinse);
            }

            @Override
            public void onResponseData(String respinse) {
                Logger.debug("请求结果GiftBagUtils  response--  >  ", respinse);
                try {

                    JSONObject sb = new JSONObject(respinse);
                    int code = sb.optInt("code");
                    if (code == 1) {
                        GiftInfo giftInfo = JsonParser.parseGiftInfo(respinse);
                        AppState.getInstance().setGiftInfo(giftInfo);
                        // A reset of "1" zeroes the stored display count so the window can show
                        // again up to maxTimes.
                        if ("1".equals(giftInfo.getData().getReset())) {

                            PreferenceUtil.put(mContext, "giftcode", 0);
                        }
                        // Display count kept in preferences; nothing in this file increments it,
                        // so it changes only through the reset above or elsewhere.
                        int retunrn = (int) PreferenceUtil.get(mContext, "giftcode", 0);
                        Log.e(TAG, "onResponseData: giftcode  --- >" + retunrn);
                        Log.e(TAG, "onResponseData: giftInfo.getData().getIs_show()  ----   >  " + giftInfo.getData()
                                                                                                              .getIs_show());
                        // maxTimes and delay are parsed with Integer.valueOf, which needs a
                        // numeric string; the catch below handles only JSONException.
                        int max = Integer.valueOf(AppState.getInstance().getGiftInfo().getData().getMaxTimes());
                        if (giftInfo.getData().getIs_show().equals("1")) {
                            if (retunrn < max) {
                                Log.e(TAG, "onResponseData: 显示");
                                FloatWindowManager.getInstance().resume(mContext);
                                // delay is in seconds; for example a delay of "5" gives 5000 ms
                                // before the window is reset.
                                int delaytime = Integer.valueOf(giftInfo.getData().getDelay()) * 1000;
                                // The Handler uses the Looper of the thread running this callback.
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        FloatWindowManager.getInstance().reset(mContext);

                                    }
                                }, delaytime);
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Looks up an account name tied to this device. Every failure path, such as a network error, a
     * non-1 code, empty data or bad JSON, still calls generateAccountPassword with an empty name,
     * which then registers a new random account. The listener is stored in AppState first because
     * the registration callback reads it from there.
     */
    private void getNameByDevice(Context context, LoginListener listener) {
        Logger.log("silentlogin");
        AppState.getInstance().setAppLoginListener(listener);
        Map<String, String> paramMap = ParamsFactory.create();
        HttpRequest.post("sdk/getNameByDevice", paramMap,
                new HttpCallback() {
                    @Override
                    public void onFailureData(int code, String response) {
                        generateAccountPassword(context, "");
                    }

                    @Override
                    public void onResponseData(String response) {
                        Logger.debug("请求", "请求silentlogin: response: response   --> " + response);
                        try {
                            JSONObject sb = new JSONObject(response);
                            int code = sb.optInt("code");
                            String msg = sb.optString("data");
                            if (1 == code && !TextUtils.isEmpty(msg)) {
                                generateAccountPassword(context, msg);
                            } else {
                                generateAccountPassword(context, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            generateAccountPassword(context, "");
                        }
                    }
                });
    }

    /**
     * Creates a server order for a product. It needs a logged-in user and the consumer data that
     * checkApkSwitch put into AppState, and shows a toast and stops without either. On code 1 it
     * stores the order id, pay token, first-pay flag and price in fields and AppState, then goes
     * on to the payment-method check with the product id the server returns, or the requested one
     * when that is empty.
     */
    private void getOrderId(Context context, String productId) {
        if (AppState.getInstance().getUserInfo() == null) {
            Toast.makeText(context, ResourceUtil.getStringId(mContext, "please_login_first"), Toast.LENGTH_SHORT).show();
            return;
        }
        LoginResponse.UserInfo userInfo = AppState.getInstance().getUserInfo();
        if (AppState.getInstance().getCosumerData() == null) {
            Toast.makeText(context, ResourceUtil.getStringId(mContext, "role_info_not_find"), Toast.LENGTH_SHORT).show();
            return;
        }
        ConsumerData consumerData = AppState.getInstance().getCosumerData();
        Map<String, String> params = ParamsFactory.create();
        params.put("user_id", userInfo.getUserId());
        params.put("token", userInfo.getToken());
        params.put("gid", consumerData.getGame_id());
        params.put("cp_sid", consumerData.getCpsid());
        params.put("role_id", consumerData.getRole_id());
        params.put("role_name", consumerData.getRole_name());
        params.put("product_id", productId);
        // The product id is also sent as the product name.
        params.put("product_name", productId);
        params.put("extension", consumerData.getExtension());
        params.put("adid", AppState.getInstance().getDeviceInfo().getAdid());
        params.put("pay_channel_id", "1");
        Logger.log("谷歌支付请求  --- >  " + params.toString());
        // device_id is added only when AppState and its DeviceInfo exist.
        if (AppState.getInstance() != null && AppState.getInstance().getDeviceInfo() != null) {
            params.put("device_id", AppState.getInstance().getDeviceInfo().getDevice_id());
        }

        HttpRequest.post("purchase/orderCheckPay", params, new HttpCallback() {
            @Override
            public void onFailureData(int code, String response) {
                Logger.log("orderCheckPay code=" + code + "errorMessage" + response);
                NetworkErrorHandler.showError(mContext);
                LoadingDialog.dismissWithModeAndCallback(3, new LoadingDialog.DismissCallback() {
                    @Override
                    public void dismiss() {
                    }
                });
            }

            @Override
            public void onResponseData(String response) {
                // The loading dialog is closed before parsing, so any server response closes it
                // whatever its content.
                LoadingDialog.dismissWithMode(2);
                Logger.debug("请求返回", "orderCheckPay " + response);
                JSONObject jsonObject;
                int code;
                try {
                    jsonObject = new JSONObject(response);
                    code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorReporter.reportError(e.getMessage(), "pay");
                    return;
                }
                try {
                    // Any code other than 1, or a null context, shows the pendingintent_is_null
                    // toast instead of continuing.
                    if (code == 1 && context != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        developerPayload = data.optString("pay_token");
                        firstPay = data.optInt("first_pay");
                        product_price = data.optString("product_price");//购买的产品价格
                        String orderId = data.optString("order_id");
                        String productid = data.optString("productid");
                        AppState.getInstance().setOrderId(orderId);
                        AppState.getInstance().setDeveloperPayload(developerPayload);
                        AppState.getInstance().setFirstPay(firstPay);
                        AppState.getInstance().setProduct_price(product_price);
                        // The server's productid wins when present, so the SKU queried later can
                        // differ from the id the game passed in.
                        if (!TextUtils.isEmpty(productid)) {
                            getPlatformCoinSwitch(context, productid);
                        } else {
                            getPlatformCoinSwitch(context, productId);
                        }
                    } else {
                        Toast.makeText(context, ResourceUtil.getStringId(mContext, "pendingintent_is_null"),
                                       Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Purchases that have an order id are consumed, and a consume result of OK leads to server
     * verification through consumeGoods. When consuming fails, the purchase stays unconsumed, and
     * queryPurchases returns it again on its next run. Purchases without an order id are passed to
     * PurchaseHandler instead of being consumed here.
     */
    private void handlePurchase(final Purchase purchase) {
        if (purchase != null) {
            if (!TextUtils.isEmpty(purchase.getOrderId())) {
                //消耗
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            String orderId = "";
                            //消耗成功后,发放游戏对应的物品
                            try {
                                JSONObject json = new JSONObject(purchase.getOriginalJson());
                                orderId = json.optString("orderId");
                                ProductData productData = AppState.getInstance().getProductData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Verification needs both the consumer data from getPay and the
                            // ProductData saved by saveProductInfo in this process; without them
                            // the purchase is consumed and no verify request is sent.
                            if (cosumerData != null && AppState.getInstance().getProductData() != null) {

                                // The PayCallback is empty, so the verify outcome reaches the game
                                // only through the payListener calls made in the billing listener.
                                consumeGoods(payContext, outToken, purchase.getOriginalJson(), purchase.getSignature(),
                                             cosumerData, AppState.getInstance().getProductData(),
                                             new PayCallback() {
                                                 @Override
                                                 public void onSuccess(String data) {
                                                 }
                                                 @Override
                                                 public void onFailed(int code, String error) {
                                                 }
                                             });
                            }
                        }
                    }
                };

                // billingClient is non-null here because handlePurchase is reached only from
                // queryPurchases, which returns early without a client, or from the listener of a
                // built client.
                billingClient.consumeAsync(consumeParams, listener);

            } else {
                Log.e(TAG, "handlePurchase: " + purchase.toString());
                PurchaseHandler.getInstance().handle(AppState.getInstance().getContext(), purchase);
            }
        }
    }

    /**
     * 显示礼包
     */
    public static void showGiftBag() {
        // Casts the context that initData stored to Activity, so that context must be an Activity.
        getCommentGift((Activity) AppState.getInstance().getContext());

    }

    /**
     * Exchanges a saved token for a fresh login. A network failure opens ImpostorsMould; a non-1
     * code goes to toLoginView, which clears the cache and picks silent login or the login screen
     * by slmodel. On success it updates AppState, saves the response, token and expiry, shows the
     * float and gift views, reports the login and calls the stored listener with false because no
     * new account was made.
     */
    private void refreshLoginToken(Context context, String token, String user_id) {//刷新token
        /**
         * 参数	类型	是否必须	说明
         * user_id	string	是	用户id
         * token	string	是	用户token
         */
        int slmodel =
                AppState.getInstance().getUrlData() != null ? AppState.getInstance().getUrlData().getSlmodel() : 0;
        HashMap<String, String> paramMap = ParamsFactory.create();
        paramMap.put("token", token);
        paramMap.put("user_id", user_id);

        HttpRequest.post("sdk/refreshToken", paramMap, new HttpCallback() {
            @Override
            public void onFailureData(int code, String response) {
                Logger.debug("请求结果", response);
                // Assumes the caller's context is an Activity.
                ImpostorsMould.open((Activity) context);
            }

            @Override
            public void onResponseData(String response) {
                try {
                    Logger.debug("请求刷新token", response);
                    LoginResponse loginResponse = JsonParser.parseLogin(response);
                    if (loginResponse != null && loginResponse.getCode() == 1) {
                        if (loginResponse != null && loginResponse.getData() != null) {
                            AppState.getInstance().setLogin(true).setUserInfo(loginResponse.getData());
                            //保存登陆结果
                            PreferenceUtil.put(context, "key_login_res", response);
                            // When the response has no token, nothing after this point runs and
                            // the listener is not called.
                            if (loginResponse.getData().getToken() != null) {  //token 不为空
                                PreferenceUtil.put(context, "token", loginResponse.getData().getToken());
                                PreferenceUtil.put(context, "token_expire", loginResponse.getData().getTokenExpire());
                                //保存到本地
                                TokenUtil.save(context, loginResponse.getData().getToken());
                                showFloatView();
                                showGiftBag();
                                AccountLoginUtil.reportLogin((Activity) context, loginResponse.getData().getToken(),
                                                             loginResponse.getData().getUserId());
                                GameAnalyticsUtils.getInstance().loginDay(mContext, loginResponse.getData().getLoginDays());
                                // The listener comes from AppState, which checkIsLogin and
                                // activityCheckIsLogin set before calling this method.
                                AppState.getInstance().getAppLoginListener().onLoginSuccess(loginResponse.getData()
                                                                                                         .getToken(),
                                                                                            loginResponse.getData()
                                                                                                         .getUserId(), false);
                            }

                        }
                    } else {
                        toLoginView(context, slmodel, AppState.getInstance().getAppLoginListener());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.reportError(e.getMessage(), "refreshLoginToken");
                }
            }
        });
    }

    //保存登陆结果
    private void saveLoginResult(String response) {
        // Stores a social sign-in response as the current login and saves the response, token and
        // expiry under mContext. If code is 1 but data is missing, key_login_res is written and
        // then the token read throws inside this try, which swallows it.
        try {
            LoginResponse loginResponse = JsonParser.parseLogin(response);
            if (loginResponse != null && loginResponse.getCode() == 1) {
                if (loginResponse != null && loginResponse.getData() != null) {
                    AppState.getInstance().setLogin(true).setUserInfo(loginResponse.getData());
                }
                //保存登陆结果
                PreferenceUtil.put(mContext, "key_login_res", response);
                PreferenceUtil.put(mContext, "token", loginResponse.getData().getToken());//登陆认证
                PreferenceUtil.put(mContext, "token_expire", loginResponse.getData().getTokenExpire());//失效时间
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存产品信息
     */
    private void saveProductInfo(SkuDetails skuDetails) {
        // Copies the queried SKU into a ProductData in AppState; handlePurchase needs it before it
        // sends a purchase for verification. A null SKU only shows the produce_id_not_config
        // toast.
        if (skuDetails == null) {
            Toast.makeText(payContext, ResourceUtil.getStringId(mContext, "produce_id_not_config"),
                           Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            String productId = skuDetails.getSku();
            String price = skuDetails.getPrice();
            String title = skuDetails.getTitle();
            // getPriceAmountMicros is the price in millionths of the currency unit, for example
            // 990000 for a price of 0.99.
            String price_amount_micros = skuDetails.getPriceAmountMicros() + "";
            String optPriceCurrencyCode = skuDetails.getPriceCurrencyCode();
            ProductData productData = new ProductData();
            productData.setId(productId);
            productData.setPrice(price);
            productData.setTitle(title);
            productData.setPrice_amount(price_amount_micros);
            productData.setPrice_currency_code(optPriceCurrencyCode);
            AppState.getInstance().setProductData(productData);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the floating view only when the server config's float switch is 1. It reads UrlData
     * without a null check, so active must have stored the config first; hiding before showing
     * avoids adding a second view.
     */
    public static void showFloatView() {//显示浮窗开关:1开启
        int closeOrOpenFloat = AppState.getInstance().getUrlData().getFloatSwitch();
        Logger.log("showfloatview switch" + closeOrOpenFloat);
        if (1 == closeOrOpenFloat) {
            FloatViewManager.hide(AppState.getInstance().getContext());
            FloatViewManager.show(AppState.getInstance().getContext());
        }
    }

    /**
     * adjust事件上传
     */
    @Override
    public void adjustSubmitEventName(final String EventName) {
        // Maps a game event name to an Adjust token using the map in the server config, which
        // active requests with get_adjust_event set to 1. A missing map or a missing entry is
        // reported as an event instead of being tracked, so Adjust never receives an unmapped
        // name.
        Logger.log("justSubimt " + EventName);
        String errorMessage;
        if (AppState.getInstance().getUrlData().getAdjustEvents() != null) {
            String gettoken = AppState.getInstance().getUrlData().getAdjustEvents().get(EventName);
            if (!TextUtils.isEmpty(gettoken)) {
                Log.e(TAG, "adjustSubmit: gettoken-- > " + gettoken);
                Log.e(TAG, "adjustSubmit: adjustToken  --- > " + EventName);
                AdjustEvent adjustEvent = new AdjustEvent(gettoken);
                Adjust.trackEvent(adjustEvent);
                ErrorReporter.reportEvent(gettoken, "adjust_event_submit");
            } else {
                errorMessage = "找不到对应映射的token " + EventName;
                ErrorReporter.reportEvent(errorMessage, "adjust_event_submit");
            }
        } else {
            errorMessage = "adjusttoken映射错误";
            ErrorReporter.reportEvent(errorMessage, "adjust_event_submit");
        }
    }

    /**
     * Second payment step after sdkPay. It asks sdk/discountPop whether to show an offline payment
     * dialog. is_show 1 shows OfflinePayDialog with the returned images and link; is_show 0 stores
     * the listener, consumer data and product id in AppState and continues to getPay. Other values
     * and non-1 codes end the flow silently. cosumerData must be non-null, since it is logged
     * before any check.
     */
    public void checkApkSwitch(final Activity context, final String productId,
                               final ConsumerData cosumerData, final PayListener payListener) {//检测开关
        /**
         *  * sdk/discountPop
         *  参数	类型	是否必须	说明
         *  token	string	是	token
         */
        Logger.log("sdkPay productId=" + productId + " " + cosumerData.toString());
        if (TextUtils.isEmpty(productId)) {
            Toast.makeText(context, ResourceUtil.getStringId(mContext, "commodity_id_cannot_be_empty"),
                           Toast.LENGTH_SHORT).show();
            return;
        }
        String token = (String) PreferenceUtil.get(mContext, "token", "");
        HashMap<String, String> paramMap = ParamsFactory.create();
        paramMap.put("token", token);
        paramMap.put("ver2", AppState.getInstance().getDeviceInfo().getVersion());
        HttpRequest.post("sdk/discountPop", paramMap, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.debug("请求结果", "sdkPay " + msg);
                NetworkErrorHandler.showError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                Logger.debug("GameBaseCommonApisdkPay response--  >  ", response);
                try {
                    JSONObject sb = new JSONObject(response);
                    int code = sb.optInt("code");
                    String msg = sb.optString("msg");
                    if (code == 1) {
                        JSONObject data = sb.optJSONObject("data");
                        if (data != null) {
                            int is_show = data.optInt("is_show");
                            Log.e(TAG, "onResponseData: is_show  --- >" + is_show);
                            if (is_show == 1) {
                                String go_away_url = data.optString("go_away_url");
                                String bg_img = data.optString("bg_img");
                                String l_icon = data.optString("l_icon");
                                // getString, unlike the optString calls above, throws when
                                // close_icon is missing; the catch then reports it and no dialog
                                // is shown.
                                String close_icon = data.getString("close_icon");
                                OfflinePayDialog offlinePayDialog = new OfflinePayDialog(context, bg_img,
                                                                                         l_icon, close_icon,
                                                                                         go_away_url);
                                offlinePayDialog.show();
                            } else if (is_show == 0) {
                                Log.e(TAG, "onResponseData: 跳转google支付");
                                AppState.getInstance().setPayListener(payListener);
                                AppState.getInstance().setCosumerData(cosumerData);
                                AppState.getInstance().setProduct_id(productId);
                                getPay(context, productId, cosumerData, payListener);
                            }
                        } else {
                            Logger.log("sdkPay datajson null");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorReporter.reportError(e.getMessage(), "discountPop");
                }
            }
        });
    }


    /**
     * Sends the purchase JSON, signature, serialized consumer and product data and the pay token
     * to purchase/googlePayVerify. A network failure retries until retryTimes reaches 3: from 0,
     * the first two failures retry and the third calls onFailed, so three requests are made in
     * total. On code 1 it reports success, then records analytics once per order id.
     */
    public void checkNewGoogleOrder(final String purchaseData, final String dataSignature,
                                    final ConsumerData consumerInfo,
                                    final ProductData productData, final PayCallback payCallback) {

        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put("inapp_purchase_data", purchaseData);
        paramMap.put("inapp_data_signature", dataSignature);
        paramMap.put("consumer_data", JsonUtil.toJson(consumerInfo).toString());
        paramMap.put("product_data", JsonUtil.toJson(productData).toString());
        paramMap.put("developer_payload", AppState.getInstance().getDeveloperPayload());
        HttpRequest.postDirect("purchase/googlePayVerify", paramMap, new HttpCallback() {

            @Override
            public void onFailureData(int code, String errorMessage) {
                Logger.debug("请求返回", code + errorMessage);
                retryTimes++;
                if (retryTimes < 3) {
                    checkNewGoogleOrder(purchaseData, dataSignature, consumerInfo, productData, payCallback);
                } else {
                    payCallback.onFailed(code, errorMessage);
                }

            }

            @Override
            public void onResponseData(String response) {
                Logger.debug("请求返回", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");

                    // Any code other than 1 is a failed verification and is not retried.
                    if (code != 1) {
                        payCallback.onFailed(code, msg);
                        return;
                    }
                    // onSuccess runs before the duplicate check, so a repeated verify still
                    // reports success to the callback but skips the analytics below.
                    payCallback.onSuccess(response);
                    if (code == 1) {
                        // The key is AppState's current order id from getOrderId, not the order id
                        // inside the purchase.
                        if (OrderCache.getInstance().contains(AppState.getInstance().getOrderId())) {
                            return;
                        }
                        OrderCache.getInstance().add(AppState.getInstance().getOrderId());

                        JSONObject data = jsonObject.optJSONObject("data");
                        int pay_three = data.optInt("pay_three");
                        int user_purchase_3 = data.optInt("user_purchase_3");
                        if (1 == user_purchase_3) {//累计三次充值
                            GameAnalyticsUtils.getInstance().purcahse_3rd(mContext);
                        }
                        // The Adjust pay report is sent only when the server config enables it, in
                        // USD with this instance's product_price.
                        if (1 == AppState.getInstance().getUrlData().getPayReportSwitch()) {
                            AdjustUtils.payReport(product_price, "USD",
                                                 AppState.getInstance().getUrlData().getPayReportToken(),
                                                 AppState.getInstance().getOrderId());
                        }
                        Double totolamout;
                        // Running total, for example an AppState total of "10.5" and a product
                        // price of "4.99" give 15.49. With no total in AppState, the saved
                        // paytotalamout, default "0", is the base.
                        if (!TextUtils.isEmpty(AppState.getInstance().getTotal())
                                && !"0".equals(AppState.getInstance().getTotal())) {
                            // Double.valueOf needs numeric strings; a NumberFormatException here
                            // is not caught by the JSONException handler.
                            totolamout = Double.valueOf(AppState.getInstance().getTotal())
                                    + Double.valueOf(AppState.getInstance().getProduct_price());
                            AppState.getInstance().setTotal(String.valueOf(totolamout));
                        } else {
                            amount = Double.valueOf((String) PreferenceUtil.get(mContext, "paytotalamout", "0"));
                            totolamout = amount + Double.valueOf(AppState.getInstance().getProduct_price());
                            AppState.getInstance().setTotal(String.valueOf(totolamout));
                        }
                        // Persisting the total lets the next process start from it when AppState
                        // has none.
                        PreferenceUtil.put(mContext, "paytotalamout",
                                         String.valueOf(totolamout));
                        GameAnalyticsUtils.getInstance().total_purchase(mContext, totolamout);
                        GameAnalyticsUtils.getInstance().complete_purchase(mContext,
                                                                  AppState.getInstance().getProduct_price(), "USD",
                                                                  1); //complete_purchase 支付成功回调
                        GameAnalyticsUtils.getInstance().payfirebase(mContext,
                                                            AppState.getInstance().getProduct_price());
                        // First-pay flag stored by getOrderId; 1 marks the user as paying in
                        // analytics.
                        if (1 == AppState.getInstance().getFirstPay()) {//firstpay
                            GameAnalyticsUtils.getInstance().paying_Users(mContext, 1);//付费用户
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payCallback.onFailed(0, response);
                }

            }
        });
    }

    /**
     * Runs checkNewGoogleOrder on the main thread by posting it to the main Looper from a new
     * thread, so the verify request always starts from the main thread whatever thread the consume
     * callback used.
     */
    @Override
    public void consumeGoods(final Context context, final String purchaseToken, final String purchaseData, final String dataSignature, final ConsumerData consumerInfo, final ProductData productData, final PayCallback payCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            checkNewGoogleOrder(purchaseData, dataSignature, consumerInfo, productData, payCallback);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 释放资源
     */
    @Override
    public void destroySDK() {
        // Hides the floating and gift views and clears AppState; after this, initData no longer
        // sees GameParams and does a full init again.
        Logger.log("destroySDK ");
        hideFloatView();
        hideGiftBag();
        AppState.getInstance().clearData();
    }

    /**
     * Quick-play registration with channel_id 4. The name is the server's device name or "NG" plus
     * a random value; the password is the saved psw_fast, so one device keeps one password, or a
     * new random one. On code 1 it saves the account, response, token, expiry, password and
     * username, notifies the stored listener, closes loading and shows the float and gift views.
     * Network failure calls onLoginFailed when a listener is set; a server error only shows a
     * toast.
     */
    public void generateAccountPassword(final Context context, String checkAccout) {
        String registType = "4";//注册类型
        String psw_fast = (String) PreferenceUtil.get(mContext, "psw_fast", "");//本地密码
        // Keeps the name as passed in, before it may be replaced by a generated one, so the
        // callback can tell a new account from a found one.
        String finalCheckAccount = checkAccout;
        if (TextUtils.isEmpty(checkAccout)) {
            checkAccout = "NG" + DeviceUtil.randomAccount();
        }
        if (TextUtils.isEmpty(psw_fast)) {
            // The password goes into the field rather than a local because the callback reads it
            // after the request returns.
            password = "" + DeviceUtil.randomPassword();
        } else {
            password = psw_fast;
        }
        try {
            LoadingDialog.showLoading(mContext);
            HashMap<String, String> params = ParamsFactory.create();
            params.put("name", checkAccout);
            params.put("password", password);
            params.put("password_2", password);
            params.put("channel_id", registType);
            HttpRequest.post("sdk/register", params, new HttpCallback() {
                @Override
                public void onFailureData(int code, String errorMessage) {

                    Logger.debug("请求结果", errorMessage);
                    LoadingDialog.dismissAll();
                    NetworkErrorHandler.showError(mContext);
                    if (AppState.getInstance().getAppLoginListener() != null) {
                        AppState.getInstance().getAppLoginListener().onLoginFailed(code, errorMessage);
                    }
                }

                @Override
                public void onResponseData(String response) {
                    Logger.debug("请求结果直接玩", response);
                    LoginResponse loginResponse = JsonParser.parseLogin(response);
                    //直接玩注册返回 直接把帐号密码记住
                    if (loginResponse != null && loginResponse.getData() != null && loginResponse.getCode() == 1) {
                        AppState.getInstance().setLogin(true).setUserInfo(loginResponse.getData());
                        LoginSaver.save(context, loginResponse, password);
                        //保存登陆结果
                        PreferenceUtil.put(context, "key_login_res", response);
                        PreferenceUtil.put(context, "token_expire", loginResponse.getData().getTokenExpire());
                        PreferenceUtil.put(context, "psw_fast", password);//直接记住密码
                        PreferenceUtil.put(context, "key_login_res", response);
                        PreferenceUtil.put(context, "account", loginResponse.getData().getUsername());//用户名存入本地
                        if (loginResponse.getData().getToken() != null) { //token 不为空
                            Logger.debug(TAG, "onResponseData: ---->  token 返回正常  ");
                            PreferenceUtil.put(context, "token", loginResponse.getData().getToken());
                        }

                        GameAnalyticsUtils.getInstance().loginDay(mContext, loginResponse.getData().getLoginDays());
                        PreferenceUtil.put(context, "token_expire", loginResponse.getData().getTokenExpire());
                        // An empty original name means a new account was generated here, so the
                        // listener gets true; a name found by device gets false.
                        if (TextUtils.isEmpty(finalCheckAccount)) {
                            AppState.getInstance().getAppLoginListener().onLoginSuccess(loginResponse.getData()
                                                                                                    .getToken(),
                                                                                       loginResponse.getData()
                                                                                                    .getUserId(), true);
                        } else {
                            AppState.getInstance().getAppLoginListener().onLoginSuccess(loginResponse.getData()
                                                                                                    .getToken(),
                                                                                       loginResponse.getData()
                                                                                                    .getUserId(), false);
                        }
                        LoadingDialog.dismissAll();
                        showFloatView();
                        showGiftBag();
                        AccountLoginUtil.reportLogin((Activity) context, loginResponse.getData().getToken(),
                                                     loginResponse.getData().getUserId());
                    } else {
                        LoadingDialog.dismissAll();
                        // When the response cannot be parsed, the raw response text is shown as
                        // the toast.
                        Toast.makeText(mContext, loginResponse == null ? response : loginResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building and sending the request are caught here;
            // callback errors are not.
            ErrorReporter.reportError(e.getMessage(), "register");
        }
    }

    /**
     * Loads the user's platform-coin account for the current order and stores it in AppState, then
     * opens the confirm popup for type 1 or the guide popup for type 2; other types do nothing. It
     * needs a logged-in user in AppState and the order id set by getOrderId.
     */
    public void getCoinInfo() {
        /**
         *  Params：
         token	string	是	token
         order_id	string	是	订单id
         user_id	string	是	用户id
         */
        Log.e(TAG, "getCoinInfo: 用户账户平台币信息");
        String url = "PlatformCoin/getCoinInfo";
        String token = (String) PreferenceUtil.get(mContext, "token", "");
        Map<String, String> map = ParamsFactory.create();
        map.put("ver2", AppState.getInstance().getDeviceInfo().getVersion());
        map.put("order_id", AppState.getInstance().getOrderId());
        map.put("user_id", AppState.getInstance().getUserInfo().getUserId());
        map.put("token", token);
        HttpRequest.post(url, map, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.debug("请求结果", msg);
                NetworkErrorHandler.showError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                Logger.debug("GameBaseCommonApigetCoinInfo response--  >  ", response);
                try {
                    JSONObject sb = new JSONObject(response);
                    int code = sb.optInt("code");
                    String msg = sb.optString("msg");
                    if (code == 1) {
                        JSONObject data = sb.optJSONObject("data");
                        CoinInfo coinInfo = JsonParser.parseCoinInfo(response);
                        AppState.getInstance().setCoininfoBean(coinInfo);
                        int coinType = coinInfo.getData().getType();
                        switch (coinType) {
                            case 1:
                                getcoinConfirmPopupwindow();
                                break;
                            case 2:
                                getcoinGuidePop();
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the Google advertising id, using the preference value when one exists. Otherwise it
     * starts a background lookup that later writes the field and preference, and returns the field
     * as it is now, normally empty on a first call, so callers such as getSwitch call again until
     * it appears.
     */
    public String getGdid(final Context context) {//获取google设备id
        if (context == null) return "";

        googleAdid = (String) PreferenceUtil.get(context, "google_adid", "");
        if (!TextUtils.isEmpty(googleAdid)) {
            return googleAdid;
        }
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // getAdvertisingIdInfo must not run on the main thread, which is why the
                        // lookup has its own thread.
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        googleAdid = adInfo.getId();
                        PreferenceUtil.put(context, "google_adid", googleAdid);
                        Log.e(TAG, "run:  getPreference  ---  > " + PreferenceUtil.get(context, "google_adid", ""));

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();

                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), "getgoogleadid");
        }
        // Never returns null, only an empty string.
        if (TextUtils.isEmpty(googleAdid)) {
            googleAdid = "";
        }
        return googleAdid;
    }

    /**
     * Keeps the consumer data and listener on this instance for purchase handling and payment
     * callbacks, then creates the order.
     */
    public void getPay(final Activity activity, String productId, final ConsumerData cosumerData,
                       final PayListener payListener) {
        this.cosumerData = cosumerData;
        this.payListener = payListener;
        getOrderId(activity, productId);
    }

    /**
     * Asks which payment method the current order uses: type 1 goes to the Play billing flow, type
     * 2 to platform-coin checks, and other types stop. The context must be an Activity because
     * querySkuDetails takes one.
     */
    public void getPlatformCoinSwitch(final Context context, String productId) {//检测开关  弹出选择支付方式
        /**
         * Params：
         token	string	是	token
         order_id	string	是	订单id
         */
        Map<String, String> map = ParamsFactory.create();
        map.put("ver2", AppState.getInstance().getDeviceInfo().getVersion());
        map.put("order_id", AppState.getInstance().getOrderId());
        HttpRequest.post("PlatformCoin/getSwitch", map, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.debug("请求结果", msg);
                NetworkErrorHandler.showError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                Logger.log("sdkPay getPlatformCoinSwitch response--  >  " + response);
                try {
                    JSONObject sb = new JSONObject(response);
                    int code = sb.optInt("code");
                    String msg = sb.optString("msg");
                    if (code == 1) {
                        JSONObject data = sb.optJSONObject("data");
                        int type = data.optInt("type");
                        Logger.log("sdkPay type:" + type);
                        /**
                         * ##### type
                         1=>直接充值
                         2=>平台币支付
                         */
                        if (1 == type) {//直接充值
                            querySkuDetails((Activity) context, productId);
                        } else if (2 == type) {//平台币支付
                            getCoinInfo();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Waits for both the Adjust adid and the Google ad id before posting activation, checking once
     * a second on a background thread and reading both ids again on each pass. Passes 1 to 3 retry
     * when either is missing; pass 4 posts anyway with the Adjust adid or, failing that, the
     * device id, so the wait is at most about three seconds.
     */
    public void getSwitch(final Activity context) {  //开关激活
        final String getadid = Adjust.getAdid();//adid
        final String gdid = getGdid(context);
        Logger.log("adid --- > " + getadid);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    switchAttempts++;//代表次数
                    if (switchAttempts > 3) {
                        if (!TextUtils.isEmpty(getadid)) {
                            postActive(context, getadid);
                        } else {
                            postActive(context, DeviceInfoUtil.getDeviceId(context));
                        }
                    } else {//重试
                        if (!TextUtils.isEmpty(getadid) && !TextUtils.isEmpty(gdid)) {
                            postActive(context, getadid);
                        } else {
                            Thread.sleep(1000);//暂停1000ms
                            getSwitch(context);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Fetches the platform-coin confirm popup data for the current order, stores it in AppState
     * and shows CoinConfirmDialog on mContext; non-1 codes and parse errors show nothing.
     */
    public void getcoinConfirmPopupwindow() {//平台币二次确认弹窗
        Map<String, String> map = ParamsFactory.create();
        map.put("ver2", AppState.getInstance().getDeviceInfo().getVersion());
        map.put("order_id", AppState.getInstance().getOrderId());
        HttpRequest.post("PlatformCoin/coinConfirmPop", map, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.debug("请求结果", msg);
                NetworkErrorHandler.showError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                Logger.debug("GameBaseCommonApisdkPay getcoinConfirmPopupwindow--  >  ", response);
                try {
                    JSONObject sb = new JSONObject(response);
                    int code = sb.optInt("code");
                    String msg = sb.optString("msg");
                    if (code == 1) {
                        CoinConfirmBean coinConfirmBean = JsonParser.parseCoinConfirm(response);
                        AppState.getInstance().setCoinFirmPopBean(coinConfirmBean);
                        CoinConfirmDialog coinConfirmDialog = new CoinConfirmDialog(mContext);
                        coinConfirmDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the platform-coin guide popup data for the current order, stores it in AppState and
     * shows GuideDialog on mContext; non-1 codes and parse errors show nothing.
     */
    public void getcoinGuidePop() {//平台币引导弹窗
        Map<String, String> map = ParamsFactory.create();
        map.put("ver2", AppState.getInstance().getDeviceInfo().getVersion());
        map.put("order_id", AppState.getInstance().getOrderId());
        HttpRequest.post("PlatformCoin/coinGuidePop", map, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.debug("请求结果", msg);
                NetworkErrorHandler.showError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                Logger.debug("GameBaseCommonApisdkPay getcoinGuidePop--  >  ", response);
                try {
                    JSONObject sb = new JSONObject(response);
                    int code = sb.optInt("code");
                    String msg = sb.optString("msg");
                    if (code == 1) {
                        CoinGuideBean guideBean = JsonParser.parseCoinGuide(response);
                        AppState.getInstance().setGuideBean(guideBean);
                        GuideDialog guideDialog = new GuideDialog(mContext);
                        guideDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts Google sign-in. It needs initGoogleLogin to have built the client and refuses while a
     * user is logged in; the result arrives in the host activity with RC_SIGN_IN.
     */
    @Override
    public void googleLogin(Activity activity) {
        if (mGoogleSignInClient == null) {
            Toast.makeText(activity, ResourceUtil.getStringId(mContext, "google_not_init"), Toast.LENGTH_SHORT)
                 .show();
            return;
        }
        if (AppState.getInstance().isLogin()) {
            Toast.makeText(activity, ResourceUtil.getStringId(mContext, "account_has_logined"), Toast.LENGTH_SHORT)
                 .show();
            return;
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Reports the game server and role. It stores the info, clears the server-login flag and posts
     * a sign made from sid, role_id and role_name with a fixed suffix through SignUtil. On code 1
     * the flag is set again, which lets onResume query purchases, and a server notice with status
     * 2 is handled. The purchase query below starts at once without waiting for this response.
     */
    @Override
    public void serviceInfo(final Context context, ServiceInfo serviceInfo) {//上报区服信息
        AppState.getInstance().setServiceInfo(serviceInfo);
        AppState.getInstance().setServerLoginReport(false);
        Logger.log("serviceInfo " + serviceInfo.toString());
        String signkey = "sid=" + serviceInfo.getSid() + "&role_id=" + serviceInfo.getRole_id() + "&role_name="
                + serviceInfo.getRole_name() + "||YOUR_SIGN_KEY";
        signkey = SignUtil.sign(signkey.getBytes());

        String token = (String) PreferenceUtil.get(context, "token", "");
        Map<String, String> map = ParamsFactory.create();
        map.put("token", token);
        map.put("sid", serviceInfo.getSid());
        map.put("role_name", serviceInfo.getRole_name());
        map.put("role_level", serviceInfo.getRole_level());
        map.put("role_id", serviceInfo.getRole_id());
        map.put("sign", signkey);
        HttpRequest.post("sdk/serverLogin", map, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.debug("请求结果", "serviceInfo " + msg);
            }

            @Override
            public void onResponseData(String response) {
                Logger.debug("请求结果serviceInfo--- >  ", response);
                try {
                    JSONObject sb = new JSONObject(response);
                    int code = sb.optInt("code");
                    if (code == 1) {
                        AppState.getInstance().setServerLoginReport(true);
                        AppState.getInstance().setServerLoginReport(true);
                        ServerNotice serverNotice = AppState.getInstance().getServerNotice();
                        if (serverNotice != null && serverNotice.getData() != null
                                && serverNotice.getData().getStatus() == 2) {
                            ServerInfoSaver.handle(context, serverNotice);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        if (AppState.getInstance()
                    .isLogin()) {//是否登陆
            Log.e(TAG, "serviceInfo queryPurchases");
            queryPurchases();
        }
    }

    /**
     * Loads server config from sdk/getSs, asking for portrait mode and the Adjust event map. A
     * network failure retries after one second until label reaches 3, so at most three requests
     * are made, and the stored listener gets no callback on this path. A response is stored as
     * UrlData and starts getSwitch.
     */
    @Override
    public void active(final Activity context, final ActiveListener activeListener) {
        AppState.getInstance().setActiveListener(activeListener);
        Logger.log("active");
        Map<String, String> paramMap = ParamsFactory.create();
        paramMap.put("isPortait", "1"); //1  竖屏
        paramMap.put("get_adjust_event", "1");
        HttpRequest.post("sdk/getSs", paramMap, new HttpCallback() {
            @Override
            public void onFailureData(int code, String response) {
                Logger.debug("请求返回", "active " + response);
                label++;//失败次数
                if (label < 3) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            active(context, activeListener);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onResponseData(String response) {
                if (response != null) {
                    Logger.debug("请求返回激活   --- > ", "active " + response);
                    ActiveResponse activeResponse = JsonParser.parseActive(response);
                    AppState.getInstance().setUrlData(activeResponse.getData());

                    getSwitch(context);
                } else {
                    Logger.debug("请求返回", "返回空");
                }
            }

        });
    }

    /**
     * Login check used after a logout. A token that expires more than 24 hours from now is
     * refreshed from the saved response; an unusable saved response opens ImpostorsMould. A
     * missing, zero or nearly expired token clears the cache and opens ImpostorsMould, and this
     * path never tries silent login.
     */
    @Override
    public void activityCheckIsLogin(Context context, LoginListener listener) {
        Logger.log("activtiycheckIsLogin ");
        AppState.getInstance().setAppLoginListener(listener);
        //登陆账号自动登陆账号
        if (!TextUtils.isEmpty((String) PreferenceUtil.get(context, "token", ""))) {//token不为空
            Logger.log("activtiycheckIsLogin token no empty");
            long tokenExpire = (long) PreferenceUtil.get(context, "token_expire", 0l);
            Log.e(TAG, "activityCheckIsLogin:tokenExpire  -- > " + tokenExpire );
            if (tokenExpire != 0 && tokenExpire
                    > System.currentTimeMillis() / 1000l + 24 * 60 * 60l) {//保存的登陆token过期时间大于当前时间+24h
                String loginResponse = (String) PreferenceUtil.get(context, "key_login_res", "");
                Log.e(TAG, "activityCheckIsLogin:tokenExpire  -- > " + tokenExpire );
                LoginResponse response = JsonParser.parseLogin(loginResponse);
                if (response == null || response.getData() == null) {
                    ImpostorsMould.open((Activity) context);
                    return;
                }
                // A parsed response without a token or user id falls through to ImpostorsMould
                // without clearing the cache.
                if (loginResponse != null && response != null && response.getData() != null
                        && response.getData().getToken() != null && response.getData().getUserId() != null) {
                    refreshLoginToken(context, response.getData().getToken(), response.getData().getUserId());
                    return;
                }
            } else {
                cleanLoginCache(context);
            }
        }
        ImpostorsMould.open((Activity) context);
    }

    /**
     * Tracks the given string directly as an Adjust token, with no mapping through the server
     * config.
     */
    @Override
    public void adjustSubmit(String EventName) {
        AdjustEvent adjustEvent = new AdjustEvent(EventName);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Login check for the normal start. It reports the milliseconds since postActive and stores
     * the listener. A token expiring more than 24 hours ahead is refreshed; every other case goes
     * to toLoginView, where slmodel 1 means silent login and any other value, including missing
     * config, opens ImpostorsMould.
     */
    @Override
    public void checkIsLogin(Context context, LoginListener listener) {
        long showLoginTime = System.currentTimeMillis();
        long calltime = showLoginTime - AppState.getInstance().getPostActiveTime();
        ErrorReporter.reportStat("" + calltime, "call_time");
        Log.e(TAG, "checkIsLogin: AppState.getInstance().getPostActiveTime(); -- > " + AppState
                .getInstance().getPostActiveTime());
        Log.e(TAG, "checkIsLogin:showLoginTime  -- > " + showLoginTime);
        Log.e(TAG, "checkIsLogin:calltime -- calltime   " + calltime);
        AppState.getInstance().setAppLoginListener(listener);
        int slmodel = AppState.getInstance().getUrlData() != null ? AppState.getInstance().getUrlData()
                                                                            .getSlmodel() : 0; //自动登录开关
        //登陆账号自动登陆账号
        if (!TextUtils.isEmpty((String) PreferenceUtil.get(context, "token", ""))) {//token不为空
            Logger.debug(TAG, "checkIsLogin token no empty");
            long tokenExpire = (long) PreferenceUtil.get(context, "token_expire", 0l);
            if (tokenExpire != 0 && tokenExpire
                    > System.currentTimeMillis() / 1000l + 24 * 60 * 60l) {//保存的登陆token过期时间大于当前时间+24h
                Logger.debug(TAG, "checkIsLogin tokenexpire");
                String loginResponse = (String) PreferenceUtil.get(context, "key_login_res", "");
                Log.e(TAG, "checkIsLogin:response  -- > " + !TextUtils.isEmpty(loginResponse));
                LoginResponse response = JsonParser.parseLogin(loginResponse);
                if (loginResponse != null && response != null && response.getData() != null
                        && response.getData().getToken() != null && response.getData().getUserId() != null) {
                    refreshLoginToken(context, response.getData().getToken(), response.getData().getUserId());
                    return;
                }
            }
        } else {
            Logger.log("checkIsLogin slmodel=" + slmodel);
        }

        // Uses mContext rather than the argument, so toLoginView and silentlogin cast the context
        // from initData to Activity.
        toLoginView(mContext, slmodel, listener);
    }

    @Override
    public void exit(Activity activity) {
        Logger.log("exit ");
        // Shows the exit dialog only; exiting is left to the dialog.
        ExitDialog exitDialog = new ExitDialog(activity);
        exitDialog.show();//退出弹窗
    }

    /**
     * Starts Facebook login while no user is logged in. A new CallbackManager is made for each
     * call, and onFacebookResult must forward activity results to it for the registered callback
     * to fire. Each outcome is passed straight to the caller's listener.
     */
    @Override
    public void facebookLogin(Activity context, final FacebookLoginCallback listener) {
        if (AppState.getInstance().isLogin()) {
            Toast.makeText(context, ResourceUtil.getStringId(mContext, "google_not_init"), Toast.LENGTH_SHORT).show();
            return;
        }
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onSuccess(loginResult);//返回客户端
            }

            @Override
            public void onCancel() {
                listener.onCancel();//返回客户端
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError(error.getMessage());//返回客户端
            }
        });
    }

    @Override
    public void facebookLogout() {
        try {
            // Logs out only when a current, unexpired access token exists; errors are reported
            // instead of thrown.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired()) {
                LoginManager.getInstance().logOut();
            }
        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), "facebookLogout");
        }
    }

    /**
     * Sends the current Facebook access token and user id to sdk/tokensignin with channel_id 2 and
     * device fields. It needs a current access token, so it runs after a successful facebookLogin.
     * The listener gets the raw response before saveLoginResult stores it, so AppState is not yet
     * updated when the listener runs. A failure also logs out of Facebook so the next attempt
     * starts fresh.
     */
    @Override
    public void fbTokenSign(final LoginCallback listener, String AdjustAdid, String passwordl) {
        Map<String, String> params = ParamsFactory.create();
        Profile currentProfile = Profile.getCurrentProfile();
        String user_name = "";
        // Name and nickname fall back to empty when there is no profile or no name.
        if (currentProfile != null && currentProfile.getName() != null) {
            user_name = currentProfile.getName();
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        params.put("id_token", accessToken.getToken());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", accessToken.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("user_info", jsonObject.toString());
        params.put("name", user_name);
        params.put("email", "");
        params.put("nickname", user_name);
        params.put("channel_id", "2");//Facebook
        params.put("password", passwordl);
        addDeviceMessage(params);
        HttpRequest.post("sdk/tokensignin", params, new HttpCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                Logger.debug("请求返回:", errorMessage);
                facebookLogout();
                listener.onFailed(code, errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                Logger.debug("请求返回:", response);
                listener.onSuccess(response);
                saveLoginResult(response);
            }
        });
    }

    @Override
    public void firebaseAuthWithGoogle(GoogleSignInAccount acct, LoginCallback listener, String AdjustAdid,
                                           String passwordl) {
        // Delegates to tokenSign; an exception thrown while building the request is swallowed and
        // the listener is never called for it.
        Logger.logWithTag("GameBaseCommonApi", "firebaseAuthWithGoogle:" + acct.getId());

        try {
            tokenSign(acct, listener, AdjustAdid, passwordl);
        } catch (Exception e) {

        }
    }

    @Override
    public void googleLogout() {//谷歌登出
        // Casts mContext to Activity for the completion listener; any Throwable, including a
        // failed cast, is reported instead of thrown.
        try {
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut()
                                   .addOnCompleteListener(((Activity) mContext),
                                                          new OnCompleteListener<Void>() {
                                               @Override
                                               public void onComplete(Task<Void> task) {
                                               }
                                           });
            }
        } catch (Throwable e) {
            ErrorReporter.reportError(e.getMessage(), "googleloginout");
        }
    }

    public void hideFloatView() {
        // Hides the floating view using the context stored in AppState.
        FloatViewManager.hide(AppState.getInstance().getContext());

    }

    public void hideGiftBag() {
        // Resets the gift float window, the same call getCommentGift uses to hide it after its
        // delay.
        FloatWindowManager.getInstance().reset(mContext);
    }

    /**
     * One-time setup. mContext is always updated, but when AppState already holds GameParams the
     * rest is skipped. The order matters: saveConfigParams loads the Google client id and device
     * info, initGoogleAuth needs that client id, and billing comes last. Any exception is reported
     * and leaves setup partly done.
     */
    @Override
    public void initData(Context context) {
        try {
            mContext = context;
            Logger.log("initData");
            if (AppState.getInstance().getGameParams() != null) {
                Logger.log("initData gameparams !null");
                return;
            }
            AppState.getInstance().setContext(context);
            saveConfigParams(context);
            initGoogleAuth(context);
            playInstall(context);
            initGooglePay(context);

        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), "init");
        }
    }

    @Override
    public void initGoogleLogin(Context context) {
        // Builds the Google sign-in client asking for an id token with the client id from the
        // manifest and the email, so saveConfigParams must run first.
        Logger.log("initGoogleLogin ");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppState.getInstance().getGoogleClientId())
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    @Override
    public void initGooglePay(Context context) {//初始化谷歌支付
        // Builds a new billing client with pending purchases enabled and the shared update
        // listener, replacing any earlier client, and resets the verify retry count. Setup success
        // and disconnect are only logged, and queryPurchases checks isReady itself.
        Logger.log("initgooglepay");
        payContext = context;
        retryTimes = 0;
        // Establish connection to billing client

        billingClient = BillingClient.newBuilder(payContext)
                                     .setListener(purchasesUpdatedListener)
                                     .enablePendingPurchases()
                                     .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.log("google pay 初始化成功 ");
            }

            @Override
            public void onBillingServiceDisconnected() {
                // google play 断开
                Logger.log("google play onBillingServiceDisconnected");
            }
        });
    }

    @Override
    public void languageSwitch(Context context, String l_locale) {
        //String l_locale：语言枚举参数：中文简体：zh_CN 中文繁体：zh_TW 英文：en_US

        if (!TextUtils.isEmpty(l_locale)) {
            // Only zh_CN, zh_TW and en_US switch the language; any other value, empty or null is
            // ignored with no broadcast.
            if (l_locale.equals("zh_CN") || l_locale.equals("zh_TW") || l_locale.equals("en_US")) {
                LanguageUtil.switchLanguage(context, l_locale);
                // Screens that listen for this action refresh their text when they receive the
                // EVENT_REFRESH_LANGUAGE message.
                Intent intent = new Intent("com.example.action");
                intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void logout(final LogoutListener logoutListener) {
        Logger.log("logout");
        // When no user is logged in, all activities are finished and neither listener method is
        // called.
        if (!AppState.getInstance().isLogin()) {
            Logger.log("logout login");
            ActivityStack.getInstance().finishAll();//登出
            return;
        }
        // Google and Facebook sessions and the floating views are cleared before the server call,
        // so they stay cleared even if that call fails.
        googleLogout();//登出 google
        facebookLogout();//登出 facebook
        //隐藏悬浮球
        hideGiftBag();
                hideFloatView();


        Map<String, String> param = new HashMap<>();
        String string = (String) PreferenceUtil.get(mContext, "token", "");
        param.put("token", string);

        // On success the app returns to LoginActivity, sets the logout flag so the next sdkLogin
        // uses activityCheckIsLogin, and clears the login cache; on failure the listener is told
        // and the local login state is kept.
        HttpRequest.post("sdk/logout", param, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                logoutListener.onLogoutFailed(msg);
                Logger.debug("请求返回", "logout " + msg);
                NetworkErrorHandler.showError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                Logger.debug("请求返回", "logout " + response);
                //退出页面 跳转登陆界面

                ActivityStack.getInstance().backTo((Class) LoginActivity.class);
                AppState.getInstance().setLoginoutFlag(true);
                cleanLoginCache(mContext);

                logoutListener.onLogoutSuccess();

            }
        });
    }

    @Override
    public void paySuccess(double amount, String orderid, String priceCurrencyCode) {
    }

    /**
     * First payment step. It asks sdk/checkApkSwitch whether to pay in an external app. With
     * switch_status 1 and a url that starts with the fixed app-scheme prefix, it builds a signed
     * URL with role, product, package, language and username and opens it. Every other server
     * answer, and a failed launch, falls back to checkApkSwitch; a network failure only shows an
     * error.
     */
    @Override
    public void sdkPay(final Activity context, final String productId, final ConsumerData cosumerData,
                           final PayListener payListener) {
        String token = (String) PreferenceUtil.get(mContext, "token", "");
        Map<String, String> paramMap = ParamsFactory.create();
        paramMap.put("token", token);

        HttpRequest.post("sdk/checkApkSwitch", paramMap, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.debug("请求结果", "sdkPay " + msg);
                NetworkErrorHandler.showError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                Logger.debug("GameBaseCommonApisdkPay response--  >  ", response);
                try {
                    JSONObject sb = new JSONObject(response);
                    int code = sb.optInt("code");
                    String msg = sb.optString("msg");
                    if (code == 1) {
                        JSONObject data = sb.optJSONObject("data");
                        int is_switch = data.optInt("switch_status");//开启状态
                        String url_thir = data.optString("url");

                        Map<String, String> m_params = ParamsFactory.create();
                        m_params.put("role_id", cosumerData.getRole_id());
                        m_params.put("role_name", cosumerData.getRole_name());
                        m_params.put("cp_sid", cosumerData.getCpsid());
                        m_params.put("extension", cosumerData.getExtension());
                        m_params.put("product_id", productId);
                        // Package name comes from the context stored in AppState, so initData must
                        // have run.
                        m_params.put("app_id", AppState.getInstance().getContext().getPackageName());
                        String locale = LocaleUtil.getLanguage();
                        m_params.put("language", locale);//语言

                        // Username is empty when no user is logged in.
                        String username = AppState.getInstance().getUserInfo() == null ? ""
                                : AppState.getInstance().getUserInfo().getUsername();
                        m_params.put("username", username);//用户名

                        UrlSigner signer = new UrlSigner();

                        //拼接url
                        String url = signer.buildUrl(url_thir, m_params);
                        String bundleId = "appscheme://apphost.example/appinfo";
                        // The original url must begin with the prefix; the signed url built from
                        // it must also be non-empty.
                        if (is_switch == 1 && !TextUtils.isEmpty(url_thir) && !TextUtils.isEmpty(url)
                                && url_thir.startsWith(bundleId)) {
                            try {
                                //打开app
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(intent);
                            } catch (Throwable throwable) {
                                // Throwable covers launch failures such as no app handling the
                                // URL, so payment still continues in-app.
                                checkApkSwitch(context, productId, cosumerData, payListener);
                            }
                        } else {
                            checkApkSwitch(context, productId, cosumerData, payListener);
                        }
                    } else {
                        checkApkSwitch(context, productId, cosumerData, payListener);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    checkApkSwitch(context, productId, cosumerData, payListener);
                }
            }
        });
    }

    @Override
    public void setOnFloatAccountChangeListener(FloatAccountChangeListener listener) {

        // The listener is stored in AppState for whoever changes the account.
        AppState.getInstance().setFloatAccountChangeListener(listener);
    }

    @Override
    public void submitRoleInfo(final Context context, ServiceInfo roleInfo) {
        /**
         * Params：
         sid	string	是	服务器id
         role_id	string	是	角色id
         role_name	string	是	角色昵称
         role_level	string	是	角色等级
         */
        String url = "sdk/updateGameUserInfo";
        // Sends the role's server, id, name and level with the saved token; the response is only
        // logged, and nothing is returned to the caller either way.
        Logger.log("submitRoleInfo: " + roleInfo.toString());
        String token = (String) PreferenceUtil.get(context, "token", "");
        Map<String, String> map = ParamsFactory.create();
        map.put("token", token);
        map.put("sid", roleInfo.getSid());
        map.put("role_name", roleInfo.getRole_name());
        map.put("role_level", roleInfo.getRole_level());
        map.put("role_id", roleInfo.getRole_id());
        HttpRequest.post(url, map, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.debug("请求结果", "submitRoleInfo " + msg);
            }

            @Override
            public void onResponseData(String response) {
                Logger.debug("请求结果mkcsubmitRoleInfo--- >  ", response);
                try {
                    JSONObject sb = new JSONObject(response);
                    String msg = sb.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    public void initGoogleAuth(Context mContext) {
        // Sets mContext before building the sign-in client, so googleLogout has an Activity to
        // use.
        this.mContext = mContext;
        initGoogleLogin(mContext);
    }

    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {

        // Must be called from the host activity's result handling; before facebookLogin there is
        // no CallbackManager and the call does nothing.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.e(TAG, "onPause: ");
    }

    @Override
    public void onResume(Activity activity) {
        Logger.log("onresume ");
        // Queries unconsumed purchases on resume only when logged in, after the server login
        // report succeeded, and when no successful purchase has been flagged since querySkuDetails
        // last cleared it.
        if (AppState.getInstance().isLogin() && AppState.getInstance().isServerLoginReport() && !AppState
                .getInstance().isPayResult()) {
            Log.e(TAG, "onResume: 查询方法");
            queryPurchases();
        }
    }

    /**
     * googleplay install
     *
     * @param context
     */
    public void playInstall(final Context context) {
        //1. 查询服务
        // Create an instance of a Play Store referrer client
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        // Reads the Play install referrer once and reports it to Adjust with the install token
        // from the ADJUSTPLAYINSTALLTOKEN metadata, the referrer text, the click time and the
        // install start time in seconds. A missing metadata entry becomes the text null because of
        // the string concatenation.
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {

                            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                                    context.getPackageName(), PackageManager.GET_META_DATA);
                            if (appInfo != null && appInfo.metaData != null) {
                                String adjustToken = appInfo.metaData.get("ADJUSTPLAYINSTALLTOKEN") + "";
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                String referrerUrl = response.getInstallReferrer();
                                long referrerClickTime = response.getReferrerClickTimestampSeconds();
                                long appInstallTime = response.getInstallBeginTimestampSeconds();
                                boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                                Log.e(TAG, "onInstallReferrerSetupFinished: getplayinstalltoken   -- >  " +
                                        adjustToken);
                                AdjustUtils.installReport(adjustToken, referrerUrl, referrerClickTime + "",
                                                         appInstallTime + "");
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            ErrorReporter.reportError(e.getMessage(), "playInstall");
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            ErrorReporter.reportError(e.getMessage(), "playInstall");
                        }
                        break;
                    // Unsupported and unavailable services are reported; other codes go straight
                    // to endConnection.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        ErrorReporter.reportError("FEATURE_NOT_SUPPORTED", "playInstall");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        ErrorReporter.reportError("SERVICE_UNAVAILABLE", "playInstall");
                        break;
                }
                // The connection is ended after any setup result, so the referrer is read at most
                // once per call.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    @Override
    public void pluginPay(Context mContext, String url) {
        // Opens SocksBladders with the given url; no new-task flag is added, so callers pass an
        // Activity context.
        Intent intent = new Intent(mContext, SocksBladders.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);

    }

    /**
     * Posts device activation. It records the post time, which checkIsLogin uses for its call_time
     * report, and writes the chosen adid and the Google ad id into DeviceInfo before the request.
     * Failure calls initError and any response calls initSuccess(1) without reading the body, so
     * active must have stored the ActiveListener.
     */
    public void postActive(Activity context, String adjustStr) {

        try {
            Logger.log("adid --- > " + adjustStr);
            long postActiveTime = System.currentTimeMillis();
            AppState.getInstance().setPostActiveTime(postActiveTime);
            AppState instance = AppState.getInstance();
            instance.getDeviceInfo().setAdid(adjustStr);
            // getGdid may still return empty here; the value stored is whatever it has at this
            // moment.
            instance.getDeviceInfo().setGoogle_id(getGdid(context));

            Map<String, String> paramMap = ParamsFactory.create();
            paramMap.put("isPortait", "1"); //1  竖屏
            HttpRequest.post("sdk/active", paramMap, new HttpCallback() {
                @Override
                public void onFailureData(int code, String response) {
                    Logger.debug("请求返回", response);
                    AppState.getInstance().getActiveListener().initError();
                }

                @Override
                public void onResponseData(String response) {

                    AppState.getInstance().getActiveListener().initSuccess(1);

                    Log.e(TAG, "onResponseData:response-- >  " + response);

                }
            });
        } catch (Exception e) {
            ErrorReporter.reportError(e.getMessage(), "active");
        }
    }

    public void  queryPurchases() {
        // Does nothing before initGooglePay has built a client.
        if (billingClient == null){
            return;
        }
        // A client that is not ready is only logged, and the query is still sent.
        if (!billingClient.isReady()){
            Logger.info(TAG,"queryPurchases: BillingClient is not ready");
        }
        //按照产品类型查询应用内商品的购买情况。这只会返回未使用的商品。
        Logger.info(TAG,"queryPurchases: INAPP");
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult BillingResult, List<Purchase> purchases) {
                // Each returned purchase is consumed and verified through handlePurchase.
                if (BillingResult.getResponseCode()==BillingClient.BillingResponseCode.OK&&purchases!=null){
                    for (Purchase purchase:purchases){
                        handlePurchase(purchase);

                    }
                }else if (BillingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED){
                    if (payListener!=null){
                        payListener.payerror();
                    }
                }else {
                    if (payListener!=null){
                        payListener.payerror();
                    }
                }
            }
        });
    }

    /**
     * Receives Play billing results for launched flows. OK flags the pay result, reports the price
     * and first-pay status to the game, then consumes and verifies each purchase. Code 1 is the
     * library's USER_CANCELED value and shows the cancel toast; code 7 is ITEM_ALREADY_OWNED and
     * re-queries purchases so the owned item gets consumed. All other codes report payerror. Each
     * branch logs initiate_payment.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            try {
                // A null list returns before any branch runs, whatever the response code.
                if (billingResult == null || purchases == null) {
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                    //支付成功
                    AppState.getInstance().setPayResult(true);
                    Logger.debug(TAG, "onPurchasesUpdated: 支付成功 product_price=" + AppState.getInstance()
                                                                                .getProduct_price() + " firstDay=" + AppState.getInstance()
                                                                                                                             .getFirstPay());
                    if(!TextUtils.isEmpty(AppState.getInstance()
                                                  .getProduct_price())){
                    // payListener is the one getPay stored; paysuccess is skipped when no price
                    // was stored for the order.
                    payListener.paysuccess(Double.valueOf(AppState.getInstance()
                                                                          .getProduct_price()));}
                        if (1 == AppState.getInstance()
                                                         .getFirstPay()) {//是否是首次购买  1是
                            payListener.firstPaySuccess();
                        }

                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }

                    GameAnalyticsUtils.getInstance().initiate_payment(mContext, 1);

                } else if (billingResult.getResponseCode() == 1) {
                    GameAnalyticsUtils.getInstance().initiate_payment(mContext, 1);
                    //已取消
                    payListener.payerror();
                    Toast.makeText(payContext, ResourceUtil.getStringId(mContext, "purchase_cancel"),
                                   Toast.LENGTH_SHORT).show();

                } else if (billingResult.getResponseCode() == 7) {
                    // Re-querying lets handlePurchase consume and verify the item already owned.
                    queryPurchases();
                    GameAnalyticsUtils.getInstance().initiate_payment(mContext, 1);

                } else {
                    GameAnalyticsUtils.getInstance().initiate_payment(mContext, 1);
                    payListener.payerror();
                    Toast.makeText(payContext, ResourceUtil.getStringId(mContext, "purchase_cancel"),
                                   Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                // Exceptions such as a null payListener are reported instead of reaching the
                // billing library.
                ErrorReporter.reportError(e.getMessage(), "onPurchasesUpdated");
            }
        }

    };

    /**
     * Play billing step. It clears the pay result flag, starts a query of unconsumed purchases,
     * and looks up the single INAPP SKU. On the UI thread it launches the billing flow for the
     * first detail found, tagging it with the device id as account id and the order id as profile
     * id so the purchase can be matched to the order, then saves the product data. An empty or
     * null result shows produce_id_not_config; a missing client shows an initialization error.
     */
    public void querySkuDetails(final Activity context, final String productId) {//查询商品
        Log.e(TAG, "productId: " + productId);
        AppState.getInstance().setPayResult(false);
        //查询商品
        if (billingClient != null) {
            // This query runs asynchronously alongside the SKU lookup.
            queryPurchases();
            List<String> skuList = new ArrayList<>();
            skuList.add(productId);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                                               new SkuDetailsResponseListener() {
                                                   @Override
                                                   public void onSkuDetailsResponse(BillingResult billingResult,
                                                                                    final List<SkuDetails> skuDetailsList) {

                                                       context.runOnUiThread(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               if (skuDetailsList != null && skuDetailsList
                                                                       .size() > 0) {
                                                                   skuDetails = skuDetailsList.get(0);
                                                                   String obfuscatedAccountId;
                                                                   if (context != null) {
                                                                       obfuscatedAccountId =
                                                                               DeviceInfoUtil.getDeviceId(context);
                                                                   } else {
                                                                       obfuscatedAccountId = "";
                                                                   }
                                                                   BillingFlowParams
                                                                           billingFlowParams =
                                                                           BillingFlowParams.newBuilder()
                                                                                            .setSkuDetails(
                                                                                                    skuDetails)
                                                                                            .setObfuscatedAccountId(
                                                                                                    obfuscatedAccountId)
                                                                                            .setObfuscatedProfileId(
                                                                                                    AppState
                                                                                                            .getInstance()
                                                                                                            .getOrderId())
                                                                                            .build();
                                                                   int responseCode = billingClient.launchBillingFlow(
                                                                           context,
                                                                           billingFlowParams)
                                                                                                   .getResponseCode();
                                                                   // 0 only means the flow was launched; the purchase
                                                                   // result arrives later in purchasesUpdatedListener.
                                                                   if (responseCode == 0) {
                                                                       Logger.debug(TAG, "onResponseData: 支付成功");
                                                                   }
                                                                   // Product data is saved after the launch, and
                                                                   // handlePurchase needs it before it verifies the
                                                                   // purchase.
                                                                   saveProductInfo(skuDetails);
                                                               } else {
                                                                   Toast.makeText(payContext,
                                                                                  ResourceUtil.getStringId(mContext,
                                                                                                 "produce_id_not_config"),
                                                                                  Toast.LENGTH_SHORT).show();
                                                               }
                                                           }
                                                       });
                                                   }

                                               });
        } else {
            Toast.makeText(payContext, ResourceUtil.getStringId(mContext, "Google_Pay_initialization_failed"),
                           Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the base config from manifest metadata. PID, GID, GOOGLE_CLIENT_ID and PLATFORM_ID
     * are read as text, so a missing key becomes the text null. DEBUG_MODE "1" picks the test
     * hosts, anything else the live hosts, and SHOW_LOG "0" turns logging off. If the package
     * lookup fails, all values stay empty and logging stays on. The GameParams stored at the end
     * is what makes initData skip later calls.
     */
    public void saveConfigParams(Context context) {
        String pid = "";
        String gid = "";
        String googleclientId = "";
        String platformId = "";
        String baseUrl = "";
        String requsturl = "";
        boolean isShowLog = true;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                                             .getApplicationInfo(context.getPackageName(),
                                                                 PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                pid = appInfo.metaData.get("PID") + "";
                gid = appInfo.metaData.get("GID") + "";
                googleclientId = appInfo.metaData.get("GOOGLE_CLIENT_ID") + "";
                platformId = appInfo.metaData.get("PLATFORM_ID") + "";
                String debugMode = appInfo.metaData.get("DEBUG_MODE") + "";
                if (debugMode.equals("1")) {
                    baseUrl = "http://test-api.sdk.example/";
                    requsturl = "http://test2-proxy.sdk.example/";
                } else {
                    baseUrl = "https://api.sdk.example/";
                    requsturl = "https://proxy.sdk.example/";
                }
                String showLog = appInfo.metaData.get("SHOW_LOG") + "";
                if (showLog.equals("0")) {//不显示
                    isShowLog = false;
                } else {
                    isShowLog = true;
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        GameParams gameParams = new GameParams();
        gameParams.setPid(pid);
        gameParams.setGid(gid);
        deviceInfo.setVersion(PackageUtil.getVersionName(context));
        deviceInfo.setRefer("android");
        deviceInfo.setDevice_manufacturer(DeviceInfoUtil.getManufacturer());
        deviceInfo.setDevice_model(DeviceInfoUtil.getModel());
        deviceInfo.setDevice_id(DeviceInfoUtil.getDeviceId(context));
        deviceInfo.setSystem_version(DeviceInfoUtil.getSystemVersion());
        Logger.setShowLog(isShowLog);
        AppState.getInstance()
                .setDeviceInfo(deviceInfo)
                .setGameParams(gameParams)
                .setGoogleClientId(googleclientId)
                .setBaseUrl(baseUrl)
                .setPlatformId(platformId)
                .setShowLog(isShowLog)
                .setRequsturl(requsturl);//requsturl
    }

    @Override
    public void sdkLogin(final Activity context, final LoginListener listener) {
        // The logout flag set by logout picks activityCheckIsLogin, which never tries silent
        // login; otherwise checkIsLogin runs.
        if (!AppState.getInstance().isLoginoutFlag()) {//未登出
            checkIsLogin(context, listener);
        } else {
            activityCheckIsLogin(context, listener);
        }
    }

    /**
     * Silent login. When the saved selectphone list has accounts, the first one logs in through
     * AccountLoginUtil with mContext cast to Activity; otherwise the device lookup and quick
     * registration run. The listener is used only on the device path, which stores it in AppState.
     */
    public void silentlogin(Context context, LoginListener listener) {
        Log.e(TAG, "silentlogin");
        List<AccountInfo> userinfo = PreferenceUtil.getList(mContext, "selectphone");
        if (userinfo != null && userinfo.size() > 0) {
            Log.e(TAG, "silentlogin: 缓存账号不为空");
            AccountInfo accountInfo = userinfo.get(0);
            String name = accountInfo.getName();
            String password = accountInfo.getPassword();
            //调用登陆
            AccountLoginUtil.login((Activity) mContext, name, password);
        } else {
            Log.e(TAG, "silentlogin: 缓存为空");
            getNameByDevice(context, listener);

        }
    }

    public void toLoginView(Context context, int slmodel, LoginListener listener) {//跳转登陆界面
        Logger.log("slmodel  -> " + slmodel);
        // The cache is cleared first, so an old token cannot be reused by either path below.
        cleanLoginCache(context);//清除登陆缓存
        if (1 == slmodel) {
            //设备号找账号
            silentlogin(mContext, listener);
        } else {
            ImpostorsMould.open((Activity) context);
        }
    }

    /**
     * Sends the Google account's id token, names and email to sdk/tokensignin with device fields.
     * The second channel_id put replaces the Authorization value, so the request always carries 1.
     * The listener gets the raw response before saveLoginResult stores it; failures also show a
     * network error.
     */
    @Override
    public void tokenSign(GoogleSignInAccount account, final LoginCallback listener, String Authorization,
                          String ac) {

        Log.e(TAG, "tokenSign:hasIdToken--- >   " + (account.getIdToken() != null));
        Map<String, String> params = ParamsFactory.create();
        params.put("id_token", account.getIdToken());
        params.put("name", account.getDisplayName());
        params.put("email", account.getEmail());
        params.put("nickname", account.getGivenName());
        params.put("channel_id", Authorization);
        params.put("channel_id", "1");//1 google
        params.put("password", ac);
        addDeviceMessage(params);
        HttpRequest.post("sdk/tokensignin", params, new HttpCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                NetworkErrorHandler.showError(mContext);
                listener.onFailed(code, errorMessage);
                Logger.debug("请求返回:", errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                listener.onSuccess(response);
                Logger.debug("请求返回:", response);
                saveLoginResult(response);
            }
        });
    }
}
