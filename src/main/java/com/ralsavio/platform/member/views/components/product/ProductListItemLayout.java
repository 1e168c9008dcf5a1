/*
 * Renders one product row: name, serial, yield, term, progress, remaining amount, interest start,
 * and an invest button whose look depends on whether the product is full. The constructor pads and
 * orients the row, inflates view_list_item_product into it and caches the child views. update()
 * then rewrites them from a Product, and getInvestButton() exposes the button so the caller can
 * handle taps. Transfer-type products get a status word in place of a progress percentage.
 */
package com.ralsavio.platform.member.views.components.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.presenters.ProductPresenter;
import com.ralsavio.platform.member.utils.DisplayUtil;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;

public class ProductListItemLayout extends LinearLayout implements ProductPresenter {

    /**
     * 产品列表项右上角标
     */
    private ImageView cornerMark;

    /**
     * 产品名称
     */
    private TextView productName;

    /**
     * 产品编号
     */
    private TextView productNumber;

    /**
     * 年化收益率（参数第二行）
     */
    private TextView annualYield;

    /**
     * 投资期限
     */
    private TextView investDuration;

    /**
     * 投资进度
     */
    private TextView investProgress;

    /**
     * 投资进度说明
     */
    private TextView investProgressTip;

    /**
     * 剩余金额
     */
    private TextView remainAmount;

    /**
     * 起息日期
     */
    private TextView interestStartMode;

    /**
     * 投资按钮
     */
    private Button btnInvest;

    public ProductListItemLayout(Context context) {
        this(context, null);
    }

    public ProductListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. Padding is DisplayUtil.dip2px of 8 on left, top and right
     * and zero at the bottom, and children are stacked vertically.
     */
    public ProductListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int padding = DisplayUtil.dip2px(getContext(), 8);
        setPadding(padding, padding, padding, 0);
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.view_list_item_product, this, true);

        init();
    }
    /*-------------------------------initiation & binding-------------------------------*/

    /**
     * 初始化
     */
    private void init() {
        cornerMark = (ImageView) findViewById(R.id.product_corner_mark);
        productName = (TextView) findViewById(R.id.product_name);
        productNumber = (TextView) findViewById(R.id.product_number);
        // The yield view is the layout's param_line2 and the interest start view is param_line4,
        // so renaming those ids in the layout requires changing these lookups.
        annualYield = (TextView) findViewById(R.id.param_line2);
        investDuration = (TextView) findViewById(R.id.invest_duration);
        investProgress = (TextView) findViewById(R.id.invest_progress);
        investProgressTip = (TextView) findViewById(R.id.invest_progress_tip);
        remainAmount = (TextView) findViewById(R.id.remain_amount);
        interestStartMode = (TextView) findViewById(R.id.param_line4);
        btnInvest = (Button) findViewById(R.id.btn_invest);
    }

    @Override
    public void update(Product product) {
        // A null product leaves the row unchanged.
        if (product == null) return;

        // 产品名称
        productName.setText(product.getTypeName());

        // 产品编号
        productNumber.setText(product.getSerialNumber());

        // 产品年化收益率
        StringUtil.formatPercentage(annualYield, NumberUtil.decimalToPercentage(product.getAnnualYield()) + "%");

        // 投资期限
        if (product.getTerm() != null && product.getTermUnitName() != null) {
            // Runs only when both parts are non-null. Otherwise investDuration keeps whatever text
            // it had, which on a reused row is the previous product's term. With term 6 and unit
            // name 月, the text is 6月.
            String term = product.getTerm() + product.getTermUnitName();
            investDuration.setText(term);
        }

        // 投资进度
        if (product.getTypeId().intValue() == ProductType.TRANSFER.getId()) {
            // The progress is cast to int before comparing, so a fractional value such as 99.9
            // counts as 99 and the transfer still shows as in progress. A value of 100 or more
            // reads as transferred.
            if ((int) product.getInvestmentProgress() >= 100) {
                investProgress.setText("已转让");
            } else {
                investProgress.setText("转让中");
            }
            investProgressTip.setText("转让状态");
        } else {
            // Non-transfer products show the raw progress value followed by a percent sign,
            // without the int cast used in the checks.
            String progress = product.getInvestmentProgress() + "%";
            investProgress.setText(progress);
            investProgressTip.setText("投资进度");
        }

        // 产品剩余金额
        String remain = "剩余金额  " + NumberUtil.format2Money(product.getRemainAmount());
        // Two spaces separate the label from the money text formatted by NumberUtil.format2Money.
        remainAmount.setText(remain);

        // 起息
        String interest = "起息日期  " + product.getInterestStartModeName();
        interestStartMode.setText(interest);

        // 投资按钮状态
        if ((int) product.getInvestmentProgress() >= 100) {
            // Uses the same int-cast test as the transfer status. A full product gets the 已满标 text
            // with the default styling, and any other gets 立即投资 with the primary styling. Text
            // colour and background are reset in each branch, so a reused button never mixes the
            // two.
            btnInvest.setText("已满标");
            btnInvest.setTextColor(getResources().getColorStateList(R.color.font_default_reverse_selector));
            btnInvest.setBackgroundResource(R.drawable.button_default_with_empty_round_fill);
        } else {
            btnInvest.setText("立即投资");
            btnInvest.setTextColor(getResources().getColorStateList(R.color.font_primary_reverse_selector));
            btnInvest.setBackgroundResource(R.drawable.button_primary_with_reverse_round_fill);
        }
    }

    @Override
    public Button getInvestButton() {
        // Returns the button itself so callers can attach the invest click handler.
        return btnInvest;
    }
}
