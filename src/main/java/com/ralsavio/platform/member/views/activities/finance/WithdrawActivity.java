/*
 * Collects a withdrawal request and submits it. onCreate fills in the name and ID number from the
 * cached member, and keeps the amount field to at most two decimal places. Tapping the card row
 * opens ChooseBankCardForWithdrawActivity; its result sets mBankCard and starts a limit lookup
 * that fills the two help lines. onClick checks the card, amount and password in turn, calls the
 * withdraw endpoint, and on success passes the card and amount to WithdrawSuccessActivity.
 * mBankCard is the shared state: it must be set through onActivityResult before limits can load or
 * a request can be sent.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.BankCard;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.models.WithdrawLimit;
import com.ralsavio.platform.member.network.AccountApi;
import com.ralsavio.platform.member.network.FinanceApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.AuthActivity;

import java.io.Serializable;
import java.math.BigDecimal;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WithdrawActivity extends AuthActivity {

    @Bind(R.id.real_name)
    EditText realName;
    @Bind(R.id.identity_number)
    EditText identityNumber;
    @Bind(R.id.bank_card)
    TextView bankCard;
    @Bind(R.id.withdraw_amount)
    EditText withdrawAmount;
    @Bind(R.id.trade_password)
    EditText tradePassword;
    @Bind(R.id.help_3)
    TextView help3;
    @Bind(R.id.help_4)
    TextView help4;
    /**
     * Card picked in the chooser; it stays null until onActivityResult receives one, and onClick
     * refuses to submit while it is null.
     */
    private BankCard mBankCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_withdraw);
        Member member = MemberCache.readMember();
        // With no cached member, both fields keep their layout text for the user to fill in.
        if (member != null) {
            realName.setText(member.getName());
            identityNumber.setText(member.getIdCardNumber());
        }

        //only decimal 2
        withdrawAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputString = s.toString();
                // Only the first dot counts. For "12.345" the index is 2 and decimal is "345", so
                // the range 5 to 6 is deleted and the text becomes "12.34". The delete calls this
                // method again, which now finds two decimals and stops.
                if (inputString.contains(".")) {
                    int index = inputString.indexOf(".");
                    String decimal = inputString.substring(index + 1);
                    if (decimal.length() > 2) {
                        s.delete(inputString.length() - (decimal.length() - 2), inputString.length());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The result must answer the bank card request, be RESULT_OK and carry a BankCard under
        // "key_bank_card". Anything else, including a cancelled chooser, leaves the previous card
        // and limits in place.
        if (requestCode == REQUEST_CHOOSE_BANK_CARD
                && resultCode == RESULT_OK
                && intent != null) {
            Serializable serializable = intent.getSerializableExtra("key_bank_card");
            if (serializable instanceof BankCard) {
                mBankCard = (BankCard) serializable;
                String cardText = mBankCard.getBankName() + " " + mBankCard.getNumber();
                bankCard.setText(cardText);
                // Limits are fetched by card uuid, so each newly picked card reloads them.
                loadWithdrawLimit();
            }
        }
    }

    private void loadWithdrawLimit() {
        getRestCreator().create(AccountApi.class).withdrawLimit(mBankCard.getUuid(), new Callback<WithdrawLimit>() {
            @Override
            public void success(WithdrawLimit withdrawLimit, Response response) {
                // Html.fromHtml renders the font tag, so the single and daily limits, formatted by
                // NumberUtil.format2Money, show in color inside the fixed help text.
                String h3 = "3.单笔提现金额最低为100元，最高不能超过<font color=\"#f35b42\">" + NumberUtil.format2Money(withdrawLimit.getSingleLimitAmount()) + "</font>元;";
                help3.setText(Html.fromHtml(h3));

                String h4 = "4.单日累计不能超过<font color=\"#f35b42\">" + NumberUtil.format2Money(withdrawLimit.getDayLimitAmount()) + "</font>元;";
                help4.setText(Html.fromHtml(h4));
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the help lines keep their earlier text, and a toast reports the
                // error.
                ToastUtil.showToast(RestError.from(error).getErrorMessage());
            }
        });
    }

    @OnClick(R.id.bank_card_container)
    public void chooseBankCard() {
        Intent intent = new Intent(this, ChooseBankCardForWithdrawActivity.class);
        startActivityForResult(intent, REQUEST_CHOOSE_BANK_CARD);
    }

    @OnClick(R.id.btn_next)
    public void onClick() {
        // The checks run in the order card, amount, password, parsed amount. The first one that
        // fails shows its toast and returns, so nothing is sent until all of them pass.
        if (mBankCard == null) {
            ToastUtil.showToast("请选择提现银行卡");
            return;
        }
        String amountValue = withdrawAmount.getText().toString();
        if (StringUtil.isEmpty(amountValue)) {
            ToastUtil.showToast("请输入提现金额");
            return;
        }
        String password = tradePassword.getText().toString();
        if (StringUtil.isEmpty(password)) {
            ToastUtil.showToast("请输入交易密码");
            return;
        }
        // A null result here gets the same prompt as an empty field.
        final BigDecimal amount = NumberUtil.format2BigDecimal(amountValue, null);
        if (amount == null) {
            ToastUtil.showToast("请输入提现金额");
            return;
        }

        // Both callbacks hide the progress indicator, so it closes whether the request succeeds or
        // fails.
        showProgress();
        // The password goes through CipherUtil.md5 rather than being sent as typed, and the card
        // is identified by its uuid.
        getRestCreator().create(FinanceApi.class).withdraw(amount, CipherUtil.md5(password), mBankCard.getUuid(), new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                hideProgress();
                Bundle bundle = new Bundle();
                // WithdrawSuccessActivity reads these two keys; if either extra is missing it
                // falls back to a short toast.
                bundle.putSerializable("key_bank_card", mBankCard);
                bundle.putSerializable("key_amount", amount);
                ActivityLauncher.go(WithdrawActivity.this, WithdrawSuccessActivity.class, bundle);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });

    }


    /**
     * Request code used by chooseBankCard and matched in onActivityResult.
     */
    public static final int REQUEST_CHOOSE_BANK_CARD = 1;
}
