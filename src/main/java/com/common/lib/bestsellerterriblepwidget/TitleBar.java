/*
 * Title bar built from XML whose back view finishes the hosting activity unless a caller replaces
 * that listener. The constructor inflates the layout into this view, binds the back view with this
 * object as its listener, and then sets the background. onMeasure rewrites the layout params on
 * every measure pass.
 */
package com.common.lib.bestsellerterriblepwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.util.ResourceUtil;
import com.common.lib.util.UiUtil;

public class TitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Cast to FrameLayout in bindViews, so the layout's imBack view must be a FrameLayout or the
     * constructor throws ClassCastException.
     */
    private FrameLayout backButton;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
        // Set after inflation so this view always has a white background behind the inflated
        // content.
        setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "suchsilver"), this, true);
    }

    private void bindViews() {
        TextView titleView = (TextView) this.findViewById(ResourceUtil.getId(getContext(), "tvTitle"));
        backButton = (FrameLayout) this.findViewById(ResourceUtil.getId(getContext(), "imBack"));
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only an Activity context can be finished; with any other context the click does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getLayoutParams is non-null only once the view has a parent, which holds whenever
        // measure runs inside a layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Overrides the size given by the parent: full width and 45 dp converted to pixels. The
        // parent reads these on its next measure, not the one just done.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = UiUtil.dp2px(getContext(), 45.0f);
    }

    /**
     * Replaces the default finish-on-click listener set in bindViews.
     */
    public void setLeftBtnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
