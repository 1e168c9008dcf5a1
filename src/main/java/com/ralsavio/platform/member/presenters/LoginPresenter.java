/*
 * Drives a login form: checks both fields are non-empty, shows a progress indicator, and sends the
 * username with an MD5 hash of the password to the auth API, with itself as the Retrofit callback.
 * On success it stores the result through AuthUtil along with the view's back behaviour, then
 * hides progress and notifies the view; on failure it converts the error to a RestError for the
 * view. initialize must run before login, since it creates the API proxy.
 */
package com.ralsavio.platform.member.presenters;

import com.ralsavio.platform.member.constants.BackBehaviour;
import com.ralsavio.platform.member.models.entities.LoginResult;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.AuthApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.views.widgets.loading.LoadingInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginPresenter extends Presenter implements Callback<LoginResult> {
    /**
     * Null until initialize runs; calling login before then throws.
     */
    private AuthApi mAuthApi;

    /**
     * Kept from the last valid login call so success can record which user signed in.
     */
    private String username, password;
    private View mView;

    public static LoginPresenter instance(View view) {
        return new LoginPresenter(view);
    }

    private LoginPresenter(View view) {
        mView = view;
    }

    @Override
    public void initialize() {
        mAuthApi = ApiManager.getV1().create(AuthApi.class);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    public void login(String username, String password) {
        // On invalid input the view gets one validation message and no request is sent.
        if (checkLoginInfo(username, password)) {
            this.username = username;
            this.password = password;

            mView.showProgress("请稍后...");
            // Asynchronous: success or failure below runs later, reading the stored username.
            mAuthApi.login(this.username, CipherUtil.md5(password), null, this);
        }
    }

    private boolean checkLoginInfo(String username, String password) {
        boolean valid = false;

        // Username is checked first, so with both fields empty only the username message appears.
        if (StringUtil.isEmpty(username)) {
            mView.onFormValidateError("请输入用户名");
        } else if (StringUtil.isEmpty(password)) {
            mView.onFormValidateError("请输入密码");
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public void success(LoginResult loginResult, Response response) {
        // A null body skips storing the session but still reports success to the view.
        if (loginResult != null) {
            AuthUtil.loginSuccess(username, mView.getBehaviour(), loginResult);
        }

        mView.hideProgress();
        mView.onLoginSuccess();
    }

    @Override
    public void failure(RetrofitError error) {
        RestError restError = RestError.from(error);
        mView.hideProgress();
        mView.onLoginError(restError);
    }

    /**
     * Screen contract; through LoadingInterface it provides showProgress and hideProgress, and it
     * supplies the BackBehaviour saved with the login.
     */
    public static interface View extends LoadingInterface {
        void onLoginSuccess();
        void onLoginError(RestError error);
        void onFormValidateError(String message);
        BackBehaviour getBehaviour();
    }
}
