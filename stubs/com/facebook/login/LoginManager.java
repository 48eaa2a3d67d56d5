// Stand-in for the Facebook Android SDK (com.facebook.login): logs a local Facebook user in.
// logInWithReadPermissions starts an Intent (action com.facebook.LOGIN, request code 64206)
// that carries a locally made user (stable id, token, name). When that result reaches the
// CallbackManager: RESULT_OK with the user sets the current AccessToken and Profile and calls
// onSuccess; RESULT_CANCELED calls onCancel; anything else calls onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    static final int LOGIN_REQUEST_CODE = 64206;
    static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final String EXTRA_USER_ID = "com.facebook.extra.USER_ID";
    private static final String EXTRA_TOKEN = "com.facebook.extra.TOKEN";
    private static final String EXTRA_NAME = "com.facebook.extra.NAME";

    private static final String LOCAL_USER_ID;

    static {
        UUID seed = UUID.nameUUIDFromBytes("local-facebook-user".getBytes(StandardCharsets.UTF_8));
        LOCAL_USER_ID = String.valueOf(Math.floorMod(seed.getMostSignificantBits(), 1_000_000_000_000_000L));
    }

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Unlike the Facebook SDK, which opens its own login screen for the user, this stub ignores
     * the permissions and puts one fixed local user into the intent, so every login gives the same
     * id, token and name.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_USER_ID, LOCAL_USER_ID);
        intent.putExtra(EXTRA_TOKEN, "fb-token-" + LOCAL_USER_ID);
        intent.putExtra(EXTRA_NAME, "Local Facebook User");
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerHandler(LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        deliver(resultCode, data, callback);
                    }
                });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || userId == null) {
            callback.onError(new FacebookException("login failed (result code " + resultCode + ")"));
            return;
        }
        AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), userId);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_NAME)));
        callback.onSuccess(new LoginResult(token));
    }
}
