/*
 * Builds the four pages of a transfer pager, with one TransferListFragment for each TransferStatus
 * shown. Each page's tab title is that status's getName() value, stored in a Bundle under
 * FragmentParam.ARG_TITLE. The pages reach BasePagerActivity through onCreatePagers.
 */
package com.ralsavio.platform.member.views.activities.investment;

import android.os.Bundle;

import com.ralsavio.platform.member.constants.TransferStatus;
import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.views.activities.BasePagerActivity;
import com.ralsavio.platform.member.views.fragments.investment.TransferListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 债权列表
 */
public class TransferListActivity extends BasePagerActivity {

    /**
     * There is one tab per status in the switch, so this must change together with the cases.
     */
    private static final int TAB_SIZE = 4;

    @Override
    public List<FragmentParam> onCreatePagers() {
        List<FragmentParam> pagers = new ArrayList<FragmentParam>(TAB_SIZE);
        for (int i = 0; i < TAB_SIZE; i++) {
            FragmentParam param = new FragmentParam();
            param.args = new Bundle();
            // Index order is transferable, transferring, transferred out, transferred in; titles
            // come from TransferStatus.getName(), so changing a status name relabels its tab.
            switch (i) {
                case 0:
                    param.instance = TransferListFragment.newInstance(TransferStatus.TRANSFERABLE);
                    // The fragment and its title use the same status, which keeps each tab's label
                    // in step with its list.
                    param.args.putString(FragmentParam.ARG_TITLE, TransferStatus.TRANSFERABLE.getName());
                    break;
                case 1:
                    param.instance = TransferListFragment.newInstance(TransferStatus.TRANSFERRING);
                    param.args.putString(FragmentParam.ARG_TITLE, TransferStatus.TRANSFERRING.getName());
                    break;
                case 2:
                    param.instance = TransferListFragment.newInstance(TransferStatus.TRANSFERRED_OUT);
                    param.args.putString(FragmentParam.ARG_TITLE, TransferStatus.TRANSFERRED_OUT.getName());
                    break;
                case 3:
                    param.instance = TransferListFragment.newInstance(TransferStatus.TRANSFERRED_IN);
                    param.args.putString(FragmentParam.ARG_TITLE, TransferStatus.TRANSFERRED_IN.getName());
                    break;
            }
            pagers.add(param);
        }
        return pagers;
    }

    @Override
    public int getOffscreenPage() {
        // 3 equals TAB_SIZE - 1, the number of tabs other than the current one.
        return 3;
    }
}
