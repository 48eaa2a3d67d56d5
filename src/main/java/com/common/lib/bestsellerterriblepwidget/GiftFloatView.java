/*
 * Builds the gift float from a layout inflated into this LinearLayout, sets its image, and makes
 * the view its own click listener. Each construction raises a stored counter by one, so every new
 * instance counts as one show. params is only held for the caller, and release drops it together
 * with the listener.
 */
package com.common.lib.bestsellerterriblepwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;

/**
 * The gift float that FloatWindowManager adds to the window: a gift image with a word. A tap
 * hides it.
 */
public class GiftFloatView extends LinearLayout implements View.OnClickListener {
    private WindowManager.LayoutParams params;

    public GiftFloatView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "gift_float_view"), this, true);
        ImageView giftImage = (ImageView) findViewById(ResourceUtil.getId(context, "gift_float_image"));
        giftImage.setImageResource(ResourceUtil.getDrawableId(context, "gift_float_icon"));
        // The listener is the view itself, so a tap anywhere on it, on the image or the word,
        // reaches onClick.
        setOnClickListener(this);
        // Counts the shows, which getCommentGift holds against the server's max_times.
        PreferenceUtil.put(context, "giftcode", (int) PreferenceUtil.get(context, "giftcode", 0) + 1);
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public void release() {
        setOnClickListener(null);
        params = null;
    }

    public void setVisibilityState(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Only hides the view; it stays in the window and setVisibilityState can show it again.
        setVisibility(View.GONE);
    }
}
