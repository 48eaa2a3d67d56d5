package com.common.lib.bestsellerterriblepwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.common.lib.util.ResourceUtil;

/**
 * The gift float's tip view that FloatWindowManager keeps.
 */
public class SemidarknessTowed extends LinearLayout {

    public SemidarknessTowed(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "gift_tip_view"), this, true);
    }

    public void setVisibilityState(int visibility) {
        setVisibility(visibility);
    }
}
