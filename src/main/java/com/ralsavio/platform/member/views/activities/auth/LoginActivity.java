/*
 * Login screen that reads its launch extras to decide where a successful login leads. It hands the
 * entered credentials to LoginPresenter and reacts to the presenter's View callbacks. onCreate
 * must run first: it prefills the remembered username, captures the back behaviour, the return
 * page with its bundle and the back-disabling flag, then creates and initializes the presenter.
 * The presenter answers clickSubmit through onFormValidateError, onLoginError or onLoginSuccess,
 * and success leads to goLastPage.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.BackBehaviour;
import com.ralsavio.platform.member.constants.Tabs;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.presenters.LoginPresenter;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.activities.main.MainActivity;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements LoginPresenter.View {

    /**
     * Callers put a fully qualified activity class name under ARG_SPECIAL_PAGE and that activity's
     * extras under ARG_BUNDLE.
     */
    public static final String ARG_SPECIAL_PAGE = "arg_last_page";
    public static final String ARG_BUNDLE = "arg_bundle";
    public static final String ARG_BEHAVIOUR = "arg_behaviour";
    public static final String ARG_DISABLE_BACK_BUTTON = "arg_disable_home";
    private BackBehaviour mBehaviour;

    private String lastPageName;
    private Bundle lastPageBundle;

    @Bind(R.id.form_username)
    EditText mUsername;
    @Bind(R.id.form_password)
    EditText mPassword;

    private LoginPresenter mPresenter;

    private boolean disableBackButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_login);
        // The text fields must already be bound by the end of setContentView, because the username
        // is filled in right after it.
        mUsername.setText(AuthUtil.getLoginUsername());

        Intent intent = getIntent();
        if (intent != null) {
            String behaviourName = intent.getStringExtra(ARG_BEHAVIOUR);
            mBehaviour = BackBehaviour.fromName(behaviourName);

            lastPageName = intent.getStringExtra(ARG_SPECIAL_PAGE);
            lastPageBundle = intent.getBundleExtra(ARG_BUNDLE);
            disableBackButton = intent.getBooleanExtra(ARG_DISABLE_BACK_BUTTON, false);
        }

        mPresenter = LoginPresenter.instance(this);
        mPresenter.initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Consumes the Up button only when the back button is disabled, the item is home and no
        // return page was given. For example, disableBackButton true, the home item and an empty
        // lastPageName return true and do nothing, while any nonempty lastPageName lets the base
        // class handle the item.
        if (!disableBackButton || itemId != android.R.id.home || !StringUtil.isEmpty(lastPageName)) {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the back button disabled, the back key is swallowed and super.onKeyDown is not
        // called; every other key passes through.
        if (!disableBackButton || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        boolean isLogin = AuthUtil.isLogin();
        // A user who backs out without logging in is not sent to the previous screen. Instead
        // MainActivity starts on the home tab, CLEAR_TOP removes activities above an existing
        // MainActivity, and this screen finishes.
        if (isLogin) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("key_main_tab_index", Tabs.HOME.getIndex());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean isNeedUnlock() {
        return false;
    }

    @OnClick(R.id.submit_sign_in)
    public void clickSubmit() {
        String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();

        hideKeyboardForCurrentFocus();

        mPresenter.login(username, password);
    }

    @OnClick(R.id.forget_password)
    public void clickForget() {
        ActivityLauncher.go(this, FindLoginPasswordActivity.class);
    }

    @OnClick(R.id.register_account)
    public void clickRegister() {
        ActivityLauncher.goRegisterPage(this);
    }

    //================================== LoginPresenter.View ==============

    @Override
    public void onFormValidateError(String errMsg) {
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void onLoginSuccess() {
        ToastUtil.showToast("登录成功");

        goLastPage();
    }

    /**
     * ACCOUNT_PAGE and FINISH take priority over lastPageName. Otherwise an empty name goes to the
     * main page, and a name that resolves starts that activity with the saved bundle as extras.
     */
    private void goLastPage() {
        if (mBehaviour == BackBehaviour.ACCOUNT_PAGE) {
            ActivityLauncher.goMainPage(this);
        } else if (mBehaviour == BackBehaviour.FINISH) {
            finish();
        } else {
            if (StringUtil.isEmpty(lastPageName)) {
                ActivityLauncher.goMainPage(this);
            } else {
                try {
                    // Class.forName takes the raw string, so a simple name such as "HomeActivity"
                    // throws ClassNotFoundException and the user lands on the main page.
                    Class cls = Class.forName(lastPageName);
                    Intent intent = new Intent(LoginActivity.this, cls);
                    if (lastPageBundle != null) intent.putExtras(lastPageBundle);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    ActivityLauncher.goMainPage(this);
                }
            }
        }
    }

    @Override
    public void onLoginError(RestError error) {
        ToastUtil.showToast(error.getErrorMessage());
    }

    @Override
    public BackBehaviour getBehaviour() {
        return mBehaviour;
    }
}
