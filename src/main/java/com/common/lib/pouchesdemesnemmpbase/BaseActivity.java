/*
 * Screens extend this, fill in the five hooks and handle their own clicks as the OnClickListener.
 * mContext is set before any hook runs. Each activity is added to ActivityStack on create and
 * removed on destroy. The string overloads resolve layout and view names through ResourceUtil.
 */
package com.common.lib.pouchesdemesnemmpbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.common.lib.util.ActivityStack;
import com.common.lib.util.ResourceUtil;

/**
 * Base screen: onCreate reads the extras, loads the layout, looks the views up, sets the listeners
 * and runs the screen's logic, in that order. Layouts and views are looked up by name.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that the hooks and their callbacks can use it as the context.
        mContext = this;
        ActivityStack.getInstance().add(this);
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    protected void onDestroy() {
        // Subclasses that override onDestroy must call super, or the stack keeps holding them.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    public void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(this, layoutName));
    }

    public View findViewById(String idName) {
        return findViewById(ResourceUtil.getId(this, idName));
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}
