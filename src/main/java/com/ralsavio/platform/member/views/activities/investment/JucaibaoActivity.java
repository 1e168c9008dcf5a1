/*
 * Supplies the three tabs of the JCB investments pager screen, each an InvestmentListFragment for
 * product type JCB, filtered in turn to RECEIPTING, INVESTING and COMPLETED. onCreatePagers
 * returns the tabs in display order. Each FragmentParam pairs its fragment with an args Bundle
 * that holds the tab label under ARG_TITLE. getOffscreenPage overrides the base value with 2.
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

public class JucaibaoActivity extends BasePagerActivity {

    private static final int TAB_SIZE = 3;

    @Override
    public List<FragmentParam> onCreatePagers() {
        List<FragmentParam> list = new ArrayList<>(TAB_SIZE);
        // The loop index picks the fragment and label for tabs 0 to 2. The switch has no default,
        // so TAB_SIZE must match the three cases, or extra entries get no fragment and no title.
        for (int i = 0; i < TAB_SIZE; ++i) {
            FragmentParam param = new FragmentParam();
            param.args = new Bundle();
            switch (i) {
                case 0:
                    param.instance = InvestmentListFragment.newInstance(ProductType.JCB, InvestmentStatus.RECEIPTING);
                    param.args.putString(FragmentParam.ARG_TITLE, "收款中");
                    break;
                case 1:
                    param.instance = InvestmentListFragment.newInstance(ProductType.JCB, InvestmentStatus.INVESTING);
                    param.args.putString(FragmentParam.ARG_TITLE, "投标中");
                    break;
                case 2:
                    param.instance = InvestmentListFragment.newInstance(ProductType.JCB, InvestmentStatus.COMPLETED);
                    param.args.putString(FragmentParam.ARG_TITLE, "已结束");
                    break;
            }
            list.add(param);
        }
        return list;
    }

    @Override
    public int getOffscreenPage() {
        return 2;
    }
}
