/*
 * Asks the user to confirm deleting a named account. The layout's message gets the name appended;
 * cancel just dismisses, and confirm dismisses and then calls the supplied ConfirmListener.
 */
package com.common.lib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.lib.listener.ConfirmListener;
import com.common.lib.util.ResourceUtil;
import com.common.lib.pouchesdemesnemmpbase.BaseDialog;

public class DeleteAccountDialog extends BaseDialog implements View.OnClickListener{
	private Context context;
	private String accountName;
	private ConfirmListener callback;
	private RelativeLayout cancelButton, confirmButton;
	private TextView messageText;
	public DeleteAccountDialog(Context context, String accountName, ConfirmListener callback) {
		super(context);
		this.context = context;
		this.accountName = accountName;
		this.callback = callback;
	}

	@Override
	protected void dialogSetListener() {
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void dialogInitView() {
		// Appends the name in brackets with no space, so text "Delete account" with name "bob"
		// becomes "Delete account[bob]"; a null name shows as "[null]".
		messageText.setText(messageText.getText() + "[" + accountName+"]");
	}

	@Override
	protected void findViewById() {
		cancelButton = (RelativeLayout)findViewById("deleteaccount_cancel");
		confirmButton = (RelativeLayout)findViewById("deleteaccount_confirm");
		messageText = (TextView)findViewById("deleteaccount_text");
	}

	@Override
	protected void getExtraParams() {

	}

	@Override
	protected void loadViewLayout() {
		setContentView("crookscupola");
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceUtil.getId(context, "deleteaccount_cancel")) {
			dismiss();
		} else if(v.getId() == ResourceUtil.getId(context, "deleteaccount_confirm")) {
			// The dialog is dismissed before the listener runs, and a null listener throws only at
			// this point.
			dismiss();
			callback.onConfirm();
		}
	}


}
