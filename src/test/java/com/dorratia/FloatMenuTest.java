/*
 * Float menu tests. After a visitor login the menu shows the red unbound Google entry, the user
 * name and the visitor icon. The custom-service page opens with the saved token, and the close
 * buttons finish both screens. Before activation every tap only toasts.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.helloimperfectimmpui.ManyPolicy;
import com.common.lib.leapdoubtimmpweb.SocksBladders;
import com.common.lib.util.PreferenceUtil;
import com.dorratia.ninefuncdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest extends FloatTestSupport {

    @Test
    public void floatBallOpensTheMenuWithItsStatesAndPages() {
        visitorLogin();
        ManyPolicy menu = openMenu();
        assertEquals("【" + game.getString(R.string.Gotobind) + "】", text(menu, "tv_google_bind"));
        // An unbound entry shows the Gotobind label in #FF0E38.
        assertEquals(Color.parseColor("#FF0E38"), ((TextView) menu.findViewById("tv_google_bind")).getCurrentTextColor());
        assertEquals(AppState.getInstance().getUserInfo().getUserName(), text(menu, "tv_user_id"));
        assertEquals(R.drawable.login_type_visitor,
                shadowOf(((ImageView) menu.findViewById("iv_login_type")).getDrawable()).getCreatedFromResId());

        menu.findViewById("ll_custom_service").performClick();
        SocksBladders page = launchNext(SocksBladders.class);
        // The work-order page URL carries from=sdk and the current saved token.
        assertEquals("http://test-api.sdk.example/page/workorder?from=sdk&token=" + PreferenceUtil.get(game, "token", ""),
                shadowOf((WebView) page.findViewById("web_page_webview")).getLastLoadedUrl());
        page.findViewById("web_page_close").performClick();
        assertTrue(page.isFinishing());

        menu.findViewById("iv_close").performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void beforeActivationEveryClickOnlyToasts() {
        // With the server stopped, init never activates, so the menu is built directly rather than
        // opened from a float ball.
        server.stop();
        channel.init(game, callback);
        ManyPolicy menu = Robolectric.buildActivity(ManyPolicy.class).setup().get();
        menu.findViewById("iv_close").performClick();
        // Even the close button is blocked: it shows please_active_first and the menu stays open.
        assertEquals(game.getString(R.string.please_active_first), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
    }
}
