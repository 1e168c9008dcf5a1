/*
 * Hosts a new FundRecordFragment as the single fragment of a SingleFragmentActivity and, unlike
 * the experience fund screen, returns true from needAuth.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.support.v4.app.Fragment;

import com.ralsavio.platform.member.views.activities.SingleFragmentActivity;
import com.ralsavio.platform.member.views.fragments.member.FundRecordFragment;

/*资金记录*/
public class FundRecordActivity extends SingleFragmentActivity {
    @Override
    public boolean needAuth() {
        return true;
    }

    @Override
    public Fragment onCreateFragment() {
        return new FundRecordFragment();
    }
}
