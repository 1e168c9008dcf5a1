/*
 * Renders the rows of the coupon picker. Each row shows the same yield, expiry, limits and term as
 * the plain coupon list, with the supported-products line always hidden. The row whose coupon id
 * matches the id passed to the constructor is highlighted. The status given at construction sets
 * the badge and yield colour for every row.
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
 * 选择惠票adapter
 */
public class CouponForChooseAdapter extends SimpleListAdapter<Coupon> {
	private CouponStatus mCouponStatus;
	/**
	 * Integer.MIN_VALUE is only the field default; the constructor always replaces it with the
	 * caller's value.
	 */
	private Integer selectedCoupon = Integer.MIN_VALUE;

	public CouponForChooseAdapter(Context context, int itemLayoutId, CouponStatus couponStatus, Integer selectedCoupon) {
		super(context, itemLayoutId);
		mCouponStatus = couponStatus;
		this.selectedCoupon = selectedCoupon;
	}

	@Override
	public void convert(ViewHolder holder, Coupon item, int position, boolean isScrolling) {
		TextView yieldTextView = (TextView) holder.getView(R.id.yield);
		StringUtil.formatPercentage(yieldTextView, NumberUtil.decimalToPercentage(item.getAnnualYield()) + "%",
				(int) AppContext.resources().getDimension(R.dimen.font_super_huge),
				(int) AppContext.resources().getDimension(R.dimen.font_normal));

		holder.setText(R.id.expire_time, TimeUtil.formatGeneralData(item.getExpiredTime()) + "到期");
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
			holder.setText(R.id.investment_duration, "");
		}

		// The picker never shows which products a coupon supports.
		holder.getView(R.id.support_products).setVisibility(View.GONE);

		// 选中惠票
		if (item.getId() != null && item.getId().equals(selectedCoupon)) {
			holder.getView(R.id.r_main_container).setBackgroundResource(R.drawable.bg_dashed_red_round_corner);
			holder.getView(R.id.corner_mark).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.r_main_container).setBackgroundResource(R.drawable.bg_dashed_blue_round_corner);
			holder.getView(R.id.corner_mark).setVisibility(View.GONE);
		}

		// The status must not be null, because the switch dereferences it. The yield turns black
		// only for the used and expired statuses.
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
