/*
 * Shows a single XpressFragment, creating a new one on each call and reading nothing from the
 * Intent.
 */
package com.ralsavio.platform.member.views.activities.investment;

import android.support.v4.app.Fragment;

import com.ralsavio.platform.member.views.activities.SingleFragmentActivity;
import com.ralsavio.platform.member.views.fragments.investment.XpressFragment;

/**
 * AFE快车
 */
public class XpressActivity extends SingleFragmentActivity {

    @Override
    public Fragment onCreateFragment() {
        return new XpressFragment();
    }
}
