/*
 * Renders coupon rows for a list in which every coupon shares one status, given at construction.
 * Each row shows the yield, expiry, investment limits, term and supported products. The status
 * picks the badge icon and the yield colour.
 */
package com.ralsavio.platform.member.views.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.CouponStatus;
import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.TimeUtil;

/**
 * 惠票adapter
 */
public class CouponAdapter extends SimpleListAdapter<Coupon> {
	/**
	 * Fixed for the adapter's lifetime. It must not be null, because convert switches on it.
	 */
	private CouponStatus mCouponStatus;

	public CouponAdapter(Context context, int itemLayoutId, CouponStatus couponStatus) {
		super(context, itemLayoutId);
		mCouponStatus = couponStatus;
	}

	@Override
	public void convert(ViewHolder holder, Coupon item, int position, boolean isScrolling) {
		TextView yieldTextView = (TextView) holder.getView(R.id.yield);
		// The yield is turned into a percentage string with a percent sign, then formatted with
		// two font sizes.
		StringUtil.formatPercentage(yieldTextView, NumberUtil.decimalToPercentage(item.getAnnualYield()) + "%",
				(int) AppContext.resources().getDimension(R.dimen.font_super_huge),
				(int) AppContext.resources().getDimension(R.dimen.font_normal));

		holder.setText(R.id.expire_time, TimeUtil.formatGeneralData(item.getExpiredTime()) + "到期");
		// A null limit means no limit, and a fixed text says so instead of showing an amount.
		if (item.getMinInvestmentAmount() != null) {
			holder.setText(R.id.min_investment_amount, NumberUtil.format2IntegerMoney(item.getMinInvestmentAmount()) + "元起投金额");
		} else {
			holder.setText(R.id.min_investment_amount, "不限起投金额");
		}
		if (item.getMaxInvestmentAmount() != null) {
			holder.setText(R.id.max_profit_amount, NumberUtil.format2IntegerMoney(item.getMaxInvestmentAmount()) + "元加息补贴投资额度");
		} else {
			holder.setText(R.id.max_profit_amount, "不限加息补贴投资额度");
		}
		if (item.getSupportTerm() != null) {
			holder.setText(R.id.investment_duration, item.getSupportTerm());
		} else {
			// Blank text is set rather than skipped, so a recycled row does not keep the previous
			// coupon's term.
			holder.setText(R.id.investment_duration, "");
		}

		// Rows are reused, so visibility is set in both branches. The supported-products line is
		// shown only when the names are non-empty.
		if(!StringUtil.isEmpty(item.getSupportProductNames())){
			holder.setText(R.id.support_products, "适用于:" + item.getSupportProductNames());
			holder.getView(R.id.support_products).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.support_products).setVisibility(View.GONE);
		}

		// The not-used case keeps the yield colour from the layout, while the used and expired
		// cases set it to black. The status is the same for every row, so a recycled row never
		// needs the colour restored.
		switch (mCouponStatus) {
			case NOT_USE:
				holder.getView(R.id.status_view).setBackgroundResource(R.drawable.icon_coupon_unused);
				break;
			case USED:
				holder.getView(R.id.status_view).setBackgroundResource(R.drawable.icon_coupon_used);
				yieldTextView.setTextColor(AppContext.resources().getColor(R.color.black));
				break;
			case EXPIRED:
				yieldTextView.setTextColor(AppContext.resources().getColor(R.color.black));
				holder.getView(R.id.status_view).setBackgroundResource(R.drawable.icon_coupon_expired);
				break;
		}
	}
}
