/*
 * Keeps the float ball window in static fields that show and hide share. show inflates the ball,
 * sets its background and a tap that starts ManyPolicy, and adds it at the left edge as an
 * application window that never takes focus. hide removes it and clears both fields so a later
 * show builds it anew. The context passed to show stays held by the click listener until hide
 * runs.
 */
package com.common.lib.bestsellerterriblepwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.common.lib.helloimperfectimmpui.ManyPolicy;
import com.common.lib.util.ResourceUtil;
import com.common.lib.util.UiUtil;

/**
 * The float ball over the game activity; one at most. A tap opens the float menu.
 */
public class FloatViewManager {
    private static View floatBall;
    private static WindowManager windowManager;

    public static void show(final Context context) {
        // A second show while a ball is up returns at once, even with another context, so the
        // first ball and its context stay.
        if (floatBall != null) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatBall = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "float_ball_view"), null);
        floatBall.setBackgroundResource(ResourceUtil.getDrawableId(context, "float_ball_icon"));
        floatBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ManyPolicy.class));
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION windows need an activity window token, so show is meant to get an
        // Activity context; FLAG_NOT_FOCUSABLE leaves key input and focus with the game.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        // Only y is converted from dp; x is 0 and the gravity is LEFT and TOP, so the ball sits
        // flush with the left edge, 120 dp down.
        params.y = UiUtil.dp2px(context, 120.0f);
        windowManager.addView(floatBall, params);
    }

    public static void hide(Context context) {
        if (floatBall == null) {
            return;
        }
        // Removed through the window manager it was added with; a window already gone is ignored.
        try {
            windowManager.removeView(floatBall);
        } catch (Exception e) {
        }
        // Both fields are cleared even when removeView threw, so a later show never treats a lost
        // window as live.
        floatBall = null;
        windowManager = null;
    }
}
