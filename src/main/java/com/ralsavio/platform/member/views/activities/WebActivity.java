/*
 * Activity that shows a web page in a WebFragment. The URL comes from the launching intent's
 * URL_KEY extra, or DEFAULT_URL when there is none, and the back key first steps back within the
 * web view.
 */
package com.ralsavio.platform.member.views.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.fragments.WebFragment;

public class WebActivity extends BaseActivity {
    public static final String DEFAULT_URL = "http://www.member-site.example/";
    public static final String URL_KEY = "web_url_key";
    private WebFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String url = null;
        if (getIntent() != null) {
            url = getIntent().getStringExtra(URL_KEY);
        }
        if (url == null) {
            url = DEFAULT_URL;
        }
        mFragment = WebFragment.newInstance(url);
        replaceFragment(mFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when goBackWebView reports it handled the key; otherwise the key goes
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mFragment.goBackWebView()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
