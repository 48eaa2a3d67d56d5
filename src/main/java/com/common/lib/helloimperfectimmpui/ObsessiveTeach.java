/*
 * Creates a new plain account from a name and a password typed twice, then signs in with them.
 * validateAndRegister trims the three fields and runs checkAccount, which CampedQuarters also
 * uses, so both screens share the same rules and messages. A valid form is posted to sdk/register
 * while a loading dialog shows. A reply code of 1 closes this screen and passes the name and
 * password to AccountLoginUtil.login. Back, from the control or the system key, always reopens
 * ImpostorsMould before closing.
 */
package com.common.lib.helloimperfectimmpui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.lib.bestsellerterriblepwidget.LoadingDialog;
import com.common.lib.net.HttpRequest;
import com.common.lib.net.callback.HttpCallback;
import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.util.AccountLoginUtil;
import com.common.lib.util.NetworkErrorHandler;
import com.common.lib.util.ParamsFactory;
import com.common.lib.util.ResourceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register screen: a new account name and password; on success it logs in with them.
 */
public class ObsessiveTeach extends BaseActivity {
    private EditText nameEdit;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private View registerButton;
    private View backView;

    /**
     * Starts the screen from any activity with no extras, since getExtraParams reads none.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, ObsessiveTeach.class));
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView("register_screen");
    }

    @Override
    protected void findViewById() {
        nameEdit = (EditText) findViewById("register_et_name");
        passwordEdit = (EditText) findViewById("register_et_psd");
        passwordAgainEdit = (EditText) findViewById("register_et_psd_again");
        registerButton = findViewById("register_button");
        backView = findViewById("register_back");
    }

    @Override
    protected void setListener() {
        registerButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "register_button")) {
            validateAndRegister();
        } else if (v.getId() == ResourceUtil.getId(mContext, "register_back")) {
            backToLogin();
        }
    }

    @Override
    public void onBackPressed() {
        // The login screen ignores back, so leaving here must lead back to it.
        backToLogin();
    }

    private void backToLogin() {
        // ImpostorsMould is opened first and this screen then finishes, so the new screen takes
        // this one's place.
        ImpostorsMould.open(this);
        finish();
    }

    private void validateAndRegister() {
        String name = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String passwordAgain = passwordAgainEdit.getText().toString().trim();
        String problem = checkAccount(name, password, passwordAgain);
        if (problem != null) {
            toast(problem);
        } else {
            register(name, password, passwordAgain);
        }
    }

    /** The string name of the first check a new account fails, or null when it passes them all. */
    static String checkAccount(String name, String password, String passwordAgain) {
        // Order matters: emptiness comes before length, and both lengths before the match, so an
        // empty name with a short password reports only login_account_null.
        if (TextUtils.isEmpty(name)) {
            return "login_account_null";
        } else if (TextUtils.isEmpty(password)) {
            return "login_psd_null";
        } else if (name.length() < 6) {
            return "login_account_less6";
        } else if (password.length() < 6) {
            return "login_psd_less6";
        } else if (!password.equals(passwordAgain)) {
            return "register_psd_differ";
        }
        return null;
    }

    private void register(final String name, final String password, String passwordAgain) {
        // Starts from ParamsFactory's map, unlike the bind screens, which build an empty HashMap
        // and add only the token and their own fields.
        HashMap<String, String> params = ParamsFactory.create();
        params.put("name", name);
        params.put("password", password);
        params.put("password_2", passwordAgain);
        // channel 3: a plain account
        params.put("channel_id", "3");
        LoadingDialog.showLoading(this);
        HttpRequest.post("sdk/register", params, new HttpCallback() {
            @Override
            public void onResponseData(String body) {
                // Dismissed before the body is parsed, so the dialog closes on every outcome,
                // including a reply that is not JSON.
                LoadingDialog.dismissAll();
                try {
                    JSONObject root = new JSONObject(body);
                    if (root.optInt("code") == 1) {
                        // Finished first, so the login's loading dialog is not put on this screen.
                        finish();
                        // Signs in with the same trimmed name and password that the server just
                        // accepted.
                        AccountLoginUtil.login(ObsessiveTeach.this, name, password);
                    } else {
                        Toast.makeText(mContext, root.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    NetworkErrorHandler.showError(mContext);
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                LoadingDialog.dismissAll();
                NetworkErrorHandler.showError(mContext);
            }
        });
    }

    private void toast(String stringName) {
        Toast.makeText(mContext, ResourceUtil.getStringId(mContext, stringName), Toast.LENGTH_SHORT).show();
    }
}
