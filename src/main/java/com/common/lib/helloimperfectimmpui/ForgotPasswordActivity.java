/*
 * Password recovery screen that takes an account name and an email address and posts both to
 * sdk/findPwdSendEmail, showing a loading dialog while the request runs. On code 1 it opens
 * MightHeat with the email and account name and finishes. The name can be picked from a dropdown
 * of accounts saved under the preference key selectphone. That popup is built in getExtraParams
 * and toggled by a button, and the popupShowing flag tracks its visibility and is reset by a
 * dismiss listener. Removing an account rewrites the saved list and refills the name field from
 * what remains.
 */
package com.common.lib.helloimperfectimmpui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.lib.c.AccountInfo;
import com.common.lib.bestsellerterriblepwidget.LoadingDialog;
import com.common.lib.net.HttpRequest;
import com.common.lib.net.callback.HttpCallback;
import com.common.lib.listener.AccountRemoveListener;
import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.popup.AccountListPopup;
import com.common.lib.util.Logger;
import com.common.lib.util.NetworkErrorHandler;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ForgotPasswordActivity extends BaseActivity {

    private EditText emailEdit;
    private String email;
    private Context context = this;
    private EditText usernameEdit;
    private String userName;
    //名称下拉按钮
    private ImageView nameListButton;
    //切换下拉菜单
    private AccountListPopup<AccountInfo> nameListPopup;
    /**
     * Loaded once in getExtraParams; item clicks index into this list by position.
     */
    private List<AccountInfo> accountList = null;
    /**
     * Mirrors whether the dropdown is shown, so the list button can toggle it open or closed.
     */
    private Boolean popupShowing = false;
    private View loginView;
    private View confirmButton;
    private ImageView backButton;
    private RelativeLayout backLayout;
    /**
     * Optional name from the extra "name", used to prefill the account field.
     */
    private String presetName;

    @Override
    protected void loadViewLayout() {
        setContentView("envelopeshumming");
    }

    @Override
    protected void getExtraParams() {
        presetName = getIntent().getStringExtra("name");
        accountList = PreferenceUtil.getList(context, "selectphone");
        // The three listeners are field initializers, so they are already assigned when this runs
        // during getExtraParams.
        nameListPopup = new AccountListPopup<AccountInfo>(this, accountList, itemClickListener, phoneSelectListener);
        nameListPopup.setOnDismissListener(popupDismissListener);
    }

    @Override
    protected void findViewById() {
        emailEdit = (EditText) findViewById("findpsw_et_mailbox");
        usernameEdit = (EditText) findViewById("findpsw_et_username");
        confirmButton = findViewById("sdk_findpsw_notarize");
        backButton = (ImageView) findViewById("finspsw_back");
        backLayout = (RelativeLayout) findViewById("finspsw_back_rl");
        nameListButton = (ImageView) findViewById("iv_login_name_list");
        // This button's click listener is set here, not in setListener.
        nameListButton.setOnClickListener(this);
        loginView = findViewById("login_view");
        // A missing or empty extra leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(presetName)) {
            usernameEdit.setText(presetName);
        }
    }

    @Override
    protected void setListener() {
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        // A code of 1 opens MightHeat with the trimmed email and account name and finishes this
        // screen, so going back from the reset page skips it. Any other code shows the server's
        // message and keeps the screen open to correct the input.
        if (v.getId() == ResourceUtil.getId(this, "sdk_findpsw_notarize")) {// 确定
            sendResetEmail();
        } else if (v.getId() == ResourceUtil.getId(context, "finspsw_back") || v.getId() == ResourceUtil.getId(context, "finspsw_back_rl")) {// 返回
            finish();
        } else if (v.getId() == ResourceUtil.getId(context, "iv_login_name_list")) {
            // Open popups are dismissed, closed ones are shown under loginView, and the flag flips
            // to match.
            if (popupShowing) {
                popupShowing = false;
                if (nameListPopup != null) {
                    nameListPopup.dismiss();
                }
            } else {
                popupShowing = true;
                if (nameListPopup != null) {
                    nameListPopup.showAsDropDown(loginView);
                }
            }
        }
    }

    //发送邮件
    private void sendResetEmail() {
        // Both inputs are trimmed, so input made only of spaces counts as empty.
        userName = usernameEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();

        //账号为空
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(context, ResourceUtil.getStringId(context, "login_account_null"), Toast.LENGTH_SHORT).show();
            return;
        }

        //邮箱为空
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, ResourceUtil.getStringId(context, "email_null"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown only after validation, so the early returns above never leave it
        // open.
        LoadingDialog.showLoading(context);
        // Only email and name are sent; unlike the other requests, this one adds no ParamsFactory
        // base parameters or token.
        HashMap<String, String> params = new HashMap<>();
        //邮箱：用于重置的邮箱
        params.put("email", email);
        //游戏用户名
        params.put("name", userName);
        HttpRequest.post("sdk/findPwdSendEmail", params, new HttpCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                Logger.log("请求结果", msg);
                //提示内容
                NetworkErrorHandler.showError(context);
                // Each outcome (failure, code 1, other code, parse error) dismisses the loading
                // dialog.
                LoadingDialog.dismissAll();
            }

            @Override
            public void onResponseData(String result) {
                Logger.log("请求结果", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("code");
                    String msg = object.optString("msg");
                    if (status == 1) {
                        // MightHeat receives the trimmed values under the keys email and account.
                        Intent intent = new Intent(context, MightHeat.class);
                        //邮箱
                        intent.putExtra("email", email);
                        //账号名称
                        intent.putExtra("account", userName);
                        startActivity(intent);
                        LoadingDialog.dismissAll();
                        finish();
                    } else {
                        LoadingDialog.dismissAll();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is reported to the user as a network error.
                    e.printStackTrace();
                    LoadingDialog.dismissAll();
                    NetworkErrorHandler.showError(context);
                }
            }
        });
    }

    //popup消失的监听
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Runs on every dismissal, including touches outside the popup, so the toggle state
            // stays in sync.
            popupShowing = false;
        }
    };


    //账号点击删除之后的回调
    private AccountRemoveListener phoneSelectListener = new AccountRemoveListener() {
        @Override
        public void onRemove(int position, List<AccountInfo> temList) {
            if (temList != null && temList.size() > 0) {
                temList.remove(position);
                PreferenceUtil.saveList(context, temList, "selectphone");
                List<AccountInfo> remainingAccounts = PreferenceUtil.getList(ForgotPasswordActivity.this, "selectphone");
                if (remainingAccounts != null && remainingAccounts.size() > 0) {
                    AccountInfo accountInfo = remainingAccounts.get(0);
                    usernameEdit.setText(accountInfo.getName());
                } else {
                    usernameEdit.setText(null);
                }
            }
        }
    };

    // 下拉框item点击选中的监听
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            nameListPopup.dismiss();
            popupShowing = false;
            // Position indexes accountList as loaded in getExtraParams.
            AccountInfo accountInfo = accountList.get(position);
            String name = accountInfo.getName();
            usernameEdit.setText(name);
        }

    };

}
