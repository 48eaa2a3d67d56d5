// Stand-in for the Dorratia host SDK (com.dorratia.cdk): the base class a channel plug-in
// extends. It declares the hooks the host calls on the plug-in, offers the host entries
// applicationInit/pay, and hands every report the plug-in makes to the registered
// DorratiaCallback (when one is set).
package com.dorratia.cdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class AbstractSDK {
    protected static DorratiaCallback dorratiaCallback;

    /** Host entry: called from the host's Application. */
    public void applicationInit(Application app) {
        applicationImplement(app);
    }

    /** Host entry: starts a payment for the given order. */
    public void pay(Activity activity, JSONObject orderJson, PayOrder order) {
        toPay(activity, orderJson, order);
    }

    protected abstract void applicationImplement(Application application);

    protected abstract void toPay(Activity activity, JSONObject jsonObject, PayOrder payOrder);

    public abstract void init(Activity activity, DorratiaCallback callback);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity);

    public abstract void showFloatView(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onCreate(Activity activity, Bundle bundle);

    public abstract void attachBaseContext(Activity activity, Context context);

    public abstract void onConfigurationChanged(Activity activity, Configuration configuration);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                    int[] grantResults);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onRestart(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void report(Activity activity, int reportType, RoleInfo roleInfo);

    public abstract void gameEventReport(Activity activity, String eventId, RoleInfo roleInfo);

    public abstract void gameEventReport(Activity activity, String eventId, String eventName, String eventValue);

    public abstract void gameEventReport(Activity activity, String eventId, String eventName);

    public abstract void gameEventReport(Activity activity, EventInfo eventInfo, RoleInfo roleInfo);

    // ---- reports from the plug-in to the host ----

    protected void initHtCallSuc() {
        if (dorratiaCallback != null) {
            dorratiaCallback.initSuccess();
        }
    }

    protected void initHtCallFail(String msg) {
        if (dorratiaCallback != null) {
            dorratiaCallback.initFail(msg);
        }
    }

    protected void loginSuccess(JSONObject params, boolean switchAccount) {
        if (dorratiaCallback != null) {
            dorratiaCallback.loginSuccess(params, switchAccount);
        }
    }

    protected void loginHtCallFail(String msg, int code) {
        if (dorratiaCallback != null) {
            dorratiaCallback.loginFail(msg, code);
        }
    }

    protected void onLogoutHtCall() {
        if (dorratiaCallback != null) {
            dorratiaCallback.logoutSuccess();
        }
    }

    protected void onExitHtCall() {
        if (dorratiaCallback != null) {
            dorratiaCallback.exitSuccess();
        }
    }

    protected void payHtCallSuc(String msg) {
        if (dorratiaCallback != null) {
            dorratiaCallback.paySuccess(msg);
        }
    }

    protected void payHtCallFail(String msg, int code) {
        if (dorratiaCallback != null) {
            dorratiaCallback.payFail(msg, code);
        }
    }

    protected void eventHttpLog(String msg, int code) {
        if (dorratiaCallback != null) {
            dorratiaCallback.eventLog(msg, code);
        }
    }
}
