/*
 * Supplies the pages of a three-tab product pager. onCreatePagers builds one FragmentParam per
 * index, pairing a ProductListFragment of the finance, investment or transfer type with a Bundle
 * that carries its tab title under ARG_TITLE. List order is tab order.
 */
package com.ralsavio.platform.member.views.fragments.main;

import android.os.Bundle;

import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.views.fragments.SimplePagerFragment;
import com.ralsavio.platform.member.views.fragments.product.ProductListFragment;

import java.util.ArrayList;
import java.util.List;

public class RegularFragment extends SimplePagerFragment {

    /**
     * Must match the switch cases in onCreatePagers. An index without a case falls to default and
     * adds a param with no instance and no title.
     */
    private static final int TAB_SIZE = 3;

    @Override
    public List<FragmentParam> onCreatePagers() {
        List<FragmentParam> pagers = new ArrayList<>(TAB_SIZE);

        for (int i = 0; i < TAB_SIZE; i++) {
            FragmentParam param = new FragmentParam();
            // A new Bundle for each page keeps each tab's title separate.
            param.args = new Bundle();

            switch (i) {
                case 0:
                    param.instance = ProductListFragment.newInstance(ProductListFragment.TYPE_FINANCE);
                    param.args.putString(FragmentParam.ARG_TITLE, "理财");
                    break;
                case 1:
                    param.instance = ProductListFragment.newInstance(ProductListFragment.TYPE_INVESTMENT);
                    param.args.putString(FragmentParam.ARG_TITLE, "投资");
                    break;
                case 2:
                    param.instance = ProductListFragment.newInstance(ProductListFragment.TYPE_TRANSFER);
                    param.args.putString(FragmentParam.ARG_TITLE, "转让区");
                    break;
                default:
                    break;
            }

            pagers.add(param);
        }
        return pagers;
    }
}
