/*
 * First step of a quick-payment recharge. It collects the bank, card number and bound mobile for
 * the RechargeOrder passed in "key_recharge_order", optionally with an existing BankCard under
 * "key_bank_card". onCreate prefills name and ID number from MemberCache and fetches the supported
 * banks into availableBanks; an existing card's bank is matched by name, which locks the bank and
 * card-number fields. The bank dialog reports its choice through onListItemSelected, which maps
 * the name back to a Bank. onClick validates the input, submits either a new-card or an
 * existing-card order request, and opens PaymentConfirmActivity with the order carrying the
 * entered mobile.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.Bank;
import com.ralsavio.platform.member.models.BankCard;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.models.RechargeOrder;
import com.ralsavio.platform.member.network.BankCardApi;
import com.ralsavio.platform.member.network.FinanceApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 快捷支付信息收集
 */
public class QuickPaymentActivity extends BaseActivity implements IListDialogListener {

    @Bind(R.id.real_name)
    EditText realName;

    @Bind(R.id.identity_number)
    EditText identityNumber;

    @Bind(R.id.choose_bank)
    TextView choosedBank;

    @Bind(R.id.bank_card_number)
    EditText bankCardNumber;

    @Bind(R.id.binded_mobile)
    EditText bindedMobile;

    /**
     * Non-null means the user is paying with an existing card: onClick then sends this card's uuid
     * instead of a bank code and card number.
     */
    private BankCard mBankCard;

    /**
     * Identifies the bank list dialog in onListItemSelected; results with any other request code
     * are ignored.
     */
    private static final int REQUEST_LIST_SINGLE = 11;

