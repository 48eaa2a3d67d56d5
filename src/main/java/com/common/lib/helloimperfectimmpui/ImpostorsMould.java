/*
 * Drives an account login screen that offers typed username and password login, visitor login,
 * Google and Facebook sign-in, a dropdown of saved accounts, a password visibility toggle, and
 * links to registration, password recovery and a service protocol page. Saved accounts are read
 * from and written to the "selectphone" preference list, and the first entry pre-fills the inputs.
 * The framework hooks must run in this order: findViewById, then getExtraParams, then
 * processLogic, because fillSavedAccount needs both the inputs and accountList. Google and
 * Facebook results come back through onActivityResult, and a successful login is recorded in
 * AppState through handleLoginSuccess.
 */
package com.common.lib.helloimperfectimmpui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.bestsellerterriblepwidget.LoadingDialog;
import com.common.lib.c.AccountInfo;
import com.common.lib.c.LoginResponse;
import com.common.lib.collectorideasmmpbean.AppState;
import com.common.lib.popup.AccountListPopup;
import com.common.lib.util.AccountLoginUtil;
import com.common.lib.util.DeviceUtil;
import com.common.lib.util.ErrorReporter;
import com.common.lib.util.JsonParser;
import com.common.lib.util.LanguageUtil;
import com.common.lib.util.LocaleUtil;
import com.common.lib.util.Logger;
import com.common.lib.util.PreferenceUtil;
import com.common.lib.util.ResourceUtil;
import com.common.lib.listener.AccountRemoveListener;
import com.common.lib.h.FacebookLoginCallback;
import com.common.lib.h.LoginCallback;
import com.common.lib.leapdoubtimmpweb.SocksBladders;
import com.common.lib.pouchesdemesnemmpbase.BaseActivity;
import com.common.lib.pouchesdemesnemmpbase.GameBaseCommonApi;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.dorratia.ninefuncdk.R;

import java.util.List;

public class ImpostorsMould extends BaseActivity {

    /**
     * Snapshot of the "selectphone" list used to pre-fill the inputs; it is reloaded in
     * getExtraParams, onNewIntent and the Facebook success path.
     */
    private List<AccountInfo> accountList = null;
    private AccountListPopup<AccountInfo> accountPopup;
    private View loginView;
    private String savedUsername;
    private String savedPassword;
    /**
     * Mirrors whether the account dropdown is open, so that the list button alternates between
     * showing and dismissing it.
     */
    private Boolean popupShowing = false;
    /**
     * state, userName and pwdChanged are only written to the log in the Google branch of onClick.
     */
    private int state;
    private String userName;
    private int pwdChanged;
    private EditText usernameInput;
    private EditText passwordInput;


    private TextView loginButton;
    private View registerView;
    private TextView forgotPasswordText;
    private View accountListButton;
    private String username;
    private String password;
    private RelativeLayout visitorLoginButton, googleLoginButton, facebookLoginButton;
    private GameBaseCommonApi loginHelper;
    private TextView serviceProtocolText;
    private String language;
    private View passwordVisibilityArea;
    private ImageView pwdToggle;
    /**
     * Default id sent with the Facebook token sign-in; string concatenation makes it a String
     * whatever getDeviceId returns, and a matching cached Facebook account can overwrite it.
     */
    private String deviceId = DeviceUtil.getDeviceId() + "";
    private List<AccountInfo> cachedAccounts = null;
    private String selectedAccountId;
    private String facebookUserId;

