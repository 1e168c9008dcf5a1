/*
 * Supplies the two tabs of the experience-investments pager screen, each an InvestmentListFragment
 * for product type EXPERIENCE, one filtered to RECEIPTING and one to COMPLETED. onCreatePagers
 * overrides BasePagerActivity and returns the tabs in display order. Each FragmentParam pairs its
 * fragment with an args Bundle that holds the tab label under ARG_TITLE.
 */
package com.ralsavio.platform.member.views.activities.investment;

import android.os.Bundle;

import com.ralsavio.platform.member.constants.InvestmentStatus;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.views.activities.BasePagerActivity;
import com.ralsavio.platform.member.views.fragments.investment.InvestmentListFragment;

import java.util.ArrayList;
import java.util.List;

public class ExperienceInvestmentsActivity extends BasePagerActivity {

    private static final int TAB_SIZE = 2;

    @Override
    public List<FragmentParam> onCreatePagers() {
        List<FragmentParam> list = new ArrayList<>(TAB_SIZE);
        // The loop index picks the fragment and label. The switch has no default, so TAB_SIZE must
        // match the cases, or extra entries get no fragment and no title.
        for (int i=0;i<TAB_SIZE;++i) {
            FragmentParam param = new FragmentParam();
            param.args = new Bundle();
            switch (i) {
                case 0:
                    param.instance = InvestmentListFragment.newInstance(ProductType.EXPERIENCE, InvestmentStatus.RECEIPTING);
                    param.args.putString(FragmentParam.ARG_TITLE, "收款中");
                    break;
                case 1:
                    param.instance = InvestmentListFragment.newInstance(ProductType.EXPERIENCE, InvestmentStatus.COMPLETED);
                    param.args.putString(FragmentParam.ARG_TITLE, "已结束");
                    break;
            }
            list.add(param);
        }
        return list;
    }
}
