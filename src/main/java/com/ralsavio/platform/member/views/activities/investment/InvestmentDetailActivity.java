/*
 * Hosts an InvestmentDetailFragment for one InvestmentRecord that arrives in the intent under
 * ARG_INVESTMENT_RECORD. onCreateFragment unwraps the serializable extra, titles the screen with
 * the record's product type name and builds the fragment from the record.
 */
package com.ralsavio.platform.member.views.activities.investment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralsavio.platform.member.models.investment.InvestmentRecord;
import com.ralsavio.platform.member.views.activities.SingleFragmentActivity;
import com.ralsavio.platform.member.views.fragments.investment.InvestmentDetailFragment;

import java.io.Serializable;

public class InvestmentDetailActivity extends SingleFragmentActivity {

    public static final String ARG_INVESTMENT_RECORD = "arg_investment_record";

    @Override
    public Fragment onCreateFragment() {
        InvestmentRecord mInvestmentRecord = null;
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra(ARG_INVESTMENT_RECORD);
            if (serializable instanceof InvestmentRecord) {
                mInvestmentRecord = (InvestmentRecord) serializable;
            }
        }
        // A missing intent, a missing extra or an extra of another type all end in this
        // RuntimeException.
        if (mInvestmentRecord == null) {
            throw new RuntimeException("investmentrecord is null");
        }
        setTitle("已购" + mInvestmentRecord.getProductTypeName());
        return InvestmentDetailFragment.newInstance(mInvestmentRecord);
    }
}
