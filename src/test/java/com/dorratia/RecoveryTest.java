/*
 * Drives password recovery end to end against the stub server. In the first test the player,
 * logged out, opens the recovery screen from the ImpostorsMould screen, deletes a stale saved
 * account, asks for a reset mail, sets a new password on the MightHeat screen and then signs in
 * with it on LoginActivity. The second test checks empty fields, server refusals and a non-JSON
 * answer. Both read their outcomes from the recorded reports, the latest toast and the server's
 * request counts, on the host that SdkTestSupport builds.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.lib.c.AccountInfo;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.helloimperfectimmpui.ForgotPasswordActivity;
import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.common.lib.helloimperfectimmpui.LoginActivity;
import com.common.lib.helloimperfectimmpui.MightHeat;
import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest extends SdkTestSupport {

    /**
     * Looks the field up by its resource name through BaseActivity's findViewById(String) and
     * replaces its text. The cast fails if the name belongs to a view that is not an EditText.
     */
    private static void type(BaseActivity screen, String field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Resolves a string resource by name, so assertions compare toasts with the text the app
     * itself shows.
     */
    private String string(String name) {
        return app.getString(ResourceUtil.getStringId(app, name));
    }

    /**
     * Counts every loginSuccess recorded so far. Because reports only grows within a test, waiting
     * for a count of 1 and then 2 tells the first login from the second.
     */
    private long logins() {
        return reports.stream().filter(r -> r.startsWith("loginSuccess")).count();
    }

    /**
     * Builds the screen directly with an "account" extra, as if another screen had started it.
     * setup takes it through create, start and resume. A null account still puts the extra in the
     * intent, with a null value.
     */
    private <T extends Activity> T open(Class<T> screen, String account) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("account", account)).setup().get();
    }

    @Test
    public void recoveryFromTheLoginScreenReplacesThePassword() throws Exception {
        // The account is made on the server from another device, so the only local trace of it is
        // the list saved next.
        registerAccount("player01", "secret01");
        // Two saved accounts under "selectphone", with the stale one first, so deleting row 0 must
        // leave exactly the player's entry.
        PreferenceUtil.saveList(app, new ArrayList<>(Arrays.asList(new AccountInfo("stale0001", "x", "9"),
                new AccountInfo("player01", "secret01", "100001"))), "selectphone");
        initChannel();
        channel.login(game);
        // launchNext takes the ImpostorsMould intent that login started. The forgot-password tap
        // then starts the recovery screen, which the next line creates.
        launchNext(ImpostorsMould.class).findViewById("tv_forgot_psd").performClick();
        ForgotPasswordActivity forgot = launchNext(ForgotPasswordActivity.class);

        // The drop-down: deleting the first saved account, after its confirmation, shows the next.
        forgot.findViewById("iv_login_name_list").performClick();
        // The drop-down opens as a PopupWindow, so the list is read from Robolectric's latest
        // popup and not from the activity's views.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtil.getId(app, "account_list_view"));
        // getView builds row 0 outside any layout pass only to reach its delete button. The
        // deletion takes effect only after the confirmation dialog is accepted.
        list.getAdapter().getView(0, null, list).findViewById(ResourceUtil.getId(app, "account_row_delete")).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(app, "deleteaccount_confirm")).performClick();
        List<AccountInfo> saved = PreferenceUtil.getList(app, "selectphone");
        assertEquals(1, saved.size());
        // With the stale account gone, the username field shows the one account that is left.
        assertEquals("player01", ((TextView) forgot.findViewById("findpsw_et_username")).getText().toString());

        type(forgot, "findpsw_et_mailbox", "player01@example.com");
        forgot.findViewById("sdk_findpsw_notarize").performClick();
        // The recovery screen finishes when the mail request succeeds, and only then is the
        // MightHeat screen it started created.
        waitFor(forgot::isFinishing);
        MightHeat reset = launchNext(MightHeat.class);
        assertEquals("player01", ((TextView) reset.findViewById("text_username")).getText().toString());
        type(reset, "et_user_psw", "newpass01");
        type(reset, "again_et_user_psd", "newpass01");
        reset.findViewById("account_security_button").performClick();
        // Saving the new password logs the player in, which gives the first loginSuccess.
        waitFor(() -> logins() == 1);

        // LoginActivity: the old password no longer works, the new one logs that account in.
        LoginActivity login = open(LoginActivity.class, "player01");
        type(login, "et_user_psd", "secret01");
        login.findViewById("account_security_button").performClick();
        // This toast text comes from the server's answer, hence the literal string rather than a
        // resource.
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "et_user_psd", "newpass01");
        login.findViewById("account_security_button").performClick();
        waitFor(() -> logins() == 2);
        // The refused attempt also reaches sdk/login and counts alongside the successful ones.
        assertEquals(3, server.count("sdk/login"));
    }

    @Test
    public void emptyFieldsAndRefusalsSendNothingOrShowTheServersMessage() throws Exception {
        registerAccount("player01", "secret01");
        initChannel();
        // Opened without an account, so the username field starts empty and the first click stops
        // at the username check.
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, null);
        type(forgot, "findpsw_et_mailbox", "player01@example.com");
        forgot.findViewById("sdk_findpsw_notarize").performClick();
        // Local validation toasts at once, so no waitFor is needed before reading the toast.
        assertEquals(string("login_account_null"), ShadowToast.getTextOfLatestToast());
        type(forgot, "findpsw_et_username", "player01");
        // An address of spaces alone is treated like an empty one.
        type(forgot, "findpsw_et_mailbox", "  ");
        forgot.findViewById("sdk_findpsw_notarize").performClick();
        assertEquals(string("email_null"), ShadowToast.getTextOfLatestToast());
        type(forgot, "findpsw_et_mailbox", "not-an-email");
        forgot.findViewById("sdk_findpsw_notarize").performClick();
        // "not-an-email" passes the local checks, and the server refuses it with its own message.
        // The screen stays open.
        waitFor(() -> "email does not match".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());
        // An answer that is no JSON (an HTML page) closes the loading and says the request failed.
        String baseUrl = AppState.getInstance().getBaseUrl();
        // AppState is a singleton, so changing its base URL redirects every later request. It is
        // restored below, before the reset request is sent.
        AppState.getInstance().setBaseUrl(baseUrl + "page/");
        forgot.findViewById("sdk_findpsw_notarize").performClick();
        waitFor(() -> string("network_error").equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog the request opened must be closed again when the request fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(forgot.isFinishing());
        AppState.getInstance().setBaseUrl(baseUrl);

        // No reset was asked for this account, so the server refuses the new password.
        MightHeat reset = open(MightHeat.class, "player01");
        type(reset, "et_user_psw", "newpass01");
        reset.findViewById("account_security_button").performClick();
        // With the confirmation field still empty the screen refuses locally and sends nothing.
        assertEquals(string("The_input_cannot_be_null"), ShadowToast.getTextOfLatestToast());
        type(reset, "again_et_user_psd", "newpass01");
        reset.findViewById("account_security_button").performClick();
        waitFor(() -> "no password reset asked".equals(ShadowToast.getTextOfLatestToast()));

        LoginActivity login = open(LoginActivity.class, "player01");
        login.findViewById("account_security_button").performClick();
        // No password typed, so the screen toasts locally and sends no request.
        assertEquals(string("login_psd_null"), ShadowToast.getTextOfLatestToast());
        // Lets any request still under way arrive before the counts below are read.
        settle();
        // Only the not-an-email click is counted here. The empty-field clicks never send, and the
        // request made under the changed base URL is not counted under this path.
        assertEquals(1, server.count("sdk/findPwdSendEmail"));
        assertEquals(1, server.count("sdk/googleUpdatePwd"));
        assertEquals(0, server.count("sdk/login"));
        assertEquals(0, logins());
    }
}
