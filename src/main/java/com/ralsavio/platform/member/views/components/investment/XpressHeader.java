/*
 * Shows a summary header with a balance and a profit total, and forwards taps on its redemption
 * button to a listener. The constructor sets the background and vertical orientation, and
 * initView() then inflates the header layout, looks up the three views and installs the click
 * handler. update() fills the two totals, and setXpressRedemptionListener() supplies the receiver
 * of taps.
 */
package com.ralsavio.platform.member.views.components.investment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.XpressInvestmentOverview;
import com.ralsavio.platform.member.utils.NumberUtil;

public class XpressHeader extends LinearLayout {

    /**
     * 总金额
     */
    private TextView totalAmount;

    /**
     * 总回款
     */
    private TextView totalReceipt;

    /**
     * 快投赎回按钮
     */
    private TextView btnRedemption;

    /**
     * 快捷赎回监听回调接口的实现
     */
    private OnXpressRedemptionListener mXpressRedemptionListener;

    public XpressHeader(Context context) {
        this(context, null);
    }

    public XpressHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XpressHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.app_background));
        setOrientation(VERTICAL);

        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_header_xpress, this);

        totalAmount = (TextView) findViewById(R.id.total_amount);
        totalReceipt = (TextView) findViewById(R.id.total_receipt);
        btnRedemption = (TextView) findViewById(R.id.btn_redemption);

        // The handler reads the listener field at click time, so a listener set after construction
        // still receives taps, and a tap with none set does nothing.
        btnRedemption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mXpressRedemptionListener) {
                    mXpressRedemptionListener.onXpressRedemption();
                }
            }
        });
    }

    /**
     * 更新快投概览数据
     *
     * @param overview
     */
    public void update(XpressInvestmentOverview overview) {
        // A null overview leaves both totals showing their previous text.
        if (overview == null) return;

        // Both totals are formatted by NumberUtil.format2Money; there is no currency label or
        // placeholder for missing values here.
        totalAmount.setText(NumberUtil.format2Money(overview.getBalance()));

        totalReceipt.setText(NumberUtil.format2Money(overview.getProfitAmount()));
    }

    /**
     * 设置快投赎回监听接口
     *
     * @param xpressRedemptionListener
     */
    public void setXpressRedemptionListener(OnXpressRedemptionListener xpressRedemptionListener) {
        // Replaces any earlier listener; passing null turns taps into no-ops.
        this.mXpressRedemptionListener = xpressRedemptionListener;
    }

    /**
     * 定义快投赎回监听回调接口
     */
    public interface OnXpressRedemptionListener {

        void onXpressRedemption();

    }
}
