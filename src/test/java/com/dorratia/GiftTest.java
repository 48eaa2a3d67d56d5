package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.common.lib.bestsellerterriblepwidget.RegeneratedLawn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GiftTest extends FloatTestSupport {

    private View gift() {
        return window(v -> v instanceof RegeneratedLawn);
    }

    @Test
    public void giftFloatShowsAtTheConfiguredRatiosForItsDelay() {
        visitorLogin();
        waitFor(() -> gift() != null);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) gift().getLayoutParams();
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        assertEquals((int) (metrics.widthPixels * 0.8), params.x);
        assertEquals((int) (metrics.heightPixels * 0.3), params.y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(RegeneratedLawn.class, gift().getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(gift());
    }

    @Test
    public void noGiftFloatOnceMaxTimesIsReached() {
        server.set("gift_max_times", "0");
        visitorLogin();
        waitFor(() -> server.count("sdk/iosComment") > 0);
        settle();
        assertNull(gift());
    }
}
