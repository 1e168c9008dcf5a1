/*
 * Order screen for a recharge. It shows the order's amount and number, then fetches the member's
 * payment cards and fills a card panel inflated from a ViewStub. The first card is the default
 * unless the chooser has already returned one. Each time the card changes, its uuid and mobile are
 * copied into the order, so the order always carries the chosen card. Confirm waits for the card
 * lookup to succeed. It then either registers the order against the chosen card and opens
 * PaymentConfirmActivity, or opens QuickPaymentActivity when there is no card with a mobile
 * number.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.Banks;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.BankCard;
import com.ralsavio.platform.member.models.RechargeOrder;
import com.ralsavio.platform.member.network.BankCardApi;
import com.ralsavio.platform.member.network.FinanceApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.TextViewUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;

import java.io.Serializable;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RechargeOrderActivity extends BaseActivity {
    @Bind(R.id.recharge_amount)
    TextView rechargeAmount;

    @Bind(R.id.order_number)
    TextView orderNumber;

    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;

    @Bind(R.id.view_stub)
    ViewStub mViewStub;

    /**
     * These five views live in the stub's layout and stay null until renderStub inflates it.
     */
    private ImageView bankLogo;
    private TextView bankName;
    private TextView bankNumber;
    private TextView changeLink;
    private TextView depositLimitAmount;

    private BankCard mBankCard;

    private RechargeOrder mRechargeOrder;

    /**
     * This flag is set only by a successful card lookup. After a failed lookup it stays false, and
     * confirm taps do nothing.
     */
    private boolean isDataReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_recharge_order);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable result = intent.getSerializableExtra("key_recharge_order");
            if (result instanceof RechargeOrder) {
                mRechargeOrder = (RechargeOrder) result;
            }
        }
        if (mRechargeOrder == null) {
            throw new RuntimeException("充值金额为空");
        }

        // format2Money formats the amount, and the yuan sign "元" is appended.
        String amount = NumberUtil.format2Money(mRechargeOrder.getAmount()) + "元";
        rechargeAmount.setText(amount);

        TextViewUtil.fillHtml(getResources(), orderNumber, R.string.html_order_number, mRechargeOrder.getPaymentOrderNumber());

        // The progress bar stays visible until the lookup answers, and renderStub or the failure
        // callback hides it.
        getAvailableBankCard();
    }

    /**
     * This code tags the chooser launched from the change link, so onActivityResult can pick out
     * its reply.
     */
    public static final int REQUEST_NEW_CARD = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled chooser and a reply without a BankCard all leave the
        // current card unchanged.
        if (requestCode == REQUEST_NEW_CARD) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Serializable result = data.getSerializableExtra("key_bank_card");
                    if (result instanceof BankCard) {
                        mBankCard = (BankCard) result;
                        mRechargeOrder.setBankCardUuid(mBankCard.getUuid());
                        mRechargeOrder.setMobile(mBankCard.getMobile());
                        // A recreated screen gets the result before its card lookup answers: the
                        // card views don't exist yet, and the lookup renders this card then.
                        if (bankLogo != null) {
                            updateCardUi(mBankCard);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_confirm)
    public void onClick() {
        if (isDataReady) {
            // A card with a mobile number takes the existing-card route. Otherwise, including when
            // there is no card at all, control goes to quick payment.
            if (mBankCard != null && !StringUtil.isEmpty(mBankCard.getMobile())) {
                showProgress();
                // The server is sent the order uuid, channel id and card uuid. The string it
                // returns is not used, and the order with its card fields already set is what goes
                // on to the confirm screen.
                getRestCreator().create(FinanceApi.class)
                        .createOrderWithOldCard(mRechargeOrder.getUuid()
                                , mRechargeOrder.getChannelId()
                                , mRechargeOrder.getBankCardUuid()
                                , new retrofit.Callback<String>() {
                            @Override
                            public void success(String s, Response response) {
                                hideProgress();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("key_recharge_order", mRechargeOrder);
                                ActivityLauncher.go(RechargeOrderActivity.this, PaymentConfirmActivity.class, bundle);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                hideProgress();
                                RestError restError = RestError.from(error);
                                ToastUtil.showToast(restError.getErrorMessage());
                            }
                        });
            } else {
                goQuickPayment();
            }
        }
    }

    /**
     * ViewStub.inflate works only once. This method is reached only from the success of the single
     * lookup started in onCreate.
     */
    private void renderStub(BankCard bankCard) {
        mProgressBar.setVisibility(View.GONE);
        mViewStub.inflate();
        // These lookups must follow inflate, because the views are only added to the hierarchy
        // then.
        bankLogo = (ImageView) findViewById(R.id.bank_logo);
        bankName = (TextView) findViewById(R.id.bank_name);
        bankNumber = (TextView) findViewById(R.id.bank_number);
        depositLimitAmount = (TextView) findViewById(R.id.deposit_limit_amount);
        changeLink = (TextView) findViewById(R.id.change_bank_card_link);
        changeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser receives the current order and answers through onActivityResult with
                // REQUEST_NEW_CARD.
                Intent intent = new Intent(RechargeOrderActivity.this, ChooseBankCardForPaymentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_recharge_order", mRechargeOrder);
                intent.putExtras(bundle);
                RechargeOrderActivity.this.startActivityForResult(intent, REQUEST_NEW_CARD);
            }
        });
        updateCardUi(bankCard);
    }

    private void updateCardUi(BankCard bankCard) {
        // An unknown bank code leaves the logo and name as they were, either the layout's defaults
        // or the previous card's values.
        Banks bank = Banks.fromCode(bankCard.getBankCode());
        if (bank != null) {
            bankLogo.setImageResource(bank.getIcon());
            bankName.setText(bank.getName());
        }

        // Each space becomes four spaces, so "6222 0000" is shown as "6222    0000". A null number
        // shows as empty.
        bankNumber.setText(bankCard.getNumber() == null ? "" : bankCard.getNumber().replaceAll(" ", "    "));
        // The limit line is written only when both limits are present. Otherwise its text is not
        // touched.
        if (bankCard.getSingleDepositLimitAmount() != null
                && bankCard.getDayDepositLimitAmount() != null) {
            String singleLimit = NumberUtil.format2MoneyWithUnit(bankCard.getSingleDepositLimitAmount(), NumberUtil.MoneyUnit.WAN_YUAN);
            String dayLimit = NumberUtil.format2MoneyWithUnit(bankCard.getDayDepositLimitAmount(), NumberUtil.MoneyUnit.WAN_YUAN);
            // The text reads "limit: per transaction X, per day Y", with both amounts in the
            // WAN_YUAN unit.
            String result = "限额:单笔" + singleLimit + "," + "单日" + dayLimit;
            depositLimitAmount.setText(result);
        }
    }

    private void getAvailableBankCard() {
        getRestCreator().create(BankCardApi.class).getMemberBankCardsForPayment(new retrofit.Callback<List<BankCard>>() {
            @Override
            public void success(List<BankCard> bankCards, Response response) {
                // The flag is set before the list is checked, so an empty reply still lets confirm
                // act.
                isDataReady = true;
                if (bankCards != null && !bankCards.isEmpty()) {
                    // A card already chosen in the chooser is kept.
                    if (mBankCard == null) {
                        // A null or empty reply never gets here, so only a non-empty list can
                        // supply the default card.
                        mBankCard = bankCards.get(0);
                        mRechargeOrder.setBankCardUuid(mBankCard.getUuid());
                        mRechargeOrder.setMobile(mBankCard.getMobile());
                    }
                    renderStub(mBankCard);
                } else {
                    // With no cards, the screen goes straight to quick payment, and mBankCard is
                    // whatever it already was, possibly null.
                    goQuickPayment();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure, the stub is never inflated and isDataReady stays false, so the
                // confirm button has no effect.
                mProgressBar.setVisibility(View.GONE);
                ToastUtil.showToast("获取默认银行卡失败");
            }
        });
    }

    private void goQuickPayment() {
        // mBankCard may be null here, for instance when the member has no cards, so
        // QuickPaymentActivity can receive a null "key_bank_card".
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bank_card", mBankCard);
        bundle.putSerializable("key_recharge_order", mRechargeOrder);
        ActivityLauncher.go(this, QuickPaymentActivity.class, bundle);
    }
}
