/*
 * Shows an account's receivable amount and profit amount as money strings in a padded, vertically
 * centered panel with a repeating background. The constructor inflates the layout and caches both
 * text views, and updateData refreshes them.
 */
package com.ralsavio.platform.member.views.components.investment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.utils.NumberUtil;

public class InvestmentStatisticsLayout extends LinearLayout {

    private TextView receivableAmount;
    private TextView profitAmount;

    public InvestmentStatisticsLayout(Context context) {
        this(context, null);
    }

    public InvestmentStatisticsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvestmentStatisticsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same spacing dimension pads all four sides.
        int padding = (int) getResources().getDimension(R.dimen.spacing_normal);
        setPadding(padding, padding, padding, padding);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_grid_repeat);
        setGravity(Gravity.CENTER_VERTICAL);

        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_investment_statistics, this);

        receivableAmount = (TextView) findViewById(R.id.receivable_amount);
        profitAmount = (TextView) findViewById(R.id.profit_amount);
    }

    /**
     * account must not be null, because both getters are called on it without a check. Each call
     * overwrites both values.
     */
    public void updateData(Account account) {

        receivableAmount.setText(NumberUtil.format2Money(account.getReceivableAmount()));

        profitAmount.setText(NumberUtil.format2Money(account.getProfitAmount()));
    }

}