    /**
     * Removes one saved account, saves the shortened list and refills the inputs from the new
     * first entry. For example, removing index 0 from three accounts fills the fields with the one
     * that was at index 1. A null or empty list leaves the storage and the inputs unchanged.
     */
    private AccountRemoveListener accountRemoveListener = new AccountRemoveListener() {
        @Override
        public void onRemove(int index, List<AccountInfo> accounts) {
            if (accounts != null && accounts.size() > 0) {
                accounts.remove(index);
                PreferenceUtil.saveList(mContext, accounts, "selectphone");
                popupShowing = false;
                // Reads the list back from storage rather than reusing accounts, so the inputs
                // match what was actually saved.
                List<AccountInfo> remainingAccounts = PreferenceUtil.getList(ImpostorsMould.this, "selectphone");
                if (null != remainingAccounts && remainingAccounts.size() > 0) {
                    AccountInfo firstAccount = remainingAccounts.get(0);

                    usernameInput.setText(firstAccount.getAccount());
                    passwordInput.setText(firstAccount.getPassword());
                } else {
                    usernameInput.setText(null);
                    passwordInput.setText(null);
                }
            }
        }
    };
    /**
     * Clears the open flag when the popup closes by any route, such as tapping outside it;
     * otherwise the next tap on the list button would only try to dismiss.
     */
    private PopupWindow.OnDismissListener popupDismissListener = new
            PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupShowing = false;
                }
            };
    /**
     * Picking an entry closes the dropdown and copies that entry's account and password into the
     * two inputs.
     */
    private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            accountPopup.dismiss();
            popupShowing = false;
            AccountInfo info = (AccountInfo) parent.getItemAtPosition(position);
            String account = info.getAccount();
            String pwd = info.getPassword();
            usernameInput.setText(account);
            passwordInput.setText(pwd);
        }
    };


    /**
     * Looks up views by resource name; the remember checkbox and the back layout are fetched but
     * not kept or wired.
     */
    @Override
    protected void findViewById() {
        pwdToggle = (ImageView) findViewById("iv_vpsd");
        passwordInput = (EditText) findViewById("et_user_psd");
        loginButton = (TextView) findViewById("tv_login");
        usernameInput = (EditText) findViewById("et_user_name");
        CheckBox rememberCheckbox = (CheckBox) findViewById("cb_remember_psd");
        registerView = findViewById("ll_register");
        forgotPasswordText = (TextView) findViewById("tv_forgot_psd");
        accountListButton = findViewById("iv_login_name_list");
        loginView = findViewById("login_view");
        RelativeLayout back_img = (RelativeLayout) findViewById("iv_login_back_rl");
        visitorLoginButton = (RelativeLayout) findViewById("visitor_login");
        googleLoginButton = (RelativeLayout) findViewById("google_login");
        facebookLoginButton = (RelativeLayout) findViewById("facebook_login");
        serviceProtocolText = (TextView) findViewById("tv_service_protocol");
        passwordVisibilityArea = findViewById("fr_select");

    }

    /**
     * Loads the saved accounts, builds the dropdown over that list, and picks the language used
     * for the protocol page.
     */
    @Override
    protected void getExtraParams() {
        accountList = PreferenceUtil.getList(mContext, "selectphone");
        accountPopup = new AccountListPopup<AccountInfo>(this, accountList, accountItemClickListener, accountRemoveListener);
        accountPopup.setOnDismissListener(popupDismissListener);
        // When no language is stored, the device locale is used; otherwise the stored language is
        // read again through the AppState context.
        if (TextUtils.isEmpty(LanguageUtil.getLanguage(mContext))) {
            language = LocaleUtil.getLocale();
        } else {
            language = LanguageUtil.getLanguage(AppState.getInstance().getContext());
            // only plain "en" is widened to a locale; other languages are used as they are
            if (!language.equals("en")) return;
            language = "en_US";
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView("sandwichfolded");
    }

    /**
     * fillSavedAccount runs before loginHelper is created; it only touches the inputs and
     * accountList, so this order is safe.
     */
    @Override
    protected void processLogic() {
        fillSavedAccount();
        loginHelper = new GameBaseCommonApi(this);
    }

    @Override
    protected void setListener() {
        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        visitorLoginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        accountListButton.setOnClickListener(this);
        serviceProtocolText.setOnClickListener(this);
        passwordVisibilityArea.setOnClickListener(this);
    }


    /**
     * Facebook login is refused with a toast when AppState already reports a login, and any
     * exception thrown while starting it is reported under "facebook_login".
     */
    private void loginWithFacebook() {
        try {
            if (isAlreadyLoggedIn()) return;
            loginHelper.facebookLogin(this, new FacebookLoginCallback() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Logger.debug("登陆成功--->", loginResult.getAccessToken().getToken());
                    // The loading dialog is shown only here, so cancel and error need not dismiss
                    // it, while the token sign-in failure below does.
                    LoadingDialog.showLoading(ImpostorsMould.this);
                    accountList = PreferenceUtil.getList(mContext, "selectphone");
                    // The stored Facebook user id defaults to "", which matches a cached entry
                    // only if that entry's user id is also "".
                    facebookUserId = (String) PreferenceUtil.getValue(mContext, "fb_login", "");
                    Logger.debug("PurewhiteSDKLoginActivity", "onSuccess: fbuserid " + facebookUserId);
                    if (accountList != null && accountList.size() > 0) {
                        for (int i = 0; i < accountList.size(); i++) {
                            AccountInfo accountInfo = accountList.get(i);
                            // The first cached entry whose user id equals the stored Facebook id
                            // supplies its password field as deviceId; if none matches, the device
                            // id from construction is kept.
                            if (facebookUserId.equals(accountInfo.getUserId())) {
                                Logger.debug("PurewhiteSDKLoginActivity", "onSuccess: 找到对应用户 " + accountInfo.getUserId());
                                deviceId = accountInfo.getPassword();
                                break;
                            }
                        }
                    }
                    // Signs in with the Facebook token, passing "2" and the chosen deviceId; on
                    // success AppState is updated first and the response is then handed to
                    // AccountLoginUtil with the same id.
                    loginHelper.fbTokenSign(new LoginCallback() {
                        @Override
                        public void onSuccess(String response) {
                            handleLoginSuccess(response);
                            AccountLoginUtil.handleFacebookLogin(ImpostorsMould.this.mContext, response, deviceId);
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                            Toast.makeText(ImpostorsMould.this, errorMessage, Toast.LENGTH_SHORT).show();
                            // An app login listener, if one is registered, is told about the
                            // failure with the server's code and message.
                            if (AppState.getInstance() != null && AppState.getInstance().getAppLoginListener() != null) {
                                AppState.getInstance().getAppLoginListener().onLoginFailed(errorCode, errorMessage);
                            }
                            LoadingDialog.dismissAll();
                        }
                    }, "2", deviceId);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(ImpostorsMould.this, ResourceUtil.getStringId(ImpostorsMould.this.mContext, "account_login_cancel"), Toast.LENGTH_SHORT).show();
                    Logger.log("facebook登陆失败", "取消登陆");
                }

                @Override
                public void onError(String s) {
                    Toast.makeText(ImpostorsMould.this, ResourceUtil.getStringId(ImpostorsMould.this.mContext, "account_login_failure"), Toast.LENGTH_SHORT).show();
                    Logger.log("facebook登陆失败", s);
                }
            });
        } catch (Exception e) {
            ErrorReporter.report(e.getMessage(), "facebook_login");
        }
    }


    /**
     * Every result goes to the Facebook handler first, whatever its request code; only RC_SIGN_IN
     * results are also parsed as a Google sign-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        loginHelper.onFacebookResult(requestCode, resultCode, data);
        if (requestCode == GameBaseCommonApi.RC_SIGN_IN) {
            handleGoogleSignIn(data);
        }
    }

    /**
     * Picks the id to send with the Google login: the password field of the first cached account,
     * or the device id when the cache is empty. If the first cached entry is null,
     * selectedAccountId keeps its earlier value.
     */
    private void handleGoogleSignIn(Intent data) {
        Task<GoogleSignInAccount> signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
        cachedAccounts = PreferenceUtil.getList(mContext, "selectphone");
        if (cachedAccounts != null && cachedAccounts.size() > 0) {
            AccountInfo accountInfo = cachedAccounts.get(0);
            if (accountInfo != null)
                selectedAccountId = accountInfo.getPassword();
        } else {
            selectedAccountId = DeviceUtil.getDeviceId() + "";
        }
        try {
            // getResult throws ApiException when the intent carries a failed sign-in, which leads
            // to the toast, the dialog dismissal and the "google_login" report below.
            GoogleSignInAccount e = signInAccountTask.getResult(ApiException.class);
            loginHelper.firebaseAuthWithGoogle(e, new LoginCallback() {
                @Override
                public void onSuccess(String response) {
                    handleLoginSuccess(response);
                    AccountLoginUtil.handleGoogleLogin(mContext, response, selectedAccountId);
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    LoadingDialog.dismissWithMode(3);
                    Toast.makeText(ImpostorsMould.this, errorMessage, Toast.LENGTH_SHORT).show();
                    if (AppState.getInstance() != null && AppState.getInstance().getAppLoginListener() != null) {
                        AppState.getInstance().getAppLoginListener().onLoginFailed(errorCode, errorMessage);
                    }
                }
            }, "1", selectedAccountId);
        } catch (ApiException e) {
            Toast.makeText(this, R.string.google_service_null, Toast.LENGTH_SHORT).show();
            LoadingDialog.dismissWithMode(3);
            ErrorReporter.report(e.getMessage(), "google_login");
        }
    }

    /**
     * Marks the app as logged in and stores the user data only when the response parses and has a
     * data object; otherwise AppState is left as it was.
     */
    private void handleLoginSuccess(String response) {
        LoginResponse loginResponse = JsonParser.parseLogin(response);
        if (loginResponse == null || loginResponse.getData() == null) return;
        AppState.getInstance().setLogin(true).setUserInfo(loginResponse.getData());
    }

    private boolean isAlreadyLoggedIn() {
        if (AppState.getInstance().isLogin()) {
            Toast.makeText(this, ResourceUtil.getStringId(mContext, "account_has_logined"), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each branch compares the clicked view's id with an id looked up by resource name. Most
     * branches are separate if statements rather than else-if, but a view has only one id, so at
     * most one branch runs.
     */
    @Override
    public void onClick(View v) {
        int tipMessageRes;

        if (v.getId() == ResourceUtil.getId(this, "tv_login")) {
            if (AppState.getInstance().isLogin()) {
                tipMessageRes = ResourceUtil.getStringId(mContext, "account_has_logined");
                Toast.makeText(this, tipMessageRes, Toast.LENGTH_SHORT).show();
                return;
            }
            validateAndLogin();
        }

        if (v.getId() == ResourceUtil.getId(this, "ll_register")) {
            // Opens ObsessiveTeach using the AppState context cast to Activity, turns off the
            // transition animation and closes this screen.
            ObsessiveTeach.open((Activity) AppState.getInstance().getContext());
            overridePendingTransition(0, 0);
            finish();
        }

        if (v.getId() == ResourceUtil.getId(this, "iv_login_name_list")) {
            // Toggles the dropdown below the login view, keeping popupShowing in step with what is
            // on screen.
            if (popupShowing) {
                popupShowing = false;
                if (accountPopup != null) accountPopup.dismiss();
            } else {
                popupShowing = true;
                if (accountPopup != null) accountPopup.showAsDropDown(loginView);
            }
        }
        if (v.getId() == ResourceUtil.getId(this, "google_login")) {
            try {
                if (AppState.getInstance().isLogin()) {
                    Toast.makeText(this, ResourceUtil.getStringId(mContext, "account_has_logined"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Logger.log("state：" + state + " getusername=" + userName + " pwd_is_change=" + pwdChanged);
                // The loading dialog is shown before Google sign-in starts; it is dismissed on an
                // exception here or on failure in handleGoogleSignIn.
                LoadingDialog.showLoading(this);
                loginHelper.initGoogleLogin(this);
                loginHelper.googleLogin(this);
            } catch (Exception e) {
                LoadingDialog.dismissAll();
                ErrorReporter.report(e.getMessage(), "google_net_work");
            }
        }

        if (v.getId() == ResourceUtil.getId(this, "facebook_login")) {
            loginWithFacebook();
        }
        if (v.getId() == ResourceUtil.getId(this, "tv_forgot_psd")) {
            // Password recovery and the protocol page both need the URL data in AppState; without
            // it the user sees "device_not_active" and nothing opens.
            if (AppState.getInstance().getUrlData() == null) {
                tipMessageRes = ResourceUtil.getStringId(mContext, "device_not_active");
                Toast.makeText(this, tipMessageRes, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            intent.putExtra("type", "1");
            // Starts ForgotPasswordActivity with type "1" under request code 1009, then closes
            // this screen.
            startActivityForResult(intent, 1009);
            finish();
        }

        if (v.getId() == ResourceUtil.getId(mContext, "visitor_login")) {
            AccountLoginUtil.visitorLogin(mContext);
        } else if (v.getId() == ResourceUtil.getId(this, "tv_service_protocol")) {
            if (AppState.getInstance().getUrlData() == null) {
                Toast.makeText(this, ResourceUtil.getStringId(mContext, "device_not_active"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The protocol address gets the language as a query parameter, for example
            // getProtocolUrl() followed by "?language=en_US" when the stored language was "en".
            new SocksBladders.WebPageBuilder().with(mContext).url(AppState.getInstance().getUrlData().getProtocolUrl() + "?language="
                    + language).open();
        } else if (v.getId() == ResourceUtil.getId(mContext, "fr_select")) {
            // A selected toggle shows the password as plain text and an unselected one masks it
            // again; each tap flips the state.
            pwdToggle.setSelected(!pwdToggle.isSelected());
            if (pwdToggle.isSelected()) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * Inputs are trimmed before checking, in this order: empty account, empty password, account
     * shorter than 6, password shorter than 6. For example "  abc12 " trims to 5 characters and
     * gets "login_account_less6"; only input that passes all four checks reaches
     * AccountLoginUtil.login.
     */
    private void validateAndLogin() {
        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, ResourceUtil.getStringId(mContext, "login_account_null"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, ResourceUtil.getStringId(mContext, "login_psd_null"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (username.length() < 6) {
            Toast.makeText(this, ResourceUtil.getStringId(mContext, "login_account_less6"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(this, ResourceUtil.getStringId(mContext, "login_psd_less6"), Toast.LENGTH_SHORT).show();
            return;
        }
        AccountLoginUtil.login(mContext, username, password);
    }

    /**
     * Only the first saved account is used. An empty or null list leaves the inputs untouched, and
     * a first entry with an empty account clears both fields.
     */
    private void fillSavedAccount() {
        if (null != accountList && accountList.size() > 0) {
            AccountInfo firstAccount = accountList.get(0);
            savedUsername = firstAccount.getAccount();
            savedPassword = firstAccount.getPassword();
            if (!TextUtils.isEmpty(savedUsername)) {
                usernameInput.setText(savedUsername);
                passwordInput.setText(savedPassword);
            } else {

                usernameInput.setText(null);
                passwordInput.setText(null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // back navigation is ignored on this screen
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Refills from accountList as last loaded; it does not reread storage, so the inputs can be
     * reset to that entry each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fillSavedAccount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads the saved list before refilling, so accounts saved while this screen was away
        // show up in the inputs.
        super.onNewIntent(intent);
        accountList = PreferenceUtil.getList(mContext, "selectphone");
        fillSavedAccount();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Starts this screen for request code 1002 with FLAG_ACTIVITY_CLEAR_TOP; a null activity is
     * only logged and nothing opens.
     */
    public static void open(Activity ac) {
        if (ac != null) {
            Logger.log("OpenActivity");

            Intent intent = new Intent(ac, ImpostorsMould.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ac.startActivityForResult(intent, 1002);
        } else {
            Logger.log("OpenActivity context null");
        }
    }
}
