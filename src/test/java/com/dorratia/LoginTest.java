package com.dorratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.common.lib.helloimperfectimmpui.ImpostorsMould;
import com.common.lib.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestSupport {

    @Test
    public void accountLoginFromTheLoginScreen() throws Exception {
        registerAccount("player01", "secret01");
        initChannel();
        channel.login(game);
        ImpostorsMould screen = launchNext(ImpostorsMould.class);
        ((EditText) screen.findViewById("et_user_name")).setText("player01");
        ((EditText) screen.findViewById("et_user_psd")).setText("secret01");
        screen.findViewById("tv_login").performClick();
        waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("loginSuccess")));
        assertTrue(screen.isFinishing());
    }
}
