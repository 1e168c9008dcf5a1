/*
 * Compound view that inflates the member statistics layout into itself and shows an Account's
 * balances. update() stores the account and writes six amounts as text. Four amounts go through
 * format2Money, while the red envelope and experience balances go through format2IntegerMoney. A
 * null account writes one placeholder string into all six fields instead. The recharge, withdraw
 * and two help views are only exposed through getters, and this class sets no listeners on them.
 */
package com.ralsavio.platform.member.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.utils.NumberUtil;

public class AccountStatisticsLayout extends LinearLayout {

    private TextView btnRecharge;
    private TextView btnWithdraw;

    private TextView helpRedBag;
    private TextView helpExperienceFund;

    private TextView total;
    private TextView usable;
    private TextView receivableAmount;
    private TextView frozenAmount;
    private TextView redEnvelopeAmount;
    private TextView experienceAmount;

    private Account mAccount;

    public AccountStatisticsLayout(Context context) {
        this(context, null);
    }

    public AccountStatisticsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflated children are added directly to this LinearLayout. findViews must therefore run
     * after inflate, or every lookup finds nothing.
     */
    public AccountStatisticsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.view_member_statistics, this);
        findViews();
    }

    /**
     * Each id must resolve to a TextView in the inflated layout, because update() calls setText on
     * these fields without checking for null.
     */
    private void findViews() {
        btnRecharge = (TextView) findViewById(R.id.btn_charge);
        btnWithdraw = (TextView) findViewById(R.id.btn_withdraw);

        total = (TextView) findViewById(R.id.account_total);
        usable = (TextView) findViewById(R.id.usable_total);
        receivableAmount = (TextView) findViewById(R.id.receivable_amount);
        frozenAmount = (TextView) findViewById(R.id.frozen_amount);
        redEnvelopeAmount = (TextView) findViewById(R.id.red_envelope);
        experienceAmount = (TextView) findViewById(R.id.experience_amount);

        helpRedBag = (TextView) findViewById(R.id.help_red_bag);
        helpExperienceFund = (TextView) findViewById(R.id.help_experience_fund);
    }

    public void update(Account account) {
        // The account is stored even when it is null, so getAccount() returns exactly what was
        // last passed in.
        this.mAccount = account;
        if (account != null) {
            String totalAmount = NumberUtil.format2Money(account.getTotalAmount());
            total.setText(totalAmount);

            String usableAmount = NumberUtil.format2Money(account.getMemberAccountBalance());
            usable.setText(usableAmount);

            receivableAmount.setText(NumberUtil.format2Money(account.getReceivableAmount()));

            frozenAmount.setText(NumberUtil.format2Money(account.getFrozenAmount()));

            redEnvelopeAmount.setText(NumberUtil.format2IntegerMoney(account.getRedEnvelopeAmount()));

            experienceAmount.setText(NumberUtil.format2IntegerMoney(account.getExperienceAccountBalance()));
        } else {
            // All six fields get the same placeholder, so the null state never leaves amounts from
            // a previous account on screen.
            total.setText("一一");
            usable.setText("一一");
            receivableAmount.setText("一一");
            frozenAmount.setText("一一");
            redEnvelopeAmount.setText("一一");
            experienceAmount.setText("一一");
        }
    }

    public Account getAccount() {
        return mAccount;
    }

    public View getRechargeButton() {
        return btnRecharge;
    }

    public View getWithdrawButton() {
        return btnWithdraw;
    }

    public TextView getHelpRedBag() {
        return helpRedBag;
    }

    public TextView getHelpExperienceFund() {
        return helpExperienceFund;
    }
}
