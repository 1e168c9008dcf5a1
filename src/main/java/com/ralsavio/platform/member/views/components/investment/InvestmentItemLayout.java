/*
 * Renders one investment row for a list and implements InvestmentPresenter, so a caller passes the
 * product type and the record to update. The constructor pads the view, inflates the row layout
 * and caches its text views. update then writes every field from the record. For the coupon mark
 * and the status label it sets both the visible and the hidden case, so a row reused for another
 * record keeps no leftover state. The product type only changes the repayment line.
 */
package com.ralsavio.platform.member.views.components.investment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.InvestmentStatus;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.models.investment.InvestmentRecord;
import com.ralsavio.platform.member.presenters.InvestmentPresenter;
import com.ralsavio.platform.member.utils.DisplayUtil;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.TimeUtil;

public class InvestmentItemLayout extends RelativeLayout implements InvestmentPresenter {

    private TextView productName;
    private TextView productCode;
    private TextView couponMark;
    private TextView productStatus;
    private TextView rate;
    private TextView amount;
    private TextView duration;
    private TextView repaymentType;
    private TextView purchaseDate;
    private TextView nextReceiptDate;

    public InvestmentItemLayout(Context context) {
        this(context, null);
    }

    public InvestmentItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvestmentItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 6dp is converted to pixels and used for the left, top and right padding; the bottom
        // padding is zero.
        int padding = DisplayUtil.dip2px(getContext(),6);
        setPadding(padding, padding, padding, 0);
        setBackgroundColor(Color.TRANSPARENT);

        LayoutInflater.from(getContext()).inflate(R.layout.view_investment, this);

        findViews();
    }

    private void findViews() {
        productName = (TextView) findViewById(R.id.product_name);
        productCode = (TextView) findViewById(R.id.product_code);
        couponMark = (TextView) findViewById(R.id.coupon_mark);
        productStatus = (TextView) findViewById(R.id.product_status);
        rate = (TextView) findViewById(R.id.invest_rate);
        amount = (TextView) findViewById(R.id.invest_amount);
        duration = (TextView) findViewById(R.id.invest_duration);
        repaymentType = (TextView) findViewById(R.id.invest_repayment_type);
        purchaseDate = (TextView) findViewById(R.id.invest_purchase_date);
        nextReceiptDate = (TextView) findViewById(R.id.invest_next_receipt_date);
    }

    @Override
    public void update(ProductType type, InvestmentRecord investment) {
        if(investment != null) {
            Resources res = getResources();

            // Product Name
            String name = investment.getProductTypeName();
            if(investment.isNovice()) {
                name = name + "(新手)";
            }
            productName.setText(name);
            // Product Code
            String code = "(" + investment.getProductSerialNumber() + ")";
            productCode.setText(code);

            // Coupon Mark
            if(!StringUtil.isEmpty(investment.getCouponId())) {
                couponMark.setVisibility(VISIBLE);
            } else {
                couponMark.setVisibility(GONE);
            }

            // Product Status
            if(investment.getStatusId() == InvestmentStatus.REVOKED.getId()) {
                productStatus.setVisibility(VISIBLE);
                productStatus.setText("已撤销");
            } else if(investment.getStatusId() == InvestmentStatus.FLOWED.getId()) {
                productStatus.setVisibility(VISIBLE);
                productStatus.setText("已流标");
            } else {
                productStatus.setVisibility(GONE);
            }

            // Product Rate
            String rateString = NumberUtil.decimalToPercentage(investment.getAnnualYield()) + "%";
            // The rate text goes to StringUtil.formatPercentage together with two sizes, a 30sp
            // value converted to pixels and the normal font dimension, and that helper sets the
            // text on the view.
            StringUtil.formatPercentage(rate, rateString,
                    DisplayUtil.sp2px(getContext(), 30),
                    (int) res.getDimension(R.dimen.font_normal));

            // Invest Amount
            amount.setText(NumberUtil.format2Money(investment.getAmount()));

            // Invest Duration
            String durationFormat = res.getString(R.string.tip_account_investment_duration);
            // Term and unit name are joined without a separator before formatting.
            duration.setText(String.format(durationFormat,
                    investment.getTerm() + investment.getTermUnitName()));

            // Product Interest Mode
            if(type == ProductType.EXPERIENCE) {
                repaymentType.setText("利息一次付清,体验金收回");
            } else {
                String repaymentTypeFormat = res.getString(R.string.tip_account_investment_repayment_type);
                repaymentType.setText(String.format(repaymentTypeFormat, investment.getProductInterestModeName()));
            }

            // Purchase Date
            String purchaseFormat = res.getString(R.string.tip_account_investment_purchase_date);
            // A null time shows a fixed placeholder instead of a date, and the next receipt date
            // below follows the same rule.
            purchaseDate.setText(String.format(purchaseFormat,
                    investment.getTime() == null ? "一一" : TimeUtil.formatGeneralData(investment.getTime())));

            // Next Receipt Date
            String nextReceiptFormat = res.getString(R.string.tip_account_investment_next_receipt_date);
            nextReceiptDate.setText(String.format(nextReceiptFormat,
                    investment.getNextReceiptTime() == null ? "一一" : TimeUtil.formatGeneralData(investment.getNextReceiptTime())));
        }
    }
}
