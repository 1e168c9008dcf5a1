/*
 * Builds the header of an investment detail screen from an inflated layout and fills its labeled
 * lines in two passes. updateByRecord sets the name, coupon mark, yield, term, purchase date and
 * the first button's caption from an InvestmentRecord, and it hides the two interest-mode lines.
 * updateByProduct then shows those lines from a Product and hides the first button for experience
 * products. Because the record pass hides the interest lines, the product pass must run after it,
 * or its lines stay hidden. The two buttons are exposed through getters so the host can attach
 * behavior.
 */
package com.ralsavio.platform.member.views.components.investment;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.InvestmentStatus;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.models.investment.InvestmentRecord;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.TimeUtil;

public class InvestmentDetailHeader extends LinearLayout {

    /**
     * This class sets only the captions and visibility of these buttons; click handling belongs to
     * whoever obtains them through the getters.
     */
    private Button mButton1;
    private Button mButton2;

    private TextView productName;
    private TextView couponMark;
    private TextView annualYield;
    private TextView termLimit;
    private TextView interestStartMode;
    private TextView interestMode;
    private TextView purchaseDate;

    public InvestmentDetailHeader(Context context) {
        this(context,null);
    }

    public InvestmentDetailHeader(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * All constructors funnel here. The layout must be inflated into this view before findViews
     * runs, because the lookups search the inflated children.
     */
    public InvestmentDetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackgroundColor(getResources().getColor(R.color.view_background));
        this.setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_header_investment_detail, this);
        this.findViews();
    }

    private void findViews() {
        productName = (TextView) findViewById(R.id.product_name);
        couponMark = (TextView) findViewById(R.id.coupon_mark);
        annualYield = (TextView) findViewById(R.id.param_line2);
        termLimit = (TextView) findViewById(R.id.param_line3);
        interestStartMode = (TextView) findViewById(R.id.param_line4);
        interestMode = (TextView) findViewById(R.id.param_line5);
        purchaseDate = (TextView) findViewById(R.id.param_line6);

        mButton1 = (Button) findViewById(R.id.button1);
        mButton2 = (Button) findViewById(R.id.button2);
    }

    /**
     * A null record leaves the view untouched. Lines whose data is missing are set to GONE, and
     * nothing in this class sets them back to VISIBLE, so the view holds one record's state.
     * Likewise, the coupon mark is only ever switched on.
     */
    public void updateByRecord(InvestmentRecord record) {
        if(record != null) {
            Resources res = getResources();
            // Product Name
            if(record.getProductName() != null) {
                String productNameFormat = res.getString(R.string.investment_detail_product_name);
                String name = record.getProductName();
                // The novice suffix becomes part of the single format argument, so it appears
                // wherever the resource places the name.
                if(record.isNovice()) {
                    name = name + "(新手)";
                }
                productName.setText(String.format(productNameFormat, name));
            } else {
                productName.setVisibility(GONE);
            }

            if(!StringUtil.isEmpty(record.getCouponId())) {
                couponMark.setVisibility(VISIBLE);
            }

            // Annual Yield
            String annualYieldFormat = res.getString(R.string.investment_detail_annual_yield);
            // The percent sign is appended after NumberUtil's conversion, so the string resource
            // receives one ready-made argument.
            annualYield.setText(String.format(annualYieldFormat, NumberUtil.decimalToPercentage(record.getAnnualYield()) + "%"));

            // Term Limit
            if(record.getTerm() != null && record.getTermUnitName() != null) {
                String termLimitFormat = res.getString(R.string.investment_detail_term_limit);
                // Term and unit name are concatenated with no separator; for example, term 12 and
                // unit name U give 12U.
                termLimit.setText(String.format(termLimitFormat, record.getTerm() + record.getTermUnitName()));
            } else {
                termLimit.setVisibility(GONE);
            }

            // Interest modes are filled in by updateByProduct
            interestStartMode.setVisibility(GONE);
            // If updateByProduct is never called or receives null, both lines stay hidden.
            interestMode.setVisibility(GONE);

            // Purchase Date
            if(record.getTime() != null) {
                String purchaseDateFormat = res.getString(R.string.investment_detail_purchase_date);
                purchaseDate.setText(String.format(purchaseDateFormat, TimeUtil.formatGeneralData(record.getTime())));
            } else {
                purchaseDate.setVisibility(GONE);
            }

            // A null result from fromId skips the caption change. Statuses other than the three
            // listed keep the caption from the layout.
            InvestmentStatus status = InvestmentStatus.fromId(record.getStatusId());
            if(status != null) {
                switch (status){
                    case INVESTING:
                        mButton1.setText("撤销");
                        break;
                    case RECEIPTING:
                        mButton1.setText("查看合同");
                        break;
                    case COMPLETED:
                        mButton1.setText("查看合同");
                        break;
                }
            }

        }
    }

    public void updateByProduct(Product product) {
        if(product != null) {
            Resources res = getResources();
            // Interest Start Mode
            if(product.getInterestStartModeName() != null) {
                String interestStartModeFormat = res.getString(R.string.investment_detail_interest_start_mode);
                interestStartMode.setText(String.format(interestStartModeFormat, product.getInterestStartModeName()));
                interestStartMode.setVisibility(VISIBLE);
            } else {
                interestStartMode.setVisibility(GONE);
            }
            // Interest Mode
            if(product.getInterestModeName() != null) {
                String interestModeFormat = res.getString(R.string.investment_detail_interest_mode);
                interestMode.setText(String.format(interestModeFormat, product.getInterestModeName()));
                interestMode.setVisibility(VISIBLE);
            } else {
                interestMode.setVisibility(GONE);
            }
            // This check runs regardless of status, so for experience products the first button is
            // hidden even after updateByRecord gave it a caption.
            if(product.getTypeId() == ProductType.EXPERIENCE.getId()){
                mButton1.setVisibility(GONE);
            }
        }
    }

    public Button getButton1() {
        return mButton1;
    }

    public Button getButton2() {
        return mButton2;
    }
}
