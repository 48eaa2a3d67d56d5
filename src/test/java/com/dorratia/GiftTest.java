/*
 * Tests of the gift float window. After a visitor login the gift view is placed at fixed fractions
 * of the display and removed after a few seconds. With the server's gift_max_times at 1, a later
 * showFloatView shows nothing until the server sets gift_reset. loginAndSettle waits for both gift
 * requests before any check on the window.
 */
package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.common.lib.bestsellerterriblepwidget.GiftFloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GiftTest extends FloatTestSupport {

    private View gift() {
        // This returns null when no gift window is attached.
        return window(v -> v instanceof GiftFloatView);
    }

    /** A login asks for the gift twice (the SDK's login and the channel's listener): both answered. */
    private void loginAndSettle() {
        visitorLogin();
        waitFor(() -> server.count("sdk/iosComment") == 2);
        settle();
    }

    @Test
    public void giftFloatShowsAtTheConfiguredRatiosForItsDelay() {
        loginAndSettle();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) gift().getLayoutParams();
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        // x and y are fractions of the display, cast down: on a display 1000 px wide and 2000 px
        // tall, x is 800 and y is 600.
        assertEquals((int) (metrics.widthPixels * 0.8), params.x);
        assertEquals((int) (metrics.heightPixels * 0.3), params.y);
        // The main looper's clock is moved forward: the gift is still shown at 4 s and gone by 5
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(GiftFloatView.class, gift().getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(gift());
    }

    @Test
    public void giftFloatStopsAtMaxTimesUntilTheServerResets() {
        server.set("gift_max_times", "1");
        loginAndSettle();
        assertEquals(GiftFloatView.class, gift().getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        channel.showFloatView(game);
        // showFloatView makes a third gift request, and after one showing the answer leaves the
        // gift hidden.
        waitFor(() -> server.count("sdk/iosComment") == 3);
        settle();
        assertNull(gift());

        // When the server sets gift_reset, the next showFloatView brings the gift back.
        server.set("gift_reset", "1");
        channel.showFloatView(game);
        waitFor(() -> gift() != null);
    }
}
