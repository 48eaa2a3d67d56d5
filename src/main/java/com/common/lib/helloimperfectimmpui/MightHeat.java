/*
 * Password-setting screen for the account passed in the "account" extra. Submitting with both
 * fields non-empty posts username, password and repassword to sdk/googleUpdatePwd. Code 1 logs
 * straight in through AccountLoginUtil with the new password, and any other code shows the server
 * message. The first back-key press is swallowed, so only the back layout closes the screen.
 */
package com.common.lib.helloimperfectimmpui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.bestsellerterriblepwidget.LoadingDialog;
import com.common.lib.net.callback.HttpCallback;
import com.common.lib.net.HttpRequest;
import com.common.lib.util.AccountLoginUtil;
import com.common.lib.util.NetworkErrorHandler;
import com.common.lib.util.ParamsFactory;
import com.common.lib.util.ResourceUtil;
import com.common.lib.pouchesdemesnemmpbase.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MightHeat extends BaseActivity {
    private EditText passwordEdit;
    private EditText repasswordEdit;
    private Button submitButton; //提交按钮
    /**
     * Read once by getExtraParams; it is shown in the label, sent as "username", and used for the
     * follow-up login.
     */
    private String account;   //用户名
    private TextView usernameText;
    private String password;   // 密码
    private String repassword;  // 密码
    private Context context = this;
    private View backLayout;


    //更新密码
    private void updatePassword(String password, String repassword) {
        // The request starts from ParamsFactory's common parameters, to which the account and both
        // password entries are added.
        HashMap<String, String> params = ParamsFactory.createParams();
        params.put("username", account);
        params.put("password", password);
        params.put("repassword", repassword);
        HttpRequest.post("sdk/googleUpdatePwd", params, new HttpCallback() {
            @Override
            public void onResponseData(String result) {
                try {
                    JSONObject rootJson = new JSONObject(result);
                    int code = rootJson.optInt("code");
                    String message = rootJson.optString("msg");
                    // On code 1 the same account logs in with the password just typed; this screen
                    // does not finish itself here.
                    if (code == 1) {
                        AccountLoginUtil.login((Activity) context, account, password);
                    } else {
                        NetworkErrorHandler.showMessage(context, message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                // Only the failure path dismisses the loading dialog (mode 3) in this class.
                LoadingDialog.dismissWithMode(3);
                Log.e("请求结果", msg);
                NetworkErrorHandler.showNetworkError(context);
            }
        });
    }


    @Override
    protected void getExtraParams() {
        account = getIntent().getStringExtra("account");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("squabblepardon");
    }

    @Override
    protected void findViewById() {
        passwordEdit = (EditText) findViewById("et_user_psw");
        repasswordEdit = (EditText) findViewById("again_et_user_psd");
        submitButton = (Button) findViewById("account_security_button");
        usernameText = (TextView) findViewById("text_username");
        backLayout = findViewById("iv_login_back_rl");
        // The label relies on getExtraParams having already read account; otherwise it shows
        // nothing.
        usernameText.setText(account);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        submitButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (repeat count 0) is consumed so the screen stays; repeats from a held
        // key and all other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 控件的点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Both fields are read on every click, back included; only emptiness is tested, so a
        // password of spaces passes the check.
        password = passwordEdit.getText().toString();
        repassword = repasswordEdit.getText().toString();
        if (v.getId() == ResourceUtil.getId(context, "account_security_button")) {
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(repassword)) {
                updatePassword(password, repassword);
            } else {
                Toast.makeText(context, ResourceUtil.getStringId(context, "The_input_cannot_be_null"), Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == ResourceUtil.getId(context, "iv_login_back_rl")) {
            finish();
        }
    }
}
