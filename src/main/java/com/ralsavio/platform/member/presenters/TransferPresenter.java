/*
 * Contract that takes a transfer and its status through update, and exposes two TextViews: an
 * option button and a link to the transfer's original product.
 */
package com.ralsavio.platform.member.presenters;

import android.widget.TextView;

import com.ralsavio.platform.member.constants.TransferStatus;
import com.ralsavio.platform.member.models.Transfer;

public interface TransferPresenter {
    void update(TransferStatus transferStatus, Transfer transfer);
    TextView getOptionButton();
    TextView getOriginalProductLink();
}
