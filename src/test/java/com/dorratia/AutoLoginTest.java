/*
 * Robolectric tests of logins that skip the login screen, and of logout and switch account, run on
 * the app, game activity, channel, fake server and reports list shared through SdkTestSupport.
 * Most tests first make a visitor login through the login screen, which saves a token in
 * preferences. nextStart then stands for the game starting again: the SDK and the channel are
 * rebuilt and the preferences are kept. Each test judges the result by the per-endpoint request
 * counts on the server, by whether an activity was started and by the loginSuccess and
 * logoutSuccess strings in reports.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.common.lib.bestsellerterriblepwidget.FloatViewManager;
import com.common.lib.bestsellerterriblepwidget.FloatWindowManager;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.common.lib.helloimperfectimmpui.ManyPolicy;
import com.common.lib.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Logins without the login screen (saved token, silent login) and logout / switch account. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends SdkTestSupport {

    /**
     * With a valid saved token, the next start logs in with exactly one sdk/refreshToken call and
     * opens no screen. When that refresh fails, the login screen opens and the stored token is
     * left as it was.
     */
    @Test
    public void savedTokenIsRefreshedOnTheNextStart() throws Exception {
        visitorLogin();
        nextStart();
        channel.login(game);
        waitFor(this::loggedIn);
        assertEquals(1, server.count("sdk/refreshToken"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The refresh can't reach the server: the login screen opens and the saved token stays.
        nextStart();
        // This is set before channel.login so that the refresh made during this login is the
        // request that fails.
        System.setProperty("http.proxyPort", "1");
        channel.login(game);
        // The failing path is asynchronous, so the test waits for the start request before it
        // launches the screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        launchNext(ImpostorsMould.class);
        assertFalse(loggedIn());
        assertFalse("".equals(PreferenceUtil.get(app, "token", "")));
    }

    @Test
    public void tokenExpiringWithin24HoursClearsTheCacheAndShowsTheLoginScreen() throws Exception {
        visitorLogin();
        // token_expire is kept in epoch seconds, hence the division by 1000. A value 3600 s ahead
        // expires in one hour, which is inside the 24-hour window, so no refresh is tried.
        PreferenceUtil.put(app, "token_expire", System.currentTimeMillis() / 1000 + 3600);
        nextStart();
        channel.login(game);
        launchNext(ImpostorsMould.class);
        // The default "x" tells a token that was stored as empty apart from a key that was
        // removed.
        assertEquals("", PreferenceUtil.get(app, "token", "x"));
        assertEquals(0, server.count("sdk/refreshToken"));
        assertFalse(loggedIn());
    }

    /**
     * Each stage removes one login source. The server counts add up over the stages: a
     * getNameByDevice count of 1, then 2, and an sdk/login count that stays at 1.
     */
    @Test
    public void silentLoginUsesSavedAccountElseDeviceNameElseQuickRegister() throws Exception {
        // This flag on the server turns on the silent-login path that this test follows.
        server.set("slmodel", "1");
        initChannel();
        channel.login(game);
        waitFor(this::loggedIn);
        String name = AppState.getInstance().getUserInfo().getUsername();
        assertTrue(name, name.startsWith("NG"));
        assertEquals(1, server.count("sdk/getNameByDevice"));

        // Only the token is cleared. The saved account list from the first login stays, so this
        // start logs in with sdk/login.
        PreferenceUtil.put(app, "token", "");
        nextStart();
        channel.login(game);
        waitFor(this::loggedIn);
        assertEquals(1, server.count("sdk/login"));

        PreferenceUtil.put(app, "token", "");
        // Saving an empty "selectphone" list removes the saved accounts, so the device-name lookup
        // is used again and returns the same name.
        PreferenceUtil.saveList(app, new ArrayList<>(), "selectphone");
        nextStart();
        channel.login(game);
        waitFor(this::loggedIn);
        assertEquals(2, server.count("sdk/getNameByDevice"));
        assertEquals(name, AppState.getInstance().getUserInfo().getUsername());
        assertEquals(1, server.count("sdk/login"));
    }

    @Test
    public void logoutAndSwitchAccountShowTheLoginScreenAgain() throws Exception {
        visitorLogin();
        assertNotNull(floatBall());
        // Both gift requests of the login (the SDK's and the channel's) answered before the logout.
        waitFor(() -> FloatWindowManager.state != 0 && server.count("sdk/iosComment") == 2);
        settle();
        channel.logout(game);
        waitFor(() -> reports.contains("logoutSuccess"));
        assertEquals(1, server.count("sdk/logout"));
        assertNull(floatBall());
        // Logout also resets the float window state to 0 and stores an empty token.
        assertEquals(0, FloatWindowManager.state);
        assertEquals("", PreferenceUtil.get(app, "token", "x"));

        // Reports are cleared so that the next loggedIn and logoutSuccess checks see only the
        // second round.
        reports.clear();
        launchNext(ImpostorsMould.class).findViewById("visitor_login").performClick();
        waitFor(this::loggedIn);
        floatBall().performClick();
        // Switch account logs out too: the server's logout count reaches 2 and the float ball is
        // gone.
        launchNext(ManyPolicy.class).findViewById("ll_switch_account").performClick();
        waitFor(() -> reports.contains("logoutSuccess"));
        assertEquals(2, server.count("sdk/logout"));
        assertNull(floatBall());
        launchNext(ImpostorsMould.class);
    }

    private void visitorLogin() {
        initChannel();
        channel.login(game);
        launchNext(ImpostorsMould.class).findViewById("visitor_login").performClick();
        waitFor(this::loggedIn);
    }

    /**
     * This is true once any report collected since the last clear starts with loginSuccess.
     */
    private boolean loggedIn() {
        return reports.stream().anyMatch(r -> r.startsWith("loginSuccess"));
    }

    /** The game's next start: a fresh SDK and channel, the saved preferences kept. */
    private void nextStart() throws Exception {
        resetSdk();
        // A new Channel plus applicationInit follows the host's startup sequence before
        // initChannel runs.
        channel = new Channel();
        channel.applicationInit(app);
        // Old reports and queued activity starts are dropped, so the checks see only this start.
        reports.clear();
        shadowOf(app).clearNextStartedActivities();
        initChannel();
    }

    /**
     * The private static floatBall field is read by reflection; the tests take a null value to
     * mean that no ball is shown.
     */
    private static View floatBall() throws Exception {
        Field field = FloatViewManager.class.getDeclaredField("floatBall");
        field.setAccessible(true);
        return (View) field.get(null);
    }
}
