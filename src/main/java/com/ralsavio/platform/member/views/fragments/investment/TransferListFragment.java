/*
 * Shows a list of transfers, loaded page by page and filtered by a single TransferStatus. Row
 * actions come back through TransferAdapter's click delegate rather than through list row taps.
 * The status comes from the newInstance arguments and is shared by the request and the adapter.
 * Transferable and transferring actions only show a dialog saying the app does not support them,
 * while transferred records open the transfer detail screen.
 */
package com.ralsavio.platform.member.views.fragments.investment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.TransferStatus;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.Transfer;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.network.TransferApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.views.activities.investment.TransferDetailActivity;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.investment.TransferAdapter;
import com.ralsavio.platform.member.views.fragments.pager.SimplePagerListFragment;

import retrofit.Callback;

public class TransferListFragment extends SimplePagerListFragment<Transfer> implements TransferAdapter.TransferClickDelegate {
    private static final String ARG_TRANSFER_STATUS = "arg_transfer_status";

    private TransferApi mTransferApi;

    /**
     * Stays null if there were no arguments; onRequest and the adapter both read it.
     */
    private TransferStatus status;

    public static TransferListFragment newInstance(TransferStatus status) {
        TransferListFragment fragment = new TransferListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TRANSFER_STATUS, status.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int transferStatus = bundle.getInt(ARG_TRANSFER_STATUS);
            status = TransferStatus.fromId(transferStatus);
        }
        mTransferApi = getRestCreator().create(TransferApi.class);
    }

    @Override
    public void onRequest(RestAction action, Callback<Pagination<Transfer>> callback) {
        // The status id and the page from the inherited getNextPage are sent with every load.
        mTransferApi.getTransfers(status.getId(), getNextPage(), callback);
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        int padding = (int) mResources.getDimension(R.dimen.spacing_small);
        ListView listView = super.findListViewInContent(contentView);
        listView.setDivider(null);
        listView.setSelector(R.drawable.list_selector_empty);
        listView.setVerticalScrollBarEnabled(true);
        listView.setPadding(0, 0, 0, padding);
        return listView;
    }

    @Override
    public SimpleListAdapter<Transfer> onCreateListAdapter() {
        TransferAdapter adapter = new TransferAdapter(getActivity(), R.layout.list_item_transfer, status);
        // Registering this fragment as the delegate sends the adapter's product and option button
        // taps to the two methods below.
        adapter.setTransferClickDelegate(this);
        return adapter;
    }

    /**
     * Whole-row taps do nothing, and actions come only through the delegate.
     */
    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {

    }

    @Override
    public void viewOriginalProduct(String productUuid) {
        // A product uuid that StringUtil.isEmpty reports as empty opens nothing.
        if (!StringUtil.isEmpty(productUuid)) {
            ActivityLauncher.goProductPurchase(getContext(), productUuid);
        }
    }

    @Override
    public void onOptionButtonClick(TransferStatus status, Transfer transfer) {
        // The switch uses the status passed in by the adapter, not the fragment's field, and
        // statuses without a case do nothing.
        switch (status) {
            // Transfer-out and revoke both get the same dialog, which tells the user to do this on
            // a computer, and no request is sent.
            case TRANSFERABLE: {
                // 转出
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("APP端暂不支持，请在电脑上操作！")
                        .setPositiveButton("确定", null)
                        .show();
                break;
            }
            case TRANSFERRING: {
                // 撤销
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("APP端暂不支持，请在电脑上操作！")
                        .setPositiveButton("确定", null)
                        .show();
                break;
            }
            case TRANSFERRED_IN:
            case TRANSFERRED_OUT:
                // 点击查看详情
                Bundle bundle = new Bundle();
                // The transfer and its status id are passed under the key_transfer and
                // key_transfer_status keys to TransferDetailActivity.
                bundle.putSerializable("key_transfer", transfer);
                bundle.putInt("key_transfer_status", status.getId());
                ActivityLauncher.go(getActivity(), TransferDetailActivity.class, bundle);
                break;
        }
    }
}
