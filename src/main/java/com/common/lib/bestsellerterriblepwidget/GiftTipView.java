/*
 * A plain View with no drawing code; its one method passes the value straight to setVisibility, so
 * the caller decides its size and content.
 */
package com.common.lib.bestsellerterriblepwidget;

import android.content.Context;
import android.view.View;

/**
 * The gift float's tip view that FloatWindowManager keeps.
 */
public class GiftTipView extends View {

    public GiftTipView(Context context) {
        super(context);
    }

    public void setVisibilityState(int visibility) {
        setVisibility(visibility);
    }
}
