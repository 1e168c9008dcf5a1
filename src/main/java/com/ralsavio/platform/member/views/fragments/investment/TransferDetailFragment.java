/*
 * Shows one credit transfer as a header built from the transfer, above its receipt plans. Two
 * header buttons open the original product's contract and the transfer contract. onCreate requires
 * both the Transfer and its status id from the arguments, and sets the screen title for the
 * transferred-in and transferred-out cases. The status decides which uuid the contract buttons
 * send and whether onRequest loads anything.
 */
package com.ralsavio.platform.member.views.fragments.investment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.TransferStatus;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.models.Transfer;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.network.InvestmentApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.views.activities.investment.InvestmentContractActivity;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.investment.InvestmentReceiptPlanAdapter;
import com.ralsavio.platform.member.views.components.investment.TransferDetailHeader;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;

import java.io.Serializable;

import retrofit.Callback;

public class TransferDetailFragment extends SimpleListFragment<ReceiptPlan> {
    private static final String ARG_TRANSFER_RECORD = "arg_transfer_record";
    private static final String ARG_TRANSFER_STATUS = "arg_transfer_status";

    private TransferDetailHeader mHeader;
    private Transfer mTransfer;
    /**
     * Resolved from the status id in onCreate; the title, the contract uuid and the request all
     * branch on it.
     */
    private TransferStatus mTransferStatus;

    public static TransferDetailFragment newInstance(Transfer transfer, int transferStatus) {
        TransferDetailFragment fragment = new TransferDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_TRANSFER_RECORD, transfer);
        bundle.putInt(ARG_TRANSFER_STATUS, transferStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable transferRecord = bundle.getSerializable(ARG_TRANSFER_RECORD);
            if (transferRecord instanceof Transfer) {
                mTransfer = (Transfer) transferRecord;
            }
            // The MIN_VALUE default makes a missing status key throw, where a plain getInt would
            // return 0.
            int transferStatus = bundle.getInt(ARG_TRANSFER_STATUS, Integer.MIN_VALUE);
            if (transferStatus == Integer.MIN_VALUE) {
                throw new RuntimeException("transfer status is null");
            }
            mTransferStatus = TransferStatus.fromId(transferStatus);
        }
        // A missing bundle also ends here, because mTransfer then stays null.
        if (mTransfer == null) {
            throw new RuntimeException("investment record is null");
        }
        // Only the two transferred states set a title; any other status leaves the title
        // unchanged.
        if (mTransferStatus == TransferStatus.TRANSFERRED_IN) {
            setTitle("已转入的债权");
        } else if (mTransferStatus == TransferStatus.TRANSFERRED_OUT) {
            setTitle("已转出的债权");
        }
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        ListView listView = super.findListViewInContent(contentView);
        listView.setDivider(null);

        mHeader = new TransferDetailHeader(getActivity());
        // A transferred-in record sends the original investment's uuid, and every other state
        // sends the transfer's own uuid.
        mHeader.getOriginalProductContractButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("key_investment_uuid",
                        mTransferStatus == TransferStatus.TRANSFERRED_IN
                                ? mTransfer.getOriginalUuid()
                                : mTransfer.getUuid());
                ActivityLauncher.go(getActivity(), InvestmentContractActivity.class, bundle);
            }
        });
        mHeader.getTransferContractButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Uses the same uuid choice as the other button, and adds key_is_transfer set to
                // true, which is the only difference between the two buttons' extras.
                bundle.putBoolean("key_is_transfer", true);
                bundle.putString("key_investment_uuid",
                        mTransferStatus == TransferStatus.TRANSFERRED_IN
                                ? mTransfer.getOriginalUuid()
                                : mTransfer.getUuid());
                ActivityLauncher.go(getActivity(), InvestmentContractActivity.class, bundle);
            }
        });
        // The header is filled from the transfer and its status before it is attached to the list.
        mHeader.updateByTransfer(mTransfer, mTransferStatus);
        listView.addHeaderView(mHeader);
        return listView;
    }

    /**
     * Receipt plan rows have no tap action.
     */
    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {

    }

    @Override
    public SimpleListAdapter<ReceiptPlan> onCreateListAdapter() {
        return new InvestmentReceiptPlanAdapter(getActivity(), R.layout.list_item_receipt_plan);
    }

    @Override
    public void onRequest(RestAction action, Callback<Pagination<ReceiptPlan>> callback) {
        // Both transferred states request the receipt plans for the transfer's own uuid, and any
        // other status sends no request.
        if (mTransferStatus == TransferStatus.TRANSFERRED_IN) {
            getRestCreator().create(InvestmentApi.class).receiptPlans(mTransfer.getUuid(), callback);
        } else if (mTransferStatus == TransferStatus.TRANSFERRED_OUT) {
            getRestCreator().create(InvestmentApi.class).receiptPlans(mTransfer.getUuid(), callback);
        }
    }

    @Override
    public boolean isShowEmptyView() {
        // The empty view is turned off, so no empty state appears when there are no receipt plans.
        return false;
    }
}
