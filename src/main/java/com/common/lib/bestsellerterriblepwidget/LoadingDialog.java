/*
 * Shows modal loading dialogs and records each dialog with its progress view in two static lists
 * at the same index, so dismissal can reach every dialog shown since the lists were last cleared.
 * showLoading looks up the "loading" string and passes it to showLoadingWithMessage, which
 * inflates the layout, sets the text and shows the dialog unless the activity is finishing. Every
 * dismiss method ends in dismissWithModeAndCallback, which either cancels each dialog at once or
 * animates its progress view and cancels after a delay.
 */
package com.common.lib.bestsellerterriblepwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.util.ResourceUtil;
import com.common.lib.util.UiUtil;

import java.util.ArrayList;

public class LoadingDialog {

    /**
     * Both lists are appended together and cleared together, so index i of each refers to the same
     * dialog.
     */
    private static final ArrayList<Dialog> dialogs = new ArrayList<>();
    private static final ArrayList<CarelessTract> progressBars = new ArrayList<>();

    public interface DismissCallback {
        void dismiss();
    }

    public static void dismissAll() {
        dismissWithMode(-1);
    }

    public static void dismissWithMode(int mode) {
        dismissWithModeAndCallback(mode, null);
    }

    /**
     * mode <= 0 closes at once; any positive mode animates first. Every dialog shown since the
     * last dismiss is visited, then the lists are emptied.
     */
    public static void dismissWithModeAndCallback(int mode, DismissCallback callback) {
        for (int i = 0; i < dialogs.size(); i++) {
            Dialog d = dialogs.get(i);
            CarelessTract p = progressBars.get(i);

            if (mode <= 0) {
                dismissSafely(d);
            } else {
                // Mode 3 is passed on unchanged; any other positive mode becomes 2, e.g. 1 gives
                // 2.
                int animationMode = mode == 3 ? 3 : 2;
                // The callback goes to every dialog, so with two dialogs that have progress views
                // it runs twice; a dialog without a progress view is closed at once and does not
                // run it.
                dismissWithAnimation(p, d, animationMode, callback);
            }
        }
        // The lists are emptied at once even when dismissals are delayed, because each posted
        // runnable holds its own dialog reference.
        dialogs.clear();
        progressBars.clear();
    }

    public static void showLoading(Context context) {
        String message = UiUtil.getString(context, ResourceUtil.getStringId(context, "loading"));
        showLoadingWithMessage(context, message);
    }

    public static void showLoadingWithMessage(Context context, String message) {
        Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context, "dialog"));
        View layout = UiUtil.inflate(context, ResourceUtil.getLayoutId(context, "harebrainedpiety"));

        int width = UiUtil.getScreenWidth(context);
        int height = UiUtil.getScreenHeight(context);

        // The content view is fixed to a 150 by 150 dp square.
        layout.setLayoutParams(new LinearLayout.LayoutParams(UiUtil.dp2px(context, 150.0f),
                UiUtil.dp2px(context, 150.0f)));

        TextView messageView = (TextView) layout.findViewById(ResourceUtil.getId(context, "tvShow"));
        CarelessTract progress = (CarelessTract) layout.findViewById(ResourceUtil.getId(context, "progress_bar"));

        messageView.setText(message);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);

        dialogs.add(dialog);
        progressBars.add(progress);

        // The context must be an Activity here; a finishing activity gets no dialog shown, though
        // the dialog is still recorded in the lists.
        if (!((Activity) context).isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private static void dismissWithAnimation(CarelessTract progressBar, final Dialog dialog, int mode, final DismissCallback callback) {
        if (progressBar != null) {
            progressBar.showState(mode);
            // The dialog is cancelled 600 ms after the progress view is switched to the given
            // state.
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        dismissSafely(dialog);
                        callback.dismiss();
                    } else {
                        dismissSafely(dialog);
                    }
                }
            }, 600);
        } else {
            dismissSafely(dialog);
        }
    }

    /**
     * Cancelling only a showing dialog makes a second dismissal of the same dialog do nothing.
     */
    private static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