    private RechargeOrder mRechargeOrder;
    /**
     * Null until a bank is picked in the dialog or matched from mBankCard; onClick refuses to
     * continue while it is null.
     */
    private Bank selectedBank;
    /**
     * Filled only by a successful loadBankInfos; onChooseBank treats an empty list as the signal
     * to fetch again.
     */
    private List<Bank> availableBanks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_quick_payment);

        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("key_recharge_order");
            if (serializable instanceof RechargeOrder) mRechargeOrder = (RechargeOrder) serializable;

            Serializable serializableBankCard = intent.getSerializableExtra("key_bank_card");
            if (serializableBankCard instanceof BankCard) mBankCard = (BankCard) serializableBankCard;
        }
        // The return stops the rest of onCreate from dereferencing the null order after finish is
        // requested.
        if (mRechargeOrder == null) {
            ToastUtil.showToast("获取订单信息失败");
            finish();
            return;
        }

        //加载用户来填充界面
        Member member = MemberCache.readMember();
        // Prefilling happens only when a member is cached; otherwise both fields start empty and
        // stay editable.
        if (member != null) {
            realName.setText(member.getName());
            identityNumber.setText(member.getIdCardNumber());
        }
        loadBankInfos();
    }

    @Override
    public void onListItemSelected(CharSequence value, int number, int requestCode) {
        if (requestCode == REQUEST_LIST_SINGLE) {
            // The dialog's items come from bankNames(), so the selected text maps back to its Bank
            // by name.
            selectedBank = fromBankName(value.toString());
            choosedBank.setText(value);
        }
    }

    @OnClick(R.id.choose_bank)
    public void onChooseBank() {
        // A tap after a failed or unfinished load fetches again instead of showing an empty
        // dialog; the dialog does not open automatically when that load completes, so the user
        // taps again.
        if (availableBanks.isEmpty()) {
            loadBankInfos();
        } else {
            showBankChooseDialog();
        }
    }


    private void loadBankInfos() {
        showProgress();
        getRestCreator().create(BankCardApi.class).available(1, new Callback<List<Bank>>() {
            @Override
            public void success(List<Bank> banks, Response response) {
                hideProgress();

                // Clearing first means a reload replaces the list rather than appending
                // duplicates.
                availableBanks.clear();
                availableBanks.addAll(banks);

                // With an existing card, the bank is matched by name: a listed bank with the same
                // name becomes selectedBank, the card number is filled in, and both fields are
                // disabled. If no name matches, selectedBank is set to null and the fields stay
                // editable.
                if (mBankCard != null) {
                    selectedBank = fromBankName(mBankCard.getBankName());
                    if (selectedBank != null) {
                        choosedBank.setText(selectedBank.getName());
                        bankCardNumber.setText(mBankCard.getNumber());

                        choosedBank.setEnabled(false);
                        bankCardNumber.setEnabled(false);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                // On failure availableBanks keeps its previous contents, so the next tap on the
                // chooser retries when the list is still empty.
                ToastUtil.showToast("获取支持银行信息失败,请重试");
            }
        });
    }

    /**
     * Linear, exact, case-sensitive comparison that returns the first match; returns null when
     * nothing matches, including when the list is empty.
     */
    private Bank fromBankName(String name) {
        for (Bank b : availableBanks) {
            if (b.getName().equals(name)) return b;
        }
        return null;
    }

    /**
     * Keeps the order of availableBanks, so dialog row i shows bank i.
     */
    private String[] bankNames() {
        String[] names = new String[availableBanks.size()];
        for (int i = 0; i < availableBanks.size(); i++) {
            names[i] = availableBanks.get(i).getName();
        }
        return names;
    }

    private void showBankChooseDialog() {
        // Single-choice list; the pick comes back through onListItemSelected with
        // REQUEST_LIST_SINGLE.
        ListDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle("选择银行:")
                .setItems(bankNames()).setRequestCode(REQUEST_LIST_SINGLE).setChoiceMode(AbsListView.CHOICE_MODE_SINGLE).show();
    }


    @OnClick(R.id.btn_next)
    public void onClick() {
        // Checks run in order (bank, card number, mobile), and the first failure shows a toast and
        // stops; the card number is required even for an existing card, where it was prefilled.
        if (selectedBank == null) {
            ToastUtil.showToast("请选择银行");
            return;
        }

        final String bankCardNumber = this.bankCardNumber.getText().toString();
        if (StringUtil.isEmpty(bankCardNumber)) {
            ToastUtil.showToast("请输入银行卡号");
        } else {
            final String mobileStr = bindedMobile.getText().toString();
            if (StringUtil.isEmpty(mobileStr)) {
                ToastUtil.showToast("请输入银行卡绑定的手机号");
                return;
            }

            showProgress();
            // New card: sends the selected bank's code and the typed card number. Existing card:
            // sends only the card's uuid, so the typed number and selected bank are not sent.
            if (mBankCard == null) { //新卡
                getRestCreator().create(FinanceApi.class).createOrderWithNewCard(
                        mRechargeOrder.getUuid(), //订单号
                        mRechargeOrder.getChannelId(), //渠道
                        mobileStr,  //手机号
                        selectedBank.getCode(), //银行代号
                        bankCardNumber,  //银行卡号
                        new Callback<String>() {
                            @Override
                            public void success(String s, Response response) {
                                hideProgress();

                                // The mobile is stored on the order before forwarding, because
                                // PaymentConfirmActivity shows getMobile() in its SMS tip.
                                mRechargeOrder.setMobile(mobileStr);

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("key_recharge_order", mRechargeOrder);
                                ActivityLauncher.go(QuickPaymentActivity.this, PaymentConfirmActivity.class, bundle);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                hideProgress();
                                RestError restError = RestError.from(error);
                                ToastUtil.showToast(restError.getErrorMessage());
                            }
                        });
            } else {//旧卡
                getRestCreator().create(FinanceApi.class).createOrderWithOldCardUnbindMobile(
                        mRechargeOrder.getUuid(), //订单号
                        mRechargeOrder.getChannelId(),  //渠道
                        mobileStr,  //手机号
                        mBankCard.getUuid(), //会员银行卡id
                        new Callback<String>() {
                            @Override
                            public void success(String s, Response response) {
                                hideProgress();

                                // Same hand-off as the new-card branch: the order carries the
                                // entered mobile to PaymentConfirmActivity.
                                mRechargeOrder.setMobile(mobileStr);

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("key_recharge_order", mRechargeOrder);
                                ActivityLauncher.go(QuickPaymentActivity.this, PaymentConfirmActivity.class, bundle);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // On failure the user stays on this screen with the inputs intact
                                // and can retry.
                                hideProgress();
                                RestError restError = RestError.from(error);
                                ToastUtil.showToast(restError.getErrorMessage());
                            }
                        }
                );
            }

        }
    }
}
