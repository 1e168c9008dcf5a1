/*
 * Shows the result of a withdrawal and leads back to the main screen. onCreate reads the bank card
 * and amount extras written by WithdrawActivity. When either is missing or has the wrong type, it
 * shows a short success toast and opens the account page instead of filling the screen. Otherwise
 * it writes a message with the amount and the card's last four digits, naming the bank when Banks
 * recognises its code. The OK button and the toolbar home item both leave through goMain.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.Banks;
import com.ralsavio.platform.member.events.AccountChangedEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.BankCard;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.activities.main.MainActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

public class WithdrawSuccessActivity extends BaseActivity {

    @Bind(R.id.success_logo)
    ImageView successLogo;
    @Bind(R.id.recharge_amount)
    TextView tip;
    private BankCard mBankCard;
    private BigDecimal amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_success);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("key_bank_card");
            if (serializable instanceof BankCard) {
                mBankCard = (BankCard) serializable;
            }
            serializable = intent.getSerializableExtra("key_amount");
            if (serializable instanceof BigDecimal) {
                amount = (BigDecimal) serializable;
            }
        }

        // Returning here skips every view update below, so the layout is never filled in on this
        // path.
        if (mBankCard == null || amount == null) {
            ToastUtil.showToast("申请提现成功");
            ActivityLauncher.goAccountPage(this);
            return;
        }

        successLogo.setImageResource(R.drawable.icon_finance_withdraw_success);
        // For the number "6222001234", length minus 4 is 6, so lastFour is "1234".
        String lastFour = mBankCard.getNumber().substring(mBankCard.getNumber().length() - 4);
        Banks bank = Banks.fromCode(mBankCard.getBankCode());

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        String date = TimeUtil.formatYear(calendar.getTime()) + "24:00";

        String content;
        // When Banks.fromCode finds no match, the message uses generic bank card wording instead
        // of a bank name.
        if (bank != null) {
            String bankName = bank.getName();
            content = "已申请提现<font color=\"#f35b42\">" + amount + "</font>元到后四位为" + lastFour + "的" + bankName + "卡,预计一到两个工作日到账";
        } else {
            content = "已申请提现<font color=\"#f35b42\">" + amount + "</font>元到后四位为" + lastFour + "的银行卡,预计一到两个工作日到账";
        }
        tip.setText(Html.fromHtml(content));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // super is still called after goMain, so the base class also sees the home press.
            goMain();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_ok)
    public void onClick() {
        goMain();
    }

    private void goMain() {
        // Posting AccountChangedEvent on the default bus tells any subscriber that the account
        // changed. FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity by closing the
        // screens above it, and finish removes this screen as well.
        EventBus.getDefault().post(new AccountChangedEvent());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
