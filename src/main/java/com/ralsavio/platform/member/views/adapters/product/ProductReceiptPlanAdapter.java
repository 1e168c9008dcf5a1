/*
 * Fills receipt plan rows with the receipt date, a label for the kind of payment, and the amount.
 * Rows are striped by position with two fixed background colours.
 */
package com.ralsavio.platform.member.views.adapters.product;

import android.content.Context;
import android.graphics.Color;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;

import java.math.BigDecimal;

public class ProductReceiptPlanAdapter extends SimpleListAdapter<ReceiptPlan> {

    private static final int BLUE_LIGHT = Color.parseColor("#F5F8FD");
    private static final int BLUE_DARK = Color.parseColor("#E8F2FC");

    public ProductReceiptPlanAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ReceiptPlan item, int position, boolean isItemBeingScrolled) {
        holder.setText(R.id.left, TimeUtil.formatGeneralData(item.getReceiptTime()));

        // The coupon flag is checked first. Otherwise a principal above zero picks the
        // principal-plus-interest label, and a null or zero principal picks the interest label.
        if (item.isCouponProfit()) {
            holder.setText(R.id.center, "优惠收益");
        } else if (item.getPrincipalAmount() != null && item.getPrincipalAmount().compareTo(new BigDecimal("0")) > 0) {
            holder.setText(R.id.center, "本金 + 利息");
        } else {
            holder.setText(R.id.center, "利息");
        }
        // When both amounts are set, the shown amount is their sum: interest 12.50 and principal
        // 1000 give 1012.50. A null interest shows the principal alone.
        BigDecimal rightAmount = BigDecimal.ZERO;
        if (item.getInterestAmount() == null) {
            rightAmount = item.getPrincipalAmount();
        } else {
            rightAmount = item.getInterestAmount();
            if (item.getPrincipalAmount() != null) {
                rightAmount = rightAmount.add(item.getPrincipalAmount());
            }
        }

        holder.setText(R.id.right, NumberUtil.format2Money(rightAmount));

        // Even positions get the lighter colour and odd positions the darker one. Both branches
        // set a colour, so a recycled row never keeps its old shade.
        if (position % 2 == 0) {
            holder.getView(R.id.layout).setBackgroundColor(BLUE_LIGHT);
        } else {
            holder.getView(R.id.layout).setBackgroundColor(BLUE_DARK);
        }
    }
}
