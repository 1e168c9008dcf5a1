/*
 * Builds a two-tab pager of InvestmentListFragment lists for ProductType.XWY, one for receipting
 * and one for completed investments, with each tab's title in a Bundle under
 * FragmentParam.ARG_TITLE. There is no getOffscreenPage override, so the BasePagerActivity value
 * applies.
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

/**
 * 新稳盈
 */
public class XinwenyingActivity extends BasePagerActivity {

    /**
     * Bounds the loop and sizes the list; each index below it needs its own case in the switch.
     */
    private static final int TAB_SIZE = 2;

    @Override
    public List<FragmentParam> onCreatePagers() {
        List<FragmentParam> pages = new ArrayList<FragmentParam>(TAB_SIZE);
        for (int i = 0; i < TAB_SIZE; i++) {
            FragmentParam param = new FragmentParam();
            param.args = new Bundle();
            // Index 0 is receipting and index 1 is completed; there is no investing tab in this
            // pager.
            switch (i) {
                case 0:
                    param.instance = InvestmentListFragment.newInstance(
                            ProductType.XWY, InvestmentStatus.RECEIPTING);
                    param.args.putString(
                            FragmentParam.ARG_TITLE, "收款中");
                    break;
                case 1:
                    param.instance = InvestmentListFragment.newInstance(
                            ProductType.XWY, InvestmentStatus.COMPLETED);
                    param.args.putString(
                            FragmentParam.ARG_TITLE, "已结束");
                    break;

            }
            pages.add(param);
        }

        return pages;
    }
}
