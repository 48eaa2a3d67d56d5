/*
 * Keeps one process-wide set of overlay views (a float view, a tip view and a secondary view)
 * attached through the platform WindowManager, with the views, layout params and flags held in
 * static fields that every caller shares. resume obtains the WindowManager from the context,
 * refreshes the screen width and, while isShowing is false, either builds and adds the float view
 * through refresh and show or makes visible whichever view state records. show creates the float
 * view and its layout params, placing it at a fraction of the screen taken from the gift float
 * config, and refresh also drops the tip and secondary views. reset clears the flags and state and
 * detaches all three views, so the next resume starts over.
 */
package com.common.lib.bestsellerterriblepwidget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.common.lib.collectorideasmmpbean.AppState;

public class FloatWindowManager {
    public static final int STATE_FLOAT = 1;
    public static final int STATE_TIPS = 2;
    public static final int STATE_SECONDARY = 3;
    private static WindowManager windowManager;
    private static FloatWindowManager instance;
    public static boolean isVisibleFlag;
    public static boolean isFixedPosition = true;
    public static int state;
    private int screenWidth;
    private static GiftFloatView floatView;
    private static GiftTipView tipView;
    private static GiftSecondaryView secondaryView;
    private static WindowManager.LayoutParams layoutParams;
    private static boolean isShowing;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing isShowing and state first means the next resume takes the state 0 path and rebuilds
     * the float view through refresh.
     */
    public void reset(Context context) {
        isShowing = false;
        isVisibleFlag = false;
        state = 0;
        removeFloatView(context);
        removeTipView(context);
        removeSecondaryView(context);
    }

    public void show(Context context) {
        updateScreenSize(context);

        if (floatView == null) {
            floatView = new GiftFloatView(context);
            // layoutParams survives removeFloatView, so a re-created float view reuses the
            // previous params, including any x set by the non-fixed branch.
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // The position is the display size scaled by the configured ratio and truncated by
                // the cast, e.g. a width of 1080 and a ratio of 0.25 give x = 270.
                int x = (int) (context.getResources().getDisplayMetrics().widthPixels * Double.valueOf(AppState.getInstance().getGiftInfo().getFloatConfig().getXRatio()));
                int y = (int) (context.getResources().getDisplayMetrics().heightPixels * Double.valueOf(AppState.getInstance().getGiftInfo().getFloatConfig().getYRatio()));
                layoutParams.x = x;
                layoutParams.y = y;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        //非固定位置显示
        if (!isFixedPosition) {
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            floatView.measure(width, height);
            int orientation = context.getResources().getConfiguration().orientation;
            // Measuring with UNSPECIFIED gives the view's natural size before it is attached, so
            // its right edge sits on the screen edge, e.g. screenWidth 1080 and a measured width
            // of 120 give x = 960.
            layoutParams.x = screenWidth - floatView.getMeasuredWidth();
        }
        floatView.setParams(layoutParams);
        // Adding a view that already has a parent throws, so an already attached float view only
        // gets its params updated.
        if (floatView.getParent() == null) {
            windowManager.addView(floatView, layoutParams);
        }
        state = STATE_FLOAT;
    }

    public void updateScreenSize(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        Point point = new Point();
        // On API 23 and above, and only once resume has set windowManager, the real display width
        // (including system decoration areas) replaces the display-metrics width.
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            windowManager.getDefaultDisplay().getRealSize(point);
            screenWidth = point.x;
        }
    }

    public void removeTipView(Context context) {
        if (tipView != null) {
            if (context != null && windowManager != null) {
                windowManager.removeView(tipView);
            }
            tipView = null;
        }
    }

    public void removeSecondaryView(Context context) {
        if (secondaryView != null) {
            if (context != null && windowManager != null) {
                windowManager.removeView(secondaryView);
            }
            secondaryView = null;
        }
    }

    /**
     * The view is released before removal, and a failure from removeView is swallowed so the field
     * is still cleared.
     */
    public void removeFloatView(Context context) {
        if (floatView != null) {
            floatView.release();
            if (context != null && windowManager != null) {
                try {
                    windowManager.removeView(floatView);
                } catch (Exception e) {
                }
            }
            floatView = null;
        }
    }

    public void resume(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        updateScreenSize(context);
        // Repeated resume calls do nothing until reset clears isShowing.
        if (!isShowing) {
            isShowing = true;
            // State 0 means nothing has been shown since the last reset, so the float view is
            // built rather than re-shown.
            if (state == 0) {
                refresh(context);
            } else {
                switch (state) {
                    case STATE_FLOAT:
                        if (floatView != null) {
                            floatView.setVisibilityState(View.VISIBLE);
                        }
                        break;
                    case STATE_TIPS:
                        if (tipView != null) {
                            tipView.setVisibilityState(View.VISIBLE);
                        }
                        break;
                    case STATE_SECONDARY:
                        if (secondaryView != null) {
                            secondaryView.setVisibilityState(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    public void refresh(Context context) {
        show(context);
        removeTipView(context);
        removeSecondaryView(context);
    }
}
