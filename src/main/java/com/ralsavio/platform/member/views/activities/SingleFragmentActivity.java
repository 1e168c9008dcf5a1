/*
 * Base activity that hosts one fragment in a frame container. Subclasses supply the fragment
 * through onCreateFragment, and onCreate inflates the shared layout and adds that fragment only on
 * a first creation.
 */
package com.ralsavio.platform.member.views.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.utils.AuthUtil;

public abstract class SingleFragmentActivity extends BaseActivity {

    @Bind(R.id.fragment_container)
    FrameLayout mContainer;

    public boolean needAuth() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When a subclass requires auth and no user is logged in, the login page is opened, but
        // creation still continues below.
        if (needAuth()) {
            if (!AuthUtil.isLogin()) {
                ActivityLauncher.goLoginPage(this);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // here would stack a second copy; mContainer stays null until the binder has run.
        if (mContainer != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, onCreateFragment())
                    .commit();
        }
    }

    public abstract Fragment onCreateFragment();

}
