/*
 * Hosts one TransferDetailFragment built from the Transfer and status carried by the launching
 * Intent, and throws a RuntimeException when no Transfer arrives.
 */
package com.ralsavio.platform.member.views.activities.investment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralsavio.platform.member.models.Transfer;
import com.ralsavio.platform.member.views.activities.SingleFragmentActivity;
import com.ralsavio.platform.member.views.fragments.investment.TransferDetailFragment;

import java.io.Serializable;

/**
 * 债权详情页面
 */
public class TransferDetailActivity extends SingleFragmentActivity {

    @Override
    public Fragment onCreateFragment() {
        Fragment fragment = null;
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("key_transfer");
            // A missing status extra becomes Integer.MIN_VALUE and is passed on to the fragment
            // unchanged.
            int status = intent.getIntExtra("key_transfer_status", Integer.MIN_VALUE);
            // instanceof is also false for null, so a missing or wrong-typed extra leaves fragment
            // null and reaches the exception below.
            if (serializable instanceof Transfer) {
                Transfer transfer = (Transfer) serializable;
                fragment = TransferDetailFragment.newInstance(transfer, status);
            }
        }

        if (fragment == null) {
            throw new RuntimeException("transfer is null");
        } else {
            return fragment;
        }
    }
}
