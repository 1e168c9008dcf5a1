package com.ralsavio.platform.member.views.activities.investment;

import android.os.Bundle;

import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.views.activities.BasePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手标
 */
public class XinshoubiaoActivity extends BasePagerActivity {

    /**
     * Must equal the number of switch cases. Index 0 is receiving payments and index 1 is ended.
     */
    private static final int TAB_SIZE = 2;

    @Override
    public List<FragmentParam> onCreatePagers() {
        List<FragmentParam> pages = new ArrayList<FragmentParam>(TAB_SIZE);
        for (int i = 0; i < TAB_SIZE; i++) {
            FragmentParam param = new FragmentParam();
            param.args = new Bundle();
            // Only titles are filled in here; param.instance is never set in this loop.
            switch (i) {
                case 0:
                    param.args.putString(
                            "fragment_param_title", "收款中");
                    break;
                case 1:
                    param.args.putString(
                            "fragment_param_title", "已结束");
                    break;
            }
            pages.add(param);
        }

        return pages;
    }
}
