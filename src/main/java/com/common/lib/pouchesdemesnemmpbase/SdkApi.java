package com.common.lib.pouchesdemesnemmpbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.lib.c.ProductData;
import com.common.lib.collectorideasmmpbean.ConsumerData;
import com.common.lib.collectorideasmmpbean.ServiceInfo;
import com.common.lib.h.FacebookLoginCallback;
import com.common.lib.h.LoginCallback;
import com.common.lib.h.PayCallback;
import com.common.lib.shouldnguessistener.ActiveListener;
import com.common.lib.shouldnguessistener.FloatAccountChangeListener;
import com.common.lib.shouldnguessistener.LoginListener;
import com.common.lib.shouldnguessistener.LogoutListener;
import com.common.lib.shouldnguessistener.PayListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** What the SDK offers its channel plug-in and its screens. */
public interface SdkApi {
    void adjustSubimtEventName(String eventName);

    void consumeGoods(Context context, String purchaseToken, String purchaseData, String dataSignature,
                      ConsumerData consumerInfo, ProductData productData, PayCallback payCallback);

    void destroySDK();

    void googleLogin(Activity activity);

    void immpSeriveInfo(Context context, ServiceInfo seriveInfo);

    void immpactive(Activity context, ActiveListener immpActiveListener);

    void immpactivtiycheckIsLogin(Context context, LoginListener listener);

    void immpadjustSubimt(String eventName);

    void immpcheckIsLogin(Context context, LoginListener listener);

    void immpexit(Activity activity);

    void immpfacebookLogin(Activity context, FacebookLoginCallback listener);

    void immpfacebookLogout();

    void immpfbTokenSign(LoginCallback listener, String adjustAdid, String password);

    void immpfirebaseAuthWithGoogle(GoogleSignInAccount acct, LoginCallback listener, String adjustAdid, String password);

    void immpgoogleLogout();

    void immpinitData(Context context);

    void immpinitGoogleLogin(Context context);

    void immpinitGooglePay(Context context);

    void immplanguageSwitch(Context context, String locale);

    void immplogout(LogoutListener logoutListener);

    void immppaySuccess(double amount, String orderid, String priceCurrencyCode);

    void immpsdkPay(Activity context, String productId, ConsumerData cosumerData, PayListener payListener);

    void immpsetOnFloatAccountChangeListener(FloatAccountChangeListener listener);

    void immpsubmitRoleInfo(Context context, ServiceInfo roleInfo);

    void onFacebookResult(int requestCode, int resultCode, Intent data);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void pluginPay(Context context, String url);

    void sdkLogin(Activity context, LoginListener listener);

    void tokenSign(GoogleSignInAccount account, LoginCallback listener, String authorization, String password);
}
