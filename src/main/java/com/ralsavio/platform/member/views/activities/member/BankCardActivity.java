/*
 * Shows BankCardFragment as the screen's only content, and needAuth returns true for every
 * instance.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.support.v4.app.Fragment;

import com.ralsavio.platform.member.views.activities.SingleFragmentActivity;
import com.ralsavio.platform.member.views.fragments.member.BankCardFragment;

public class BankCardActivity extends SingleFragmentActivity {

    @Override
    public boolean needAuth() {
        return true;
    }

    @Override
    public Fragment onCreateFragment() {
        return new BankCardFragment();
    }
}
