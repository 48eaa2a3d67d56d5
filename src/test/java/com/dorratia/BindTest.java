/*
 * Tests of account binding started from the float menu (ManyPolicy) after a visitor or Google
 * login. Each bind is driven through its screen. The sign-in activities started for a result are
 * answered by hand with Robolectric result intents, and errors are checked against the latest
 * toast. A bind succeeds when its screen finishes and a reopened menu shows that entry with the
 * bound label in 【】.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.lib.helloimperfectimmpui.BeforeInquiry;
import com.common.lib.helloimperfectimmpui.BindPhoneActivity;
import com.common.lib.helloimperfectimmpui.CampedQuarters;
import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.common.lib.helloimperfectimmpui.ManyPolicy;
import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;
import com.dorratia.ninefuncdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindTest extends FloatTestSupport {

    /**
     * This builds the menu's bound label: the already_bind string inside 【】.
     */
    private String bound() {
        return "【" + game.getString(R.string.already_bind) + "】";
    }

    private static void type(BaseActivity screen, String id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The latest toast must equal the given string resource.
     */
    private void toasted(int string) {
        assertEquals(game.getString(string), ShadowToast.getTextOfLatestToast());
    }

    /** Answers the sign-in the screen started: its own intent back signs in, null data cancels. */
    private static void signIn(Activity screen, int requestCode, boolean ok) {
        // The activity the screen started for a result must carry the expected request code.
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // On success the started intent itself comes back as the result data. On cancel the data
        // is null with RESULT_CANCELED.
        shadowOf(screen).receiveResult(started.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                ok ? started.intent : null);
    }

    @Test
    public void googleAndFacebookBindFromTheMenu() {
        visitorLogin();
        // The token from before the bind is kept so the test can show that the Google bind
        // replaced it.
        String token = (String) PreferenceUtil.get(game, "token", "");
        ManyPolicy menu = openMenu();
        menu.findViewById("tv_google_bind").performClick();
        // A cancelled sign-in shows google_service_null and leaves the menu open.
        signIn(menu, 9001, false);
        toasted(R.string.google_service_null);
        assertFalse(menu.isFinishing());
        menu.findViewById("tv_google_bind").performClick();
        signIn(menu, 9001, true);
        waitFor(menu::isFinishing);
        assertNotEquals(token, PreferenceUtil.get(game, "token", ""));

        // The menu is reopened so that it fetches the new bind state.
        menu = openMenu();
        assertEquals(bound(), text(menu, "tv_google_bind"));
        menu.findViewById("tv_facebook_bind").performClick();
        signIn(menu, 64206, true);
        waitFor(menu::isFinishing);
        assertEquals(bound(), text(openMenu(), "tv_facebook_bind"));
    }

    @Test
    public void mailAndPhoneBindFromTheMenu() {
        visitorLogin();
        openMenu().findViewById("tv_mail_bind").performClick();
        BeforeInquiry mail = launchNext(BeforeInquiry.class);
        mail.findViewById("mail_bind_button").performClick();
        // An empty email is refused with email_null before any request is sent.
        toasted(R.string.email_null);
        type(mail, "mail_bind_et_email", "player@example.com");
        mail.findViewById("mail_bind_button").performClick();
        waitFor(mail::isFinishing);

        ManyPolicy menu = openMenu();
        assertEquals(bound(), text(menu, "tv_mail_bind"));
        menu.findViewById("tv_phone_bind").performClick();
        BindPhoneActivity phone = launchNext(BindPhoneActivity.class);
        TextView send = (TextView) phone.findViewById("getsmscode_btn");
        send.performClick();
        toasted(R.string.Mobile_phone_number_cannot_be_empty);
        type(phone, "et_user_name", "5550100");
        send.performClick();
        // A number without an area code is refused with Please_select_the_area_code.
        toasted(R.string.Please_select_the_area_code);
        phone.findViewById("select_ll").performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        ListView codes = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtil.getId(game, "select_listview"));
        // Clicking the first row of the area-code popup fills select_text with "86".
        codes.performItemClick(codes.getAdapter().getView(0, null, codes), 0, 0);
        assertEquals("86", text(phone, "select_text"));
        send.performClick();
        // After a send, the button counts down as digits followed by "S" and stays disabled.
        waitFor(() -> send.getText().toString().matches("\\d+S"));
        assertFalse(send.isEnabled());
        // The server stores the code under the area code joined to the number: "86" plus "5550100"
        // gives "865550100".
        type(phone, "et_user_psd", server.lastSmsCode("865550100"));
        phone.findViewById("confirmtext").performClick();
        waitFor(phone::isFinishing);
        assertEquals(bound(), text(openMenu(), "tv_phone_bind"));
    }

    @Test
    public void platformAccountBindAfterAGoogleLogin() {
        // This login goes through Google, so the Google bind row is hidden and the platform row
        // offers Change_account_link.
        initChannel();
        channel.login(game);
        ImpostorsMould login = launchNext(ImpostorsMould.class);
        login.findViewById("google_login").performClick();
        signIn(login, 9001, true);
        waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("loginSuccess")));

        floatBall().performClick();
        ActivityController<ManyPolicy> open = startNext(ManyPolicy.class);
        ManyPolicy menu = open.get();
        waitFor(() -> text(menu, "tv_mail_bind").startsWith("【"));
        assertEquals(View.GONE, menu.findViewById("ll_google_bind").getVisibility());
        assertEquals("【" + game.getString(R.string.Change_account_link) + "】", text(menu, "tv_platform_bind"));
        menu.findViewById("tv_platform_bind").performClick();
        CampedQuarters bind = launchNext(CampedQuarters.class);
        type(bind, "platform_bind_et_name", "platform01");
        type(bind, "platform_bind_et_psd", "secret01");
        // A second password that does not match ("secret02" against "secret01") is refused with
        // register_psd_differ.
        type(bind, "platform_bind_et_psd_again", "secret02");
        bind.findViewById("platform_bind_button").performClick();
        toasted(R.string.register_psd_differ);
        type(bind, "platform_bind_et_psd_again", "secret01");
        bind.findViewById("platform_bind_button").performClick();
        waitFor(bind::isFinishing);
        // The test waits until the menu's platform entry reads bound, and then requires that menu
        // instance to be destroyed.
        waitFor(() -> bound().equals(text(open.get(), "tv_platform_bind")));
        assertTrue(menu.isDestroyed());
    }
}
