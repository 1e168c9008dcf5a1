package com.ralsavio.platform.member;

import android.app.Application;
import android.content.res.Resources;

import com.squareup.okhttp.OkHttpClient;
import com.ralsavio.platform.member.network.rest.cookie.PersistentCookieStore;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.StringUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * 应用上下文
 * <p>
 * Holds the shared OkHttp client, the login flag and the gesture unlock flag. The unlock flag
 * lives only in memory, so every start of the process begins locked.
 */
public class AppContext extends Application {

    /**
     * Shared by the captcha and contract requests. Its cookies go through the default
     * CookieManager, which onCreate backs with a PersistentCookieStore.
     */
    public static OkHttpClient httpClient = new OkHttpClient();

    private static AppContext sInstance;

    private boolean mHasLoggedIn = false;
    private boolean mUnlocked = false;

    public static AppContext instance() {
        return sInstance;
    }

    public static Resources resources() {
        return sInstance.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        CookieHandler.setDefault(new CookieManager(new PersistentCookieStore(this), CookiePolicy.ACCEPT_ALL));
        httpClient.setCookieHandler(CookieHandler.getDefault());

        // A session stored by an earlier run (uuid and token from AuthUtil) still counts as logged in.
        mHasLoggedIn = !StringUtil.isEmpty(AuthUtil.getLoginUuid())
                && !StringUtil.isEmpty(AuthUtil.getAuthToken());
    }

    public boolean isLogin() {
        return mHasLoggedIn;
    }

    /**
     * Called by AuthUtil.loginSuccess after the uuid and token are stored.
     */
    public void setHasLoggedIn() {
        mHasLoggedIn = true;
    }

    /**
     * Called by AuthUtil.logout, after it removed the stored uuid and token.
     */
    public void clearLoginInfo() {
        mHasLoggedIn = false;
    }

    public boolean isUnlocked() {
        return mUnlocked;
    }

    public void setUnlocked(boolean unlocked) {
        mUnlocked = unlocked;
    }
}
