/*
 * Shows saved bank cards with bank artwork, name and a spaced-out card number, plus a delete
 * control on each row. Artwork comes from matching the card's bank code against Banks. Delete
 * clicks go to an optional DeleteBankCardDelegate together with that row's BankCard.
 */
package com.ralsavio.platform.member.views.adapters.member;

import android.content.Context;
import android.view.View;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.Banks;
import com.ralsavio.platform.member.models.BankCard;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;

public class BankCardAdapter extends SimpleListAdapter<BankCard> {

    /**
     * Receives the card whose delete control was tapped.
     */
    public interface DeleteBankCardDelegate {

        void deleteBankCard(BankCard bankCard);
    }

    private DeleteBankCardDelegate mDelegate;


    public void setDelegate(DeleteBankCardDelegate delegate) {
        mDelegate = delegate;
    }

    public BankCardAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, final BankCard item, int position, boolean isScrolling) {
        Banks bank = Banks.fromCode(item.getBankCode());
        // When the code matches no Banks entry, neither image view is set on this bind.
        if (bank != null) {
            holder.setImageResource(R.id.bank_logo, bank.getIcon());
            holder.setImageResource(R.id.bank_bg, bank.getBg());
        }
        holder.setText(R.id.bank_name, item.getBankName());
        // A null number shows as empty. Each single space becomes four, so "6222 0200" is shown as
        // "6222    0200".
        holder.setText(R.id.bank_number, item.getNumber() == null ? "" : item.getNumber().replaceAll(" ", "    "));
        // The listener is replaced on every bind and captures this row's item, so delete targets
        // the card shown. Nothing happens while no delegate is set.
        holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.deleteBankCard(item);
                }
            }
        });
    }

}
