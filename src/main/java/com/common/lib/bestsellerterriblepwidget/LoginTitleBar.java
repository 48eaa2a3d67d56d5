/*
 * Title bar that inflates its own layout in the constructor and keeps one back view from it. Only
 * the two-argument constructor exists, so it is built from XML. The back action has no default;
 * callers wire it through setLeftBtnClickListener.
 */
package com.common.lib.bestsellerterriblepwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.common.lib.util.ResourceUtil;

public class LoginTitleBar extends LinearLayout {

    /**
     * Set once in bindViews; the inflated layout must hold an iv_login_back view, or this stays
     * null and setLeftBtnClickListener throws.
     */
    private View backButton;

    public LoginTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        // attachToRoot is true, so the layout's views become children of this view; bindViews must
        // run after this or findViewById finds nothing.
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "bedsteadsunfortunately"), this, true);
    }

    private void bindViews() {
        backButton = findViewById(ResourceUtil.getId(getContext(), "iv_login_back"));
    }

    /**
     * Replaces any previous listener on the back view bound in the constructor.
     */
    public void setLeftBtnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
