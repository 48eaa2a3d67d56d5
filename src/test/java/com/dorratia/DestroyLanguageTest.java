/*
 * Tests of language switching and of the channel's destroy. A language switch stores the language
 * and sends one EVENT_REFRESH_LANGUAGE broadcast. The login and menu screens then add that
 * language to the protocol and privacy page URLs. onDestroy removes the float ball and gift
 * windows and clears the login and URL data held in AppState.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.common.lib.bestsellerterriblepwidget.GiftFloatView;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.common.lib.helloimperfectimmpui.ManyPolicy;
import com.common.lib.pouchesdemesnemmpbase.GameBaseCommonApi;
import com.common.lib.util.LanguageUtil;
import com.common.lib.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DestroyLanguageTest extends SdkTestSupport {

    /** The windows over the game other than the screens' own. */
    private List<View> windows() {
        // Views are read from the window manager's shadow, and DecorViews are dropped so that only
        // overlay windows such as the float ball and the gift remain.
        ShadowWindowManagerImpl shadow = Shadow.extract(game.getSystemService(WindowManager.class));
        List<View> views = new ArrayList<>(shadow.getViews());
        views.removeIf(v -> v.getClass().getSimpleName().equals("DecorView"));
        return views;
    }

    private String nextPageUrl() {
        return shadowOf(app).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void languageIsReadByTheScreensAndDestroyRemovesTheFloatWidgets() {
        server.set("gift_delay", "600");
        initChannel();
        GameBaseCommonApi.getInstance().languageSwitch(game, "zh_TW");
        // The second switch, to fr_FR, changes nothing: the language stays zh_TW and only the
        // first switch sent a broadcast.
        GameBaseCommonApi.getInstance().languageSwitch(game, "fr_FR");
        assertEquals("zh_TW", LanguageUtil.getLanguage(game));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.example.action", sent.get(0).getAction());
        assertEquals("EVENT_REFRESH_LANGUAGE", sent.get(0).getStringExtra("msg"));

        channel.login(game);
        ImpostorsMould login = launchNext(ImpostorsMould.class);
        login.findViewById("tv_service_protocol").performClick();
        // The stored language, not the device locale, is the language parameter of the page URL.
        assertEquals("http://test-api.sdk.example/page/protocol?language=zh_TW", nextPageUrl());
        login.findViewById("visitor_login").performClick();
        waitFor(() -> windows().stream().anyMatch(v -> v instanceof GiftFloatView));
        // After the visitor login, the float ball and the gift view are the two windows over the
        // game.
        assertEquals(2, windows().size());
        windows().stream().filter(v -> v.getId() == ResourceUtil.getId(game, "float_ball")).findFirst().get()
                .performClick();
        launchNext(ManyPolicy.class).findViewById("tv_privace_protocol").performClick();
        assertEquals("http://test-api.sdk.example/page/privacy?language=zh_TW", nextPageUrl());

        // Destroy removes both windows, clears the login state and leaves no URL data.
        channel.onDestroy(game);
        assertEquals(0, windows().size());
        assertFalse(AppState.getInstance().isLogin());
        assertNull(AppState.getInstance().getUrlData());
    }
}
