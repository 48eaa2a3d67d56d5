/*
 * Password login screen for an account name passed in the "account" extra. The name is shown in
 * the name field, and a non-empty typed password is handed with it to AccountLoginUtil.login. The
 * hardware back key is swallowed, so only the back layout closes the screen.
 */
package com.common.lib.helloimperfectimmpui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.util.AccountLoginUtil;
import com.common.lib.util.ResourceUtil;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    private Context context = this;
    private EditText userNameInput;
    private EditText passwordInput;
    private Button loginButton;
    /**
     * Set from the intent; login uses this value even if the name field has been edited.
     */
    private String account;
    private String password;
    private View backLayout;

    @Override
    protected void loadViewLayout() {
        setContentView("idlecaprice");
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
    }

    @Override
    protected void findViewById() {
        userNameInput = (EditText) findViewById("et_user_name");
        passwordInput = (EditText) findViewById("et_user_psd");
        loginButton = (Button) findViewById("account_security_button");
        backLayout = findViewById("iv_login_back_rl");
        userNameInput.setText(account);
    }

    @Override
    protected void setListener() {
        loginButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        // Read untrimmed on every click, including the back tap, where it is unused.
        password = passwordInput.getText().toString();
        if (v.getId() == ResourceUtil.getId(context, "account_security_button")) {//登录
            if (!TextUtils.isEmpty(password)) {
                // Passes the account from the intent, not the text currently in userNameInput.
                AccountLoginUtil.login(LoginActivity.this, account, password);
            } else {
                Toast.makeText(context, ResourceUtil.getStringId(context, "login_psd_null"), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (v.getId() == ResourceUtil.getId(context, "iv_login_back_rl")) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press is consumed and does nothing; only repeated key events reach the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
