/*
 * Renders one row of a transfer list from a Transfer and a TransferStatus. The constructors
 * inflate the item layout into this view and look up its children once. update() then stores the
 * pair and picks one of four render methods, each of which writes the same set of views with
 * different fields and labels. update() can be called again on the same view, so every render
 * method sets the visibility of both the rate container and the money container, and no branch
 * inherits the other's layout. The product link and the bottom action button are handed out
 * through the presenter interface so callers can wire up their behaviour.
 */
package com.ralsavio.platform.member.views.components.investment;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.TransferStatus;
import com.ralsavio.platform.member.models.Transfer;
import com.ralsavio.platform.member.presenters.TransferPresenter;
import com.ralsavio.platform.member.utils.DisplayUtil;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.TimeUtil;

public class TransferItemLayout extends RelativeLayout implements TransferPresenter {

    /**
     * Last status passed to update(); it is written even when the transfer is null.
     */
    private TransferStatus mStatus;

    /**
     * Last transfer passed to update() and returned by getTransfer(). It is replaced before the
     * null check, so after update(status, null) it is null while the views still show the earlier
     * rendering.
     */
    private Transfer mTransfer;

    /**
     * 系统资源对象
     */
    private Resources mResources;

    /**
     * 产品名称
     */
    private TextView productName;

    /**
     * 产品编号
     */
    private TextView productCode;

    /**
     * 查看原标入口
     */
    private TextView productLink;

    /**
     * 年化利率区域容器
     */
    private LinearLayout mainRateContainer;

    /**
     * 年化利率标签
     */
    private TextView mainRateTip;

    /**
     * 年化利率
     */
    private TextView mainRate;

    /**
     * 主要金额容器
     */
    private LinearLayout mainMoneyContainer;

    /**
     * 主要金额描述
     */
    private TextView mainMoneyTip;

    /**
     * 主要金额
     */
    private TextView mainMoney;

    /**
     * 金额标签
     */
    private TextView amountTip;

    /**
     * 金额
     */
    private TextView amount;

    /**
     * 底部左侧提示
     */
    private TextView bottomTip1;

    /**
     * 底部右侧提示
     */
    private TextView bottomTip2;

    /**
     * 底部操作按钮
     */
    private TextView bottomOption;

    /**
     * Chains to the three-argument constructor with no attributes and no default style, so all
     * setup happens in one place.
     */
    public TransferItemLayout(Context context) {
        this(context, null);
    }

    public TransferItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransferItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mResources = getResources();

        // Sets left, top and right padding to DisplayUtil.dip2px of 6; the bottom edge gets none.
        int padding = DisplayUtil.dip2px(getContext(), 6);
        setPadding(padding, padding, padding, 0);

        // With a non-null root, inflate attaches the layout's views as children of this view.
        // initView() must run after this, because findViewById only searches views that are
        // already attached.
        LayoutInflater.from(getContext()).inflate(R.layout.view_list_item_transfer, this);

