/*
 * Binds each XpressInvestmentRecord to a row showing a type label, amount, resulting account
 * balance and time. Money values are formatted with NumberUtil.format2Money and wrapped in a
 * currency sign and unit.
 */
package com.ralsavio.platform.member.views.adapters.investment;

import android.content.Context;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.XpressAccountRecordType;
import com.ralsavio.platform.member.models.XpressInvestmentRecord;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;

public class XpressRecordAdapter extends SimpleListAdapter<XpressInvestmentRecord> {

    public XpressRecordAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, XpressInvestmentRecord item, int position, boolean isScrolling) {
        // Only a type id equal to PURCHASE's type gets the purchase label. Every other id,
        // including unknown ones, gets the redemption label.
        if (item.getTypeId() == XpressAccountRecordType.PURCHASE.getType()) {
            holder.setText(R.id.record_type, "随鑫宝申购");
        } else {
            holder.setText(R.id.record_type, "随鑫宝赎回");
        }
        // For example, an amount that format2Money renders as "100.00" is shown with a leading
        // currency sign and a trailing unit.
        String amount = "￥" + NumberUtil.format2Money(item.getAmount()) + "元";
        holder.setText(R.id.amount, amount);
        String accountBalance = "￥" + NumberUtil.format2Money(item.getAccountBalance()) + "元";
        holder.setText(R.id.account_balance, accountBalance);
        holder.setText(R.id.time, TimeUtil.formatGeneralData(item.getTime()));
    }
}
