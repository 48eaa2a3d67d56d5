/*
 * Shared steps for the float-ball tests. A visitor login is followed by finding overlay windows on
 * the game activity, tapping the float ball and waiting for the menu to load its bind state. Other
 * tests call visitorLogin before floatBall or openMenu, because the ball exists only after login.
 */
package com.dorratia;

import android.view.View;
import android.widget.TextView;

import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.common.lib.helloimperfectimmpui.ManyPolicy;
import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.util.ResourceUtil;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.Predicate;

/** Visitor login through the login screen, then the float ball and the float menu it opens. */
abstract class FloatTestSupport extends SdkTestSupport {

    void visitorLogin() {
        initChannel();
        channel.login(game);
        launchNext(ImpostorsMould.class).findViewById("visitor_login").performClick();
        waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("loginSuccess")));
    }

    /** The window views of the game activity's window manager that are of the given kind. */
    View window(Predicate<View> kind) {
        // This returns the first matching view, or null when there is none, so callers can assert
        // that a window is gone.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().stream().filter(kind).findFirst().orElse(null);
    }

    View floatBall() {
        // The float ball is found by its "float_ball" resource id, looked up at run time.
        return window(v -> v.getId() == ResourceUtil.getId(game, "float_ball"));
    }

    /** Taps the float ball and waits until sdk/getBindState has set the menu's entries. */
    ManyPolicy openMenu() {
        floatBall().performClick();
        ManyPolicy menu = launchNext(ManyPolicy.class);
        waitFor(() -> text(menu, "tv_mail_bind").startsWith("【"));
        return menu;
    }

    /**
     * This reads a TextView's text by string id through BaseActivity's findViewById.
     */
    static String text(BaseActivity screen, String id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
