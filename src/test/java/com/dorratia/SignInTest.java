/*
 * Tests the Google and Facebook sign-ins on the ImpostorsMould screen by feeding the started
 * intents back as activity results. A successful Google result logs in through sdk/tokensignin
 * with login channel "1" and saves the account. A successful Facebook result gives channel "2" and
 * keeps the user id under fb_login. Once logged in, both buttons only toast. Missing data, a
 * cancel and another result code each toast a different message and log nobody in.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.common.lib.c.AccountInfo;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.common.lib.util.DeviceUtil;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends SdkTestSupport {

    /**
     * Initialises the channel, asks it to log in, and creates the screen that login started.
     */
    private ImpostorsMould loginScreen() {
        initChannel();
        channel.login(game);
        return launchNext(ImpostorsMould.class);
    }

    /** Taps the button and hands the intent the SDK started back to the screen as its result. */
    private void tapAndAnswer(ImpostorsMould screen, String button, String action, int resultCode, boolean withData) {
        screen.findViewById(button).performClick();
        // The start is read from the screen's own shadow, because the screen starts the sign-in
        // for a result.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(action, started.getAction());
        // Returns the started intent as the result data, or null when withData is false.
        shadowOf(screen).receiveResult(started, resultCode, withData ? started : null);
    }

    private String hostUserId() throws Exception {
        waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("loginSuccess")));
        // The user_id comes from the first loginSuccess, parsed from the JSON after the
        // "loginSuccess " prefix.
        String report = reports.stream().filter(r -> r.startsWith("loginSuccess")).findFirst().get();
        return new JSONObject(report.substring("loginSuccess ".length())).getString("user_id");
    }

    private String string(String name) {
        return app.getString(ResourceUtil.getStringId(app, name));
    }

    @Test
    public void googleSignInLogsInWithTheServersUser() throws Exception {
        ImpostorsMould screen = loginScreen();
        tapAndAnswer(screen, "google_login", "com.google.android.gms.auth.SIGN_IN", Activity.RESULT_OK, true);
        String userId = hostUserId();
        assertEquals(1, server.count("sdk/tokensignin"));
        assertEquals("1", AppState.getInstance().getUserInfo().getLoginChannel());
        List<AccountInfo> saved = PreferenceUtil.getList(app, "selectphone");
        assertEquals(userId, saved.get(0).getUserId());
        // The saved Google entry holds the server's user id, with the device id in its password
        // slot.
        assertEquals(DeviceUtil.getDeviceId(), saved.get(0).getPassword());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookSignInLogsInAndKeepsTheFacebookUser() throws Exception {
        ImpostorsMould screen = loginScreen();
        tapAndAnswer(screen, "facebook_login", "com.facebook.LOGIN", Activity.RESULT_OK, true);
        String userId = hostUserId();
        assertEquals("2", AppState.getInstance().getUserInfo().getLoginChannel());
        assertEquals(userId, PreferenceUtil.get(app, "fb_login", ""));
        assertTrue(screen.isFinishing());
        // Already logged in: both buttons only toast.
        screen.findViewById("google_login").performClick();
        screen.findViewById("facebook_login").performClick();
        // Neither tap starts an activity. Each shows the same toast, so exactly two toasts are
        // counted.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(string("account_has_logined"), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void cancelledSignInsToastAndLogNobodyIn() {
        ImpostorsMould screen = loginScreen();
        // RESULT_OK without data is treated as a missing Google service, not as a cancel.
        tapAndAnswer(screen, "google_login", "com.google.android.gms.auth.SIGN_IN", Activity.RESULT_OK, false);
        assertEquals(string("google_service_null"), ShadowToast.getTextOfLatestToast());
        tapAndAnswer(screen, "facebook_login", "com.facebook.LOGIN", Activity.RESULT_CANCELED, false);
        assertEquals(string("account_login_cancel"), ShadowToast.getTextOfLatestToast());
        // A code that is neither OK nor cancelled gives the failure toast.
        tapAndAnswer(screen, "facebook_login", "com.facebook.LOGIN", Activity.RESULT_FIRST_USER, false);
        assertEquals(string("account_login_failure"), ShadowToast.getTextOfLatestToast());
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the loading's end animation
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // None of the three reached the sign-in endpoint, and the screen stays open for another
        // try.
        assertEquals(0, server.count("sdk/tokensignin"));
        assertFalse(AppState.getInstance().isLogin());
        assertFalse(screen.isFinishing());
    }
}
