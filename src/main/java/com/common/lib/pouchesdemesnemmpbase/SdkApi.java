/*
 * Collects the SDK's entry points in one contract: sign-in through Google, Facebook or the SDK's
 * own screens, with matching logouts; Google Play purchases and their consumption; role and event
 * reporting; and activity lifecycle hooks. Results come back through the listener and callback
 * types passed in, such as LoginCallback for token sign-ins and PayCallback for consumeGoods.
 */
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
    void adjustSubmitEventName(String eventName);

    /**
     * Takes the purchase token, the raw purchase data and its signature, together with
     * ConsumerData and ProductData, and reports the result through PayCallback.
     */
    void consumeGoods(Context context, String purchaseToken, String purchaseData, String dataSignature,
                      ConsumerData consumerInfo, ProductData productData, PayCallback payCallback);

    void destroySDK();

    void googleLogin(Activity activity);

    void serviceInfo(Context context, ServiceInfo serviceInfo);

    void active(Activity context, ActiveListener activeListener);

    void activityCheckIsLogin(Context context, LoginListener listener);

    void adjustSubmit(String eventName);

    void checkIsLogin(Context context, LoginListener listener);

    void exit(Activity activity);

    void facebookLogin(Activity context, FacebookLoginCallback listener);

    void facebookLogout();

    /**
     * Token sign-ins pass extra strings, here adjustAdid and password, alongside the LoginCallback
     * that gets the server's reply.
     */
    void fbTokenSign(LoginCallback listener, String adjustAdid, String password);

    void firebaseAuthWithGoogle(GoogleSignInAccount acct, LoginCallback listener, String adjustAdid, String password);

    void googleLogout();

    void initData(Context context);

    void initGoogleLogin(Context context);

    void initGooglePay(Context context);

    void languageSwitch(Context context, String locale);

    void logout(LogoutListener logoutListener);

    void paySuccess(double amount, String orderid, String priceCurrencyCode);

    void sdkPay(Activity context, String productId, ConsumerData cosumerData, PayListener payListener);

    void setOnFloatAccountChangeListener(FloatAccountChangeListener listener);

    /**
     * Takes a context and the same ServiceInfo holder that serviceInfo takes.
     */
    void submitRoleInfo(Context context, ServiceInfo roleInfo);

    /**
     * Takes an activity result's request code, result code and Intent, as passed to
     * onActivityResult.
     */
    void onFacebookResult(int requestCode, int resultCode, Intent data);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void pluginPay(Context context, String url);

    void sdkLogin(Activity context, LoginListener listener);

    void tokenSign(GoogleSignInAccount account, LoginCallback listener, String authorization, String password);
}
