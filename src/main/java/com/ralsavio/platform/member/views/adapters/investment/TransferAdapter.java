/*
 * Shows transfer records whose row views implement TransferPresenter, all with one TransferStatus
 * fixed at construction. On each bind it re-attaches two click listeners that capture that row's
 * Transfer, then calls update. Clicks are routed to an optional TransferClickDelegate: one opens a
 * product by uuid, the other reports the option-button press with the status and transfer. The
 * delegate may be set before or after rows are bound, because the listeners read the field only
 * when clicked.
 */
package com.ralsavio.platform.member.views.adapters.investment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavio.platform.member.constants.TransferStatus;
import com.ralsavio.platform.member.models.Transfer;
import com.ralsavio.platform.member.presenters.TransferPresenter;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;

public class TransferAdapter extends SimpleListAdapter<Transfer> {

    /**
     * Decides both how rows render and which uuid the product link opens.
     */
    private TransferStatus mTransferStatus;
    /**
     * May stay null; every click then does nothing.
     */
    private TransferClickDelegate mTransferClickDelegate;


    public TransferAdapter(Context context, int itemLayoutId, TransferStatus transferStatus) {
        super(context, itemLayoutId);
        this.mTransferStatus = transferStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout root must implement TransferPresenter, since both listeners and update rely
        // on that cast.
        if (convertView == null) {
            convertView = mInflater.inflate(mItemLayoutId, parent, false);
        }
        // Final so the anonymous listeners can capture this position's transfer. Setting new
        // listeners on each bind replaces those left on a recycled view, so a click always refers
        // to the row's current item.
        final Transfer transfer = getItem(position);
        ((TransferPresenter) convertView).getOriginalProductLink().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TRANSFERABLE and TRANSFERRED_IN open getProductUuid, while TRANSFERRING and
                // TRANSFERRED_OUT open getTransferProductUuid. Any other status value matches no
                // case and nothing is opened.
                if (mTransferClickDelegate != null) {
                    switch (mTransferStatus) {
                        case TRANSFERABLE:
                            mTransferClickDelegate.viewOriginalProduct(transfer.getProductUuid());
                            break;
                        case TRANSFERRING:
                            mTransferClickDelegate.viewOriginalProduct(transfer.getTransferProductUuid());
                            break;
                        case TRANSFERRED_OUT:
                            mTransferClickDelegate.viewOriginalProduct(transfer.getTransferProductUuid());
                            break;
                        case TRANSFERRED_IN:
                            mTransferClickDelegate.viewOriginalProduct(transfer.getProductUuid());
                            break;
                    }
                }
            }
        });
        ((TransferPresenter) convertView).getOptionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter-wide status with the transfer so one delegate can serve
                // adapters built with different statuses.
                if (mTransferClickDelegate != null) {
                    mTransferClickDelegate.onOptionButtonClick(mTransferStatus, transfer);
                }
            }
        });
        ((TransferPresenter) convertView).update(mTransferStatus, transfer);
        return convertView;
    }

    public void setTransferClickDelegate(TransferClickDelegate transferClickDelegate) {
        this.mTransferClickDelegate = transferClickDelegate;
    }

    /**
     * Callback contract for the two clickable parts of a transfer row.
     */
    public interface TransferClickDelegate {

        void viewOriginalProduct(String uuid);

        void onOptionButtonClick(TransferStatus status, Transfer transfer);
    }
}