        initView();
    }

    /*-------------------------------initiation & binding-------------------------------*/

    /**
     * 初始化UI
     */
    private void initView() {
        // Each cast assumes the id in view_list_item_transfer is that widget type; a mismatch
        // throws ClassCastException at construction.
        productName = (TextView) findViewById(R.id.product_name);
        productCode = (TextView) findViewById(R.id.product_code);
        productLink = (TextView) findViewById(R.id.product_name_link);
        mainRateContainer = (LinearLayout) findViewById(R.id.main_rate_container);
        mainRateTip = (TextView) findViewById(R.id.main_rate_tip);
        mainRate = (TextView) findViewById(R.id.main_rate);
        mainMoneyContainer = (LinearLayout) findViewById(R.id.main_money_container);
        mainMoneyTip = (TextView) findViewById(R.id.main_money_tip);
        mainMoney = (TextView) findViewById(R.id.main_money);
        amountTip = (TextView) findViewById(R.id.tip_debt_amount);
        amount = (TextView) findViewById(R.id.debt_amount);
        bottomTip1 = (TextView) findViewById(R.id.bottom_tip1);
        bottomTip2 = (TextView) findViewById(R.id.bottom_tip2);
        bottomOption = (TextView) findViewById(R.id.option_btn);
    }

    @Override
    public void update(TransferStatus status, Transfer transfer) {

        mStatus = status;

        mTransfer = transfer;

        // A null transfer leaves the views as they were. The status is not checked, so it must be
        // non-null whenever the transfer is, because switching on a null enum throws
        // NullPointerException.
        if (transfer == null) return;

        // Picks the rendering by status; a status with no case here leaves the views unchanged.
        switch (status) {
            case TRANSFERABLE:
                renderUiForTransferable();
                break;
            case TRANSFERRING:
                renderUiForTransfering();
                break;
            case TRANSFERRED_OUT:
                renderUiForTransferOut();
                break;
            case TRANSFERRED_IN:
                renderUiForTransferIn();
                break;
        }
    }

    /**
     * 根据转让状态渲染可转让标签的UI
     */
    private void renderUiForTransferable() {
        // Transferable rows describe the original holding, so the name, serial and yield come from
        // the product fields rather than the transfer-product fields. The code is wrapped in
        // brackets, so a serial of A1 shows as (A1).
        productName.setText(mTransfer.getProductTypeName());
        String code = "(" + mTransfer.getProductSerialNumber() + ")";
        productCode.setText(code);
        mainRateContainer.setVisibility(View.VISIBLE);
        mainMoneyContainer.setVisibility(View.GONE);
        mainRateTip.setText("年化");
        // The yield goes through NumberUtil.decimalToPercentage and gets a percent sign appended.
        // StringUtil.formatPercentage then applies it to mainRate with a 30 sp size from
        // DisplayUtil.sp2px and the font_normal dimension.
        String rateString = NumberUtil.decimalToPercentage(mTransfer.getAnnualYield()) + "%";
        StringUtil.formatPercentage(mainRate, rateString, DisplayUtil.sp2px(getContext(), 30), (int) mResources.getDimension(R.dimen.font_normal));

        amountTip.setText("已投金额:");
        // Only the formatted amount sits inside the font tag, so Html.fromHtml colours the number
        // and leaves the trailing unit text in the view's default colour.
        String amountHtml = "<font color=\"#414f66\">" + NumberUtil.format2Money(mTransfer.getAmount()) + "</font>元";
        amount.setText(Html.fromHtml(amountHtml));

        String durationFormat = mResources.getString(R.string.tip_member_transfer_duration);
        // Term and unit name are concatenated with no separator before filling the resource
        // format, so a term of 12 with unit name 月 becomes 12月.
        bottomTip1.setText(String.format(durationFormat, mTransfer.getTerm() + mTransfer.getTermUnitName()));
        String nextFormat = mResources.getString(R.string.tip_member_transfer_next_receipt_date);
        // A missing next receipt time shows the placeholder 一一 instead of being passed to
        // TimeUtil.
        bottomTip2.setText(String.format(nextFormat, mTransfer.getNextReceiptTime() == null ? "一一" : TimeUtil.formatGeneralData(mTransfer.getNextReceiptTime())));

        bottomOption.setText("转让");
    }

    /**
     * 根据转让状态渲染转让中标签的UI
     */
    private void renderUiForTransfering() {
        // Rows in transfer use the transfer-product name, serial, yield and price. They keep the
        // original amount only for the principal line at the bottom.
        productName.setText(mTransfer.getTransferProductTypeName());
        String code = "(" + mTransfer.getTransferProductSerialNumber() + ")";
        productCode.setText(code);
        mainRateContainer.setVisibility(View.VISIBLE);
        mainMoneyContainer.setVisibility(View.GONE);
        mainRateTip.setText("实际年化");
        String rateString = NumberUtil.decimalToPercentage(mTransfer.getTransferProductAnnualYield()) + "%";
        StringUtil.formatPercentage(mainRate, rateString, DisplayUtil.sp2px(getContext(), 30), (int) mResources.getDimension(R.dimen.font_normal));

        amountTip.setText("转让价格:");
        String amountHtml = "<font color=\"#414f66\">" + NumberUtil.format2Money(mTransfer.getTransferProductAmount()) + "</font>元";
        amount.setText(Html.fromHtml(amountHtml));

        String durationFormat = mResources.getString(R.string.tip_member_transfer_origin_principal);
        bottomTip1.setText(String.format(durationFormat, NumberUtil.format2Money(mTransfer.getAmount())));
        String nextFormat = mResources.getString(R.string.tip_member_transfer_remaining_time_for_trans);
        // The remaining time span is shown as returned, with the same 一一 placeholder when it is
        // null.
        bottomTip2.setText(String.format(nextFormat, mTransfer.getTransferProductRemainTimeSpan() == null ? "一一" : mTransfer.getTransferProductRemainTimeSpan()));

        bottomOption.setText("撤销");
    }

    /**
     * 根据转让状态渲染已转让标签的UI
     */
    private void renderUiForTransferOut() {
        // Transferred-out rows hide the rate block and show the transfer price in the money block
        // instead. The original amount moves to the smaller amount line.
        productName.setText(mTransfer.getTransferProductTypeName());
        String code = "(" + mTransfer.getTransferProductSerialNumber() + ")";
        productCode.setText(code);
        mainRateContainer.setVisibility(View.GONE);
        mainMoneyContainer.setVisibility(View.VISIBLE);
        mainMoneyTip.setText("转让价格:");
        String html = "<font color=\"#f35b42\">" + NumberUtil.format2Money(mTransfer.getTransferProductAmount()) + "</font>元";
        mainMoney.setText(Html.fromHtml(html));

        amountTip.setText("投资本金");
        String amountHtml = "<font color=\"#414f66\">" + NumberUtil.format2Money(mTransfer.getAmount()) + "</font>元";
        amount.setText(Html.fromHtml(amountHtml));

        String durationFormat = mResources.getString(R.string.tip_member_transfer_have_receipt);
        // The first bottom line shows the interest amount actually received, formatted as money.
        bottomTip1.setText(String.format(durationFormat, NumberUtil.format2Money(mTransfer.getActualInterestAmount())));
        String nextFormat = mResources.getString(R.string.tip_member_transfer_have_transferred_time);
        bottomTip2.setText(String.format(nextFormat, TimeUtil.formatGeneralData(mTransfer.getTransferProductFinishedTime())));

        bottomOption.setText("详情");
    }

    /**
     * 根据转让状态渲染受让标签的UI
     */
    private void renderUiForTransferIn() {
        // Transferred-in rows repeat the transferable layout and read the same original product
        // fields. They differ only in the amount label and the button text.
        productName.setText(mTransfer.getProductTypeName());
        String code = "(" + mTransfer.getProductSerialNumber() + ")";
        productCode.setText(code);
        mainRateContainer.setVisibility(View.VISIBLE);
        mainMoneyContainer.setVisibility(View.GONE);
        mainRateTip.setText("年化");
        String rateString = NumberUtil.decimalToPercentage(mTransfer.getAnnualYield()) + "%";
        StringUtil.formatPercentage(mainRate, rateString, DisplayUtil.sp2px(getContext(), 30), (int) mResources.getDimension(R.dimen.font_normal));

        amountTip.setText("转让价格:");
        String amountHtml = "<font color=\"#414f66\">" + NumberUtil.format2Money(mTransfer.getAmount()) + "</font>元";
        amount.setText(Html.fromHtml(amountHtml));

        String durationFormat = mResources.getString(R.string.tip_member_transfer_duration);
        bottomTip1.setText(String.format(durationFormat, mTransfer.getTerm() + mTransfer.getTermUnitName()));
        String nextFormat = mResources.getString(R.string.tip_member_transfer_next_receipt_date);
        bottomTip2.setText(String.format(nextFormat, mTransfer.getNextReceiptTime() == null ? "一一" : TimeUtil.formatGeneralData(mTransfer.getNextReceiptTime())));

        bottomOption.setText("详情");
    }

    @Override
    public TextView getOriginalProductLink() {
        return productLink;
    }

    @Override
    public TextView getOptionButton() {
        return bottomOption;
    }

    /**
     * Returns whatever the last update() stored, including null.
     */
    public Transfer getTransfer() {
        return this.mTransfer;
    }
}
