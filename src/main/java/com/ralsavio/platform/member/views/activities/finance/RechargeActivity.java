/*
 * Recharge screen: the member types an amount, the screen shows the current balance and a live
 * after-recharge total, and confirming asks the server for a recharge order. The order is then
 * handed to RechargeOrderActivity. The screen needs an Account passed under "key_account" before
 * anything else runs, because the text watcher and both initial figures read its balance. Views
 * are bound through the annotated fields, and the next button is routed to onClick.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.models.RechargeOrder;
import com.ralsavio.platform.member.network.FinanceApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.TextViewUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.AuthActivity;

import java.io.Serializable;
import java.math.BigDecimal;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RechargeActivity extends AuthActivity {
    @Bind(R.id.recharge_amount)
    EditText rechargeAmount;

    @Bind(R.id.available_amount)
    TextView availableAmount;

    @Bind(R.id.final_amount)
    TextView finalAmount;

    private Account mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_recharge);
        Intent intent = getIntent();
        if (intent != null) {
            // The instanceof test leaves mAccount null when the extra is missing or holds another
            // type, which the check below then turns into a crash.
            Serializable result = intent.getSerializableExtra("key_account");
            if (result instanceof Account) {
                mAccount = (Account) result;
            }
        }

        // Failing here stops the screen before any code can call getMemberAccountBalance on a null
        // account.
        if (mAccount == null) {
            throw new RuntimeException("没有账户信息");
        }

        // Recomputes the after-recharge figure on every edit. For example, a balance of 100.00 and
        // an input of "50" gives 150.00. A lone "." counts as 0, and clearing the field shows the
        // balance again.
        rechargeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString();
                // An empty field counts as 0 too. These locals shadow the bound fields, so the
                // TextView is reached through RechargeActivity.this.finalAmount.
                BigDecimal rechargeAmount = NumberUtil.format2BigDecimal(amount, BigDecimal.ZERO);
                // The balance is read from mAccount on each edit, so it always comes from the
                // account passed in, not from the text shown on screen.
                BigDecimal finalAmount = rechargeAmount.add(mAccount.getMemberAccountBalance());
                TextViewUtil.fillHtml(getResources(), RechargeActivity.this.finalAmount
                        , R.string.html_amount_after_recharge, finalAmount);
            }
        });
        // Both labels start from the bare balance string. Filling finalAmount does not fire the
        // watcher, because the watcher sits on the input field only.
        Resources resources = getResources();
        TextViewUtil.fillHtml(resources, availableAmount, R.string.html_amount_available, mAccount.getMemberAccountBalance().toString());
        TextViewUtil.fillHtml(resources, finalAmount, R.string.html_amount_after_recharge, mAccount.getMemberAccountBalance().toString());
    }

    @OnClick(R.id.btn_next)
    public void onClick() {
        // Only emptiness is checked here. The raw text, not the BigDecimal used for the preview,
        // is what goes to the server, so an input of "50" is sent as "50".
        String inputAmount = rechargeAmount.getText().toString();
        if (StringUtil.isEmpty(inputAmount)) {
            ToastUtil.showToast("请输入充值金额");
        } else {
            // The progress indicator stays up until one of the two callbacks below hides it.
            showProgress();
            getRestCreator().create(FinanceApi.class).generateOrderNumber(inputAmount, new retrofit.Callback<RechargeOrder>() {
                @Override
                public void success(RechargeOrder rechargeOrder, Response response) {
                    hideProgress();
                    goNextPage(rechargeOrder);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgress();
                    // A failed request ends as a toast of RestError's message, and the user stays
                    // on this screen with the input kept.
                    RestError restError = RestError.from(error);
                    ToastUtil.showToast(restError.getErrorMessage());
                }
            });
        }
    }

    /**
     * The order is passed under "key_recharge_order", the key RechargeOrderActivity reads in its
     * onCreate.
     */
    private void goNextPage(RechargeOrder rechargeOrder) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_recharge_order", rechargeOrder);
        ActivityLauncher.go(this, RechargeOrderActivity.class, bundle);
    }
}
