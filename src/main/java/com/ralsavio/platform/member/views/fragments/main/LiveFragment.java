/*
 * Supplies a pager with two product purchase pages, one per product type, each titled through its
 * arguments bundle under the key fragment_param_title. onCreatePagers builds one FragmentParam per
 * index and fills in the fragment and title in a switch, so TAB_SIZE must match the cases. An
 * index with no case would add a param with an empty bundle and no instance set.
 */
package com.ralsavio.platform.member.views.fragments.main;

import android.os.Bundle;

import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.views.fragments.SimplePagerFragment;
import com.ralsavio.platform.member.views.fragments.product.ProductPurchaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends SimplePagerFragment {

    private static final int TAB_SIZE = 2;

    @Override
    public List<FragmentParam> onCreatePagers() {
        List<FragmentParam> params = new ArrayList<>(TAB_SIZE);

        for(int i=0; i< TAB_SIZE; i++) {
            FragmentParam param = new FragmentParam();
            param.args = new Bundle();

            switch (i) {
                case 0:
                    param.instance = ProductPurchaseFragment.newInstance(ProductType.YHB_PJ);
                    param.args.putString("fragment_param_title", "优活宝-票据");
                    break;
                case 1:
                    param.instance = ProductPurchaseFragment.newInstance(ProductType.XPRESS);
                    param.args.putString("fragment_param_title", "随鑫宝");
                    break;
            }
            params.add(param);
        }

        return params;
    }
}
