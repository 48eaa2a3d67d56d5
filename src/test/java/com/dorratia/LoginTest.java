/*
 * Tests of the login screen (ImpostorsMould): account login, field checks, the saved account list
 * kept under the "selectphone" preference, the password visibility toggle, deleting an account,
 * the protocol and forgot-password links being blocked before activation, visitor login and
 * registration. Each test opens the screen with initChannel and channel.login, types into the
 * fields, taps, and judges the outcome by toasts, server counts and reports.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;

import com.common.lib.c.AccountInfo;
import com.common.lib.c.ActiveResponse;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.common.lib.helloimperfectimmpui.ObsessiveTeach;
import com.common.lib.leapdoubtimmpweb.SocksBladders;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestSupport {

    @Test
    public void accountLoginFromTheLoginScreen() throws Exception {
        // The account is created on the fake server before the screen opens.
        registerAccount("player01", "secret01");
        ImpostorsMould screen = openLoginScreen();
        tapLogin(screen, "player01", "secret01");
        waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("loginSuccess")));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyShortAndWrongPasswordDoNotLogIn() throws Exception {
        registerAccount("player01", "secret01");
        ImpostorsMould screen = openLoginScreen();
        // The local checks come in this order: empty account, empty password, account under 6
        // characters ("play" has 4), password under 6 ("secr" has 4).
        assertEquals(text("login_account_null"), tapLogin(screen, "", "secret01"));
        assertEquals(text("login_psd_null"), tapLogin(screen, "player01", ""));
        assertEquals(text("login_account_less6"), tapLogin(screen, "play", "secret01"));
        assertEquals(text("login_psd_less6"), tapLogin(screen, "player01", "secr"));
        // None of the refused taps reached the server.
        assertEquals(0, server.count("sdk/login"));
        tapLogin(screen, "player01", "wrong-password");
        // The server's error text is shown as a toast. After settling, no report of any kind
        // starting with "login" exists, and the screen stays open.
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(reports.toString(), reports.stream().anyMatch(r -> r.startsWith("login")));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loginScreenControlsSavedAccountsAndVisitorLogin() throws Exception {
        PreferenceUtil.saveList(app, new ArrayList<>(List.of(new AccountInfo("first001", "pass0001", "1"),
                new AccountInfo("second02", "pass0002", "2"))), "selectphone");
        ImpostorsMould screen = openLoginScreen();
        EditText name = (EditText) screen.findViewById("et_user_name");
        EditText password = (EditText) screen.findViewById("et_user_psd");
        // The first saved account fills the name field when the screen opens.
        assertEquals("first001", name.getText().toString());

        // Each tap on fr_select flips the password field between shown and hidden.
        screen.findViewById("fr_select").performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        screen.findViewById("fr_select").performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        ListView list = openAccountList(screen);
        // Clicking position 1 with a null view selects the second saved account and fills both
        // fields.
        list.performItemClick(null, 1, 1);
        assertEquals("second02", name.getText().toString());
        assertEquals("pass0002", password.getText().toString());
        list = openAccountList(screen);
        // Deleting row 1 and confirming the dialog leaves one saved account, and the fields are
        // refilled with the first account.
        list.getAdapter().getView(1, null, list).findViewById(ResourceUtil.getId(app, "account_row_delete")).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(app, "deleteaccount_confirm")).performClick();
        List<AccountInfo> saved = PreferenceUtil.getList(app, "selectphone");
        assertEquals(1, saved.size());
        assertEquals("first001", name.getText().toString());
        assertEquals("pass0001", password.getText().toString());

        screen.findViewById("tv_service_protocol").performClick();
        // With no language switched, the protocol URL uses Locale.getDefault().
        assertEquals("http://test-api.sdk.example/page/protocol?language=" + Locale.getDefault(),
                launchNext(SocksBladders.class).getIntent().getStringExtra("url"));
        // Before activation has answered, both links only say so.
        ActiveResponse.Data urlData = AppState.getInstance().getUrlData();
        // Null URL data stands for "not activated yet". It is put back at the end of this block so
        // that the visitor login that follows can go ahead.
        AppState.getInstance().setUrlData(null);
        screen.findViewById("tv_service_protocol").performClick();
        assertEquals(text("device_not_active"), ShadowToast.getTextOfLatestToast());
        screen.findViewById("tv_forgot_psd").performClick();
        assertEquals(text("device_not_active"), ShadowToast.getTextOfLatestToast());
        // Neither link started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        AppState.getInstance().setUrlData(urlData);

        screen.findViewById("visitor_login").performClick();
        waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("loginSuccess")));
        // A visitor login registers through sdk/register exactly once.
        assertEquals(1, server.count("sdk/register"));
    }

    @Test
    public void registerFromTheLoginScreenThenLogsIn() throws Exception {
        openLoginScreen().findViewById("ll_register").performClick();
        ObsessiveTeach register = launchNext(ObsessiveTeach.class);
        ((EditText) register.findViewById("register_et_name")).setText("newplayer");
        ((EditText) register.findViewById("register_et_psd")).setText("secret01");
        ((EditText) register.findViewById("register_et_psd_again")).setText("secret01");
        // One tap registers and then logs in, one request each, and the new account is saved first
        // in the "selectphone" list.
        register.findViewById("register_button").performClick();
        waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("loginSuccess")));
        assertEquals(1, server.count("sdk/register"));
        assertEquals(1, server.count("sdk/login"));
        assertEquals("newplayer", PreferenceUtil.getList(app, "selectphone").get(0).getAccount());
    }

    private ImpostorsMould openLoginScreen() {
        initChannel();
        channel.login(game);
        return launchNext(ImpostorsMould.class);
    }

    /** Taps login with the given fields; the latest toast after. */
    private String tapLogin(ImpostorsMould screen, String name, String password) {
        ((EditText) screen.findViewById("et_user_name")).setText(name);
        ((EditText) screen.findViewById("et_user_psd")).setText(password);
        screen.findViewById("tv_login").performClick();
        // If this tap shows no toast, the value returned is the toast from before.
        return ShadowToast.getTextOfLatestToast();
    }

    private ListView openAccountList(ImpostorsMould screen) {
        // The arrow opens a popup whose content holds the account list.
        screen.findViewById("iv_login_name_list").performClick();
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtil.getId(app, "account_list_view"));
    }

    private String text(String name) {
        // The string resource is found by its name at run time.
        return app.getString(ResourceUtil.getStringId(app, name));
    }
}
