/*
 * Builds the pages of a three-tab pager of InvestmentListFragment lists, all for
 * ProductType.YHB_PJ and split by InvestmentStatus. Each page is a FragmentParam that pairs the
 * fragment with a Bundle holding its tab title under FragmentParam.ARG_TITLE. BasePagerActivity
 * receives these pages through onCreatePagers and getOffscreenPage.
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
 * 票据财富
 */
public class PiaojuActivity extends BasePagerActivity {


    /**
     * Sets both the list capacity and the loop bound, so every index from 0 to TAB_SIZE - 1 needs
     * a matching case below; an index without a case would add a page with only an empty Bundle.
     */
    private static final int TAB_SIZE = 3;

    @Override
    public List<FragmentParam> onCreatePagers() {
        List<FragmentParam> pages = new ArrayList<FragmentParam>(TAB_SIZE);
        for (int i = 0; i < TAB_SIZE; i++) {
            FragmentParam param = new FragmentParam();
            param.args = new Bundle();
            // The loop index fixes the tab order: 0 is receipting, 1 is investing, 2 is completed.
            switch (i) {
                case 0:
                    param.instance = InvestmentListFragment.newInstance(
                            ProductType.YHB_PJ, InvestmentStatus.RECEIPTING);
                    param.args.putString(
                            FragmentParam.ARG_TITLE, "收款中");
                    break;
                case 1:
                    param.instance = InvestmentListFragment.newInstance(
                            ProductType.YHB_PJ, InvestmentStatus.INVESTING);
                    param.args.putString(
                            FragmentParam.ARG_TITLE, "投标中");
                    break;
                case 2:
                    param.instance = InvestmentListFragment.newInstance(
                            ProductType.YHB_PJ, InvestmentStatus.COMPLETED);
                    param.args.putString(
                            FragmentParam.ARG_TITLE, "已结束");
                    break;
            }
            pages.add(param);
        }

        return pages;
    }

    @Override
    public int getOffscreenPage() {
        // 2 equals TAB_SIZE - 1, the number of tabs other than the current one.
        return 2;
    }

}
