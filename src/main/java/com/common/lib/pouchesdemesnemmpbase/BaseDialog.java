/*
 * Dialogs extend this and fill in five hooks that run once from onCreate, after which the views
 * are ready. The theme is looked up by the style name dialog, and layouts and views are looked up
 * by name with the dialog's context. Unlike BaseActivity, it keeps no context field and does not
 * register in ActivityStack.
 */
package com.common.lib.pouchesdemesnemmpbase;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.common.lib.util.ResourceUtil;

/**
 * Base dialog, in the "dialog" style: on create it reads its params, loads the layout, looks the
 * views up, fills them and sets the listeners, in that order.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "dialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog.onCreate runs on the first show, so the hooks run then and not in the
        // constructor.
        getExtraParams();
        loadViewLayout();
        findViewById();
        dialogInitView();
        dialogSetListener();
    }

    public void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }

    public View findViewById(String idName) {
        return findViewById(ResourceUtil.getId(getContext(), idName));
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void dialogInitView();

    protected abstract void dialogSetListener();
}
