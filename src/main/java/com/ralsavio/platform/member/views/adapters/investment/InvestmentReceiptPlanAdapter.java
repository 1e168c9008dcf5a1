/*
 * Fills each receipt-plan row with three columns: principal amount, interest amount and receipt
 * time. It also stripes row backgrounds by position so neighbouring rows alternate. The base
 * adapter supplies the ViewHolder and calls convert for each visible item.
 */
package com.ralsavio.platform.member.views.adapters.investment;

import android.content.Context;
import android.graphics.Color;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;

public class InvestmentReceiptPlanAdapter extends SimpleListAdapter<ReceiptPlan> {


    /**
     * The two stripe colours are parsed once per class load, not on every bind.
     */
    private static final int BLUE_LIGHT = Color.parseColor("#F5F8FD");
    private static final int BLUE_DARK = Color.parseColor("#E8F2FC");

    public InvestmentReceiptPlanAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, ReceiptPlan item, int position, boolean isScrolling) {
        // Amounts go through NumberUtil.format2Money with a fixed unit suffix; coupon-profit plans
        // get an extra marker appended to the left column only.
        String left = NumberUtil.format2Money(item.getAmount()) + "元";
        if (item.isCouponProfit()) {
            left = left + "(加息)";
        }
        holder.setText(R.id.left, left);

        holder.setText(R.id.center, NumberUtil.format2Money(item.getInterestAmount()) + "元");
        holder.setText(R.id.right, TimeUtil.formatGeneralData(item.getReceiptTime()));
        // Parity picks the colour: positions 0, 2, 4 get BLUE_LIGHT and 1, 3, 5 get BLUE_DARK.
        // Both branches set a colour, so a recycled row never keeps its old stripe.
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
