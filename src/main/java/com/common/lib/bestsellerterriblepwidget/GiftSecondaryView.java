/*
 * A bare View that draws nothing of its own; setVisibilityState just forwards to setVisibility, so
 * callers give it any look and size.
 */
package com.common.lib.bestsellerterriblepwidget;

import android.content.Context;
import android.view.View;

/**
 * The gift float's secondary view that FloatWindowManager keeps.
 */
public class GiftSecondaryView extends View {

    public GiftSecondaryView(Context context) {
        super(context);
    }

    public void setVisibilityState(int visibility) {
        setVisibility(visibility);
    }
}
