/*
 * Asks whether to quit. Confirm ends the whole app rather than just closing the dialog, while
 * cancel dismisses it and leaves the activity running.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.common.lib.util.Logger;
import com.common.lib.util.ResourceUtil;
import com.common.lib.pouchesdemesnemmpbase.BaseDialog;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

    private Button confirmButton;
    private Button cancelButton;
    /**
     * Used both for resource id lookups in onClick and as the activity to finish on confirm.
     */
    private Activity activity;

    public ExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void dialogSetListener() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void dialogInitView() {
    }

    @Override
    protected void findViewById() {
        confirmButton = (Button) findViewById("exit_confirm_btn");
        cancelButton = (Button) findViewById("exit_cancel_btn");
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView("helperoverturned");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceUtil.getId(activity, "exit_confirm_btn")) {
            try {
                // Shutdown goes in three steps: finish the activity, exit the runtime with status
                // 0, then kill this process by its own pid.
                Logger.log("confirm ");
                activity.finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                // Any exception from those steps is logged at info level under the tag "error",
                // and the dialog is left as it is.
                Log.i("error",e.getMessage());
            }
        } else if(v.getId() == ResourceUtil.getId(activity, "exit_cancel_btn")) {
            Logger.log("cannel ");
            dismiss();
        }
    }
}
