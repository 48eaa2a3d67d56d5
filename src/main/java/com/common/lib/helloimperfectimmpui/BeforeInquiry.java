/*
 * Lets the user bind an email address to the account they logged in with. BaseActivity's onCreate
 * runs the hooks in order, so the extras are already read when processLogic shows the name and
 * sets the close control. A click on bind checks that the trimmed email is not empty. It then
 * posts the email, with the saved token, the name and the login channel, to sdk/bindEmail. The
 * screen closes only when the reply's code is 1; otherwise it stays open and shows the server's
 * msg.
 */
package com.common.lib.helloimperfectimmpui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.net.HttpRequest;
import com.common.lib.net.callback.HttpCallback;
import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.util.NetworkErrorHandler;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mail bind screen, opened from the float menu with the extras login_channel, name and close
 * ("1" shows the close control).
 */
public class BeforeInquiry extends BaseActivity {
    private String loginChannel;
    private String name;
    private String close;
    private TextView nameText;
    private EditText emailEdit;
    private View bindButton;
    private View closeView;

    @Override
    protected void getExtraParams() {
        loginChannel = getIntent().getStringExtra("login_channel");
        name = getIntent().getStringExtra("name");
        close = getIntent().getStringExtra("close");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("mail_bind_screen");
    }

    @Override
    protected void findViewById() {
        nameText = (TextView) findViewById("mail_bind_name");
        emailEdit = (EditText) findViewById("mail_bind_et_email");
        bindButton = findViewById("mail_bind_button");
        closeView = findViewById("mail_bind_close");
    }

    @Override
    protected void setListener() {
        bindButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        nameText.setText(name);
        // Only the exact text "1" shows the control; a missing extra (null) or any other value
        // hides it with GONE, so it takes no space.
        closeView.setVisibility("1".equals(close) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click, so the layout must use these same id names, or
        // no branch matches and the click does nothing.
        if (v.getId() == ResourceUtil.getId(mContext, "mail_bind_button")) {
            String email = emailEdit.getText().toString().trim();
            // Trimmed first, so input made only of spaces counts as empty and no request is sent.
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "email_null"), Toast.LENGTH_SHORT).show();
                return;
            }
            bindEmail(email);
        } else if (v.getId() == ResourceUtil.getId(mContext, "mail_bind_close")) {
            finish();
        }
    }

    private void bindEmail(String email) {
        HashMap<String, String> params = new HashMap<>();
        // Sends the token saved in preferences, with "" passed as the fallback when none is
        // stored.
        params.put("token", (String) PreferenceUtil.get(mContext, "token", ""));
        params.put("name", name);
        params.put("email", email);
        params.put("login_channel", loginChannel);
        HttpRequest.post("sdk/bindEmail", params, new HttpCallback() {
            @Override
            public void onResponseData(String body) {
                try {
                    JSONObject root = new JSONObject(body);
                    // optInt gives 0 when code is missing or not a number, so such a reply is a
                    // failure; optString then gives "" when msg is absent.
                    if (root.optInt("code") == 1) {
                        Toast.makeText(mContext, ResourceUtil.getStringId(mContext, "Binding_success"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, root.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, such as an HTML page returned with status 200, ends
                    // up here and shows the generic network error.
                    NetworkErrorHandler.showError(mContext);
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                NetworkErrorHandler.showError(mContext);
            }
        });
    }
}
