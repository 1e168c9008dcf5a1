/*
 * Lets a signed-in member register a bank card. The form fills in the member's name and fetches
 * the supported banks on the first tap of the bank field, then shows them in a single-choice
 * dialog. fromName maps the picked text back to a Bank and stores it in selectedBank for onSubmit.
 * onSubmit posts the bank code with the card number, and on success it returns the created card to
 * the caller as the activity result and closes the screen.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.app.Activity;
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
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.Bank;
import com.ralsavio.platform.member.models.BankCard;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.network.BankCardApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.AuthActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddBankCardActivity extends AuthActivity implements IListDialogListener {

    /**
     * Optional intent extra naming a channel. When it is absent, channelId keeps Integer.MIN_VALUE
     * and chooseBank asks for banks without a channel.
     */
    public static final String ARG_CHANNEL_ID = "arg_channel_id";

    /**
     * Tags the bank dialog so onListItemSelected ignores results from any other list dialog.
     */
    private static final int REQUEST_LIST_SINGLE = 11;

    @Bind(R.id.name)
    EditText name;

    @Bind(R.id.choose_bank)
    TextView chooseBank;

    @Bind(R.id.bank_card_number)
    EditText cardNumber;

    private BankCardApi mBankCardApi;

    private int channelId = Integer.MIN_VALUE;
    /**
     * Filled from the server on the first successful chooseBank call and reused afterwards. If the
     * server returns an empty list, it stays empty and the next tap fetches again.
     */
    private List<Bank> availableBanks = new ArrayList<>();

    /**
     * Stays null until a dialog pick matches a bank by name, and onSubmit refuses to send while it
     * is null.
     */
    private Bank selectedBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_add_bank_card);
        Intent intent = getIntent();
        if (intent != null) {
            channelId = intent.getIntExtra(ARG_CHANNEL_ID, Integer.MIN_VALUE);
        }
        // 填充会员姓名
        Member member = MemberCache.readMember();
        // When the name is already known, focus skips to the card-number field, so the user starts
        // typing there.
        if (!StringUtil.isEmpty(member.getName())) {
            name.setText(member.getName());
            cardNumber.requestFocus();
        }
        mBankCardApi = getRestCreator().create(BankCardApi.class);
    }

    private String[] bankNames() {
        // Names keep the order of availableBanks, so dialog item i shows bank i.
        String[] names = new String[availableBanks.size()];
        for (int i = 0; i < availableBanks.size(); i++) {
            names[i] = availableBanks.get(i).getName();
        }
        return names;
    }

    /**
     * Linear search that returns the first bank whose name equals the dialog text, or null when
     * none matches; with duplicate names the earlier bank wins.
     */
    private Bank fromName(String name) {
        Bank found = null;
        for (Bank bank : availableBanks) {
            if (bank.getName().equals(name)) {
                found = bank;
                break;
            }
        }
        return found;
    }

    @Override
    public void onListItemSelected(CharSequence value, int number, int requestCode) {
        if (requestCode == REQUEST_LIST_SINGLE) {
            selectedBank = fromName(value.toString());
            // The label shows the picked text even when fromName found no match; in that case
            // onSubmit still rejects the form.
            chooseBank.setText(value);
        }
    }

    //---------------- 选择开户银行 -----------------//

    @OnClick(R.id.choose_bank)
    public void chooseBank() {
        // Only an empty cache triggers a request, and both branches open the dialog from the
        // success callback, so it appears only after the list has arrived.
        if (availableBanks.isEmpty()) {
            showProgress();
            if (channelId == Integer.MIN_VALUE) {
                getRestCreator().create(BankCardApi.class).available(new Callback<List<Bank>>() {
                    @Override
                    public void success(List<Bank> banks, Response response) {
                        hideProgress();
                        availableBanks.addAll(banks);
                        showBankDialog();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideProgress();
                        ToastUtil.showToast("获取支持的银行信息失败,请重试");
                    }
                });
            } else {
                getRestCreator().create(BankCardApi.class).available(channelId, new Callback<List<Bank>>() {
                    @Override
                    public void success(List<Bank> banks, Response response) {
                        hideProgress();
                        availableBanks.addAll(banks);
                        showBankDialog();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideProgress();
                        ToastUtil.showToast("获取支持的银行信息失败,请重试");
                    }
                });
            }

        } else {
            showBankDialog();
        }
    }

    private void showBankDialog() {
        ListDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle("选择银行:")
                .setItems(bankNames())
                .setRequestCode(REQUEST_LIST_SINGLE)
                .setChoiceMode(AbsListView.CHOICE_MODE_SINGLE)
                .show();
    }

    @OnClick(R.id.submit)
    public void onSubmit() {
        final String nameStr = name.getText().toString();
        String bankCardNumber = cardNumber.getText().toString();
        // Checks run in form order (name, bank, then card number), and the first failing check
        // shows its toast and stops; each field is only tested for emptiness.
        if (StringUtil.isEmpty(nameStr)) {
            ToastUtil.showToast("请填写您的开户名");
            return;
        }
        if (selectedBank == null) {
            ToastUtil.showToast("请选择开户银行");
            return;
        }
        if (StringUtil.isEmpty(bankCardNumber)) {
            ToastUtil.showToast("请填写银行卡号");
            return;
        }
        showProgress();
        // The request carries the bank code and the card number; an error response reaches
        // failure, where RestError.from turns it into the message shown.
        mBankCardApi.addMemberBankCard(selectedBank.getCode(), bankCardNumber, new Callback<BankCard>() {
            @Override
            public void success(BankCard bankCard, Response response) {
                hideProgress();
                ToastUtil.showToast("添加银行卡成功");
                Intent data = new Intent();
                // The caller reads the new card from the result intent under key_bank_card.
                data.putExtra("key_bank_card", bankCard);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }
}
