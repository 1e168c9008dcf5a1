/*
 * Fills each receipt-plan row with amount, receipt time and a status name, and stripes backgrounds
 * by position parity. The status name comes from looking up the plan's status id in
 * InvestmentStatus. Layout ids and formatting match the investment receipt-plan rows, but the
 * right column shows status instead of time.
 */
package com.ralsavio.platform.member.views.adapters.investment;

import android.content.Context;
import android.graphics.Color;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.InvestmentStatus;
import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.utils.LogUtil;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;

public class TransferReceiptPlanAdapter extends SimpleListAdapter<ReceiptPlan> {
    private static final int BLUE_LIGHT = Color.parseColor("#F5F8FD");
    private static final int BLUE_DARK = Color.parseColor("#E8F2FC");

    public TransferReceiptPlanAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, ReceiptPlan item, int position, boolean isScrolling) {
        // Coupon-profit plans get a marker appended after the formatted amount.
        String left = NumberUtil.format2Money(item.getAmount()) + "元";
        if (item.isCouponProfit()) {
            left = left + "(加息)";
        }
        holder.setText(R.id.left, left);
        holder.setText(R.id.center, TimeUtil.formatGeneralData(item.getReceiptTime()));
        LogUtil.d("status", String.valueOf(item.getStatusId()));
        // A null status id is swapped for Integer.MIN_VALUE before the lookup, so no null is
        // unboxed into the int argument. If fromId finds no match, the right column is cleared to
        // an empty string.
        InvestmentStatus status = InvestmentStatus.fromId(item.getStatusId() == null ? Integer.MIN_VALUE : item.getStatusId());
        holder.setText(R.id.right, status != null ? status.getName() : "");
        // Even positions get BLUE_LIGHT and odd ones BLUE_DARK, so position 3 is dark.
        switch (position % 2) {
            case 0:
                holder.getView(R.id.layout).setBackgroundColor(BLUE_LIGHT);
                break;
            default:
                holder.getView(R.id.layout).setBackgroundColor(BLUE_DARK);
                break;
        }
    }

}
