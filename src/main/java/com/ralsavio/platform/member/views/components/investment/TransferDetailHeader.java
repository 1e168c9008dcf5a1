/*
 * Fills the header of a transfer detail screen for either direction of a transfer.
 * updateByTransfer picks updateForIn or updateForOut from the given status. Each of these writes
 * the same name line, coupon mark and five generic parameter lines, and the lines mean different
 * things in each direction. Strings come from AppContext.resources() rather than from the view's
 * own resources. The two buttons are exposed through getters without captions or listeners.
 */
package com.ralsavio.platform.member.views.components.investment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.TransferStatus;
import com.ralsavio.platform.member.models.Transfer;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.TimeUtil;

public class TransferDetailHeader extends LinearLayout{

    private Button mButton1;
    private Button mButton2;

    private TextView productName;
    private TextView couponMark;
    private TextView paramLine2;
    private TextView paramLine3;
    private TextView paramLine4;
    private TextView paramLine5;
    private TextView paramLine6;

    public TransferDetailHeader(Context context) {
        this(context, null);
    }

    public TransferDetailHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransferDetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackgroundColor(AppContext.resources().getColor(R.color.view_background));
        this.setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_header_transfer_detail, this);
        this.findViews();
    }

    private void findViews() {
        productName = (TextView) findViewById(R.id.product_name);
        couponMark = (TextView) findViewById(R.id.coupon_mark);
        paramLine2 = (TextView) findViewById(R.id.param_line2);
        paramLine3 = (TextView) findViewById(R.id.param_line3);
        paramLine4 = (TextView) findViewById(R.id.param_line4);
        paramLine5 = (TextView) findViewById(R.id.param_line5);
        paramLine6 = (TextView) findViewById(R.id.param_line6);

        mButton1 = (Button) findViewById(R.id.button1);
        mButton2 = (Button) findViewById(R.id.button2);
    }

    /**
     * A null transfer, or a status other than the two handled here, leaves the header as inflated.
     */
    public void updateByTransfer(Transfer transfer,TransferStatus status) {
        if(transfer != null) {
            if (status == TransferStatus.TRANSFERRED_IN){
                updateForIn(transfer);
            }else  if(status == TransferStatus.TRANSFERRED_OUT){
                updateForOut(transfer);
            }
        }
    }

    //转入的xml显示设置
    private void updateForIn(Transfer transfer){
        // Product Name
        if(transfer.getProductName() != null) {
            // Both directions format the name with the same resource. When the name is null, the
            // line is hidden and stays hidden, since nothing here shows it again.
            String productNameFormat = AppContext.resources().getString(R.string.transfer_receipt_plan_product_investment);
            String name = transfer.getProductName();
            productName.setText(String.format(productNameFormat, name));
        } else {
            productName.setVisibility(GONE);
        }
        // The mark is shown for any non-null coupon id, including an empty one, and this class
        // never hides it again.
        if(transfer.getCouponId() !=null){
            couponMark.setVisibility(VISIBLE);
        }
        // Annual Yield
        String annualYieldFormat = AppContext.resources().getString(R.string.transfer_receipt_plan_annual_yield);
        paramLine2.setText(String.format(annualYieldFormat, NumberUtil.decimalToPercentage(transfer.getAnnualYield()) + "%"));

        //Transfer Amount
        String transferAmountFormat = AppContext.resources().getString(R.string.transfer_receipt_plan_transfer_amount);
        // The currency unit is appended after the money formatting, so the resource gets a single
        // combined argument.
        paramLine3.setText(String.format(transferAmountFormat, NumberUtil.format2Money(transfer.getAmount()) + "元"));

        // Time Limit
        if(transfer.getTerm() != null && transfer.getTermUnitName() != null) {
            String termLimitFormat = AppContext.resources().getString(R.string.transfer_receipt_plan_time_limit);
            paramLine4.setText(String.format(termLimitFormat, transfer.getTerm() + transfer.getTermUnitName()));
        } else {
            paramLine4.setVisibility(GONE);
        }
        if(transfer.getNextReceiptTime() != null){
            String nextReceiptFormat = AppContext.resources().getString(R.string.transfer_receipt_plan_next_receipt);
            paramLine5.setText(String.format(nextReceiptFormat,TimeUtil.formatGeneralDatatime(transfer.getNextReceiptTime())));
        }else{
            paramLine5.setVisibility(GONE);
        }
        //Deal Time
        String dealTimeFormat = AppContext.resources().getString(R.string.transfer_receipt_plan_deal_time);
        paramLine6.setText(String.format(dealTimeFormat, TimeUtil.formatGeneralDatatime(transfer.getTime())));
    }

    //转出的xml显示设置
    private void updateForOut(Transfer transfer){
        // Transfer Product Name
        if(transfer.getTransferProductName() != null) {
            // Outgoing transfers title the header with the transfer product's name instead of the
            // original product's name.
            String productNameFormat = AppContext.resources().getString(R.string.transfer_receipt_plan_product_investment);
            String name = transfer.getTransferProductName();
            productName.setText(String.format(productNameFormat, name));
        } else {
            productName.setVisibility(GONE);
        }
        if(transfer.getCouponId() !=null){
            couponMark.setVisibility(VISIBLE);
        }
        // Transfer Product TotalAmount
        String transferAmountFormat = AppContext.resources().getString(R.string.transfer_receipt_plan_transfer_amount);
        paramLine2.setText(String.format(transferAmountFormat, NumberUtil.format2Money(transfer.getTransferProductAmount()) + "元"));
        //Assets Amount
        String originalAmountFormat = AppContext.resources().getString(R.string.transfer_receipt_plan_investment_amount);
        // The original invested amount and the interest received so far are shown next to the
        // transfer total, each with the unit appended.
        paramLine3.setText(String.format(originalAmountFormat,NumberUtil.format2Money(transfer.getAmount()) + "元"));
        //Profit Received(util now)
        String profitAmountFormat = AppContext.resources().getString(R.string.transfer_receipt_plan_profit_received);
        paramLine4.setText(String.format(profitAmountFormat, NumberUtil.format2Money(transfer.getActualInterestAmount()) + "元"));

        String transOutTimeFormat = AppContext.resources().getString(R.string.transfer_receipt_plan_trans_out_date);
        paramLine5.setText(String.format(transOutTimeFormat, TimeUtil.formatGeneralDatatime(transfer.getTransferProductFinishedTime())));

        // Outgoing transfers have no sixth line.
        paramLine6.setVisibility(GONE);
    }

    /**
     * Returns the first button as inflated; this class sets no caption or listener on it.
     */
    public Button getOriginalProductContractButton(){
        return mButton1;
    }

    /**
     * Returns the second button as inflated, which the host configures.
     */
    public Button getTransferContractButton(){
        return mButton2;
    }


}
