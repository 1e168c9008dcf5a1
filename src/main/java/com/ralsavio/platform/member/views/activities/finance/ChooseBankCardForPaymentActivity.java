/*
 * Loads the card list through loadBankCards when created, hides the progress bar on either answer,
 * and shows the empty tip when no cards come back. Tapping a row, or a card coming back from
 * AddBankCardActivity under REQUEST_ADD_CARD, ends in chooseBankCard, which returns the card and
 * finishes. loadBankCards is the only request hook, so ChooseBankCardForWithdrawActivity changes
 * just the list source and keeps all the handling here.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.BankCard;
import com.ralsavio.platform.member.models.RechargeOrder;
import com.ralsavio.platform.member.network.BankCardApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.activities.member.AddBankCardActivity;
import com.ralsavio.platform.member.views.adapters.ViewHolder;
import com.ralsavio.platform.member.views.adapters.member.BankCardAdapter;

import java.io.Serializable;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the member's payment cards for a recharge order. A picked card (or one just added for the
 * order's channel) goes back under "key_bank_card" with RESULT_OK.
 */
public class ChooseBankCardForPaymentActivity extends BaseActivity {

    /**
     * Request code for the add-card page; onActivityResult acts only on this code with RESULT_OK
     * and a data intent.
     */
    private static final int REQUEST_ADD_CARD = 0x110;

    /**
     * Null when the extra is missing or of another type; the add-card page then opens without a
     * channel id.
     */
    private RechargeOrder mRechargeOrder;
    private BankCardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_choose_bank_card);
        setTitle("选择银行卡");

        Serializable serializable = getIntent().getSerializableExtra("key_recharge_order");
        if (serializable instanceof RechargeOrder) {
            mRechargeOrder = (RechargeOrder) serializable;
        }

        // 选择时不能删除银行卡
        mAdapter = new BankCardAdapter(this, R.layout.list_item_member_bank_card) {
            @Override
            public void convert(ViewHolder holder, BankCard t, int position, boolean isScrolling) {
                super.convert(holder, t, position, isScrolling);
                // Runs after the base binding on every row, recycled ones included, so no delete
                // button shows while choosing.
                holder.getView(R.id.delete).setVisibility(View.GONE);
            }
        };
        ListView listView = (ListView) findViewById(R.id.bank_card_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseBankCard(mAdapter.getItem(position));
            }
        });

        findViewById(R.id.add_bank_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseBankCardForPaymentActivity.this, AddBankCardActivity.class);
                if (mRechargeOrder != null) {
                    // Only with an order does the new card get tied to the order's payment
                    // channel.
                    intent.putExtra(AddBankCardActivity.ARG_CHANNEL_ID, mRechargeOrder.getChannelId());
                }
                startActivityForResult(intent, REQUEST_ADD_CARD);
            }
        });

        loadBankCards(new Callback<List<BankCard>>() {
            @Override
            public void success(List<BankCard> bankCards, Response response) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                // A null list is treated like an empty one. Otherwise the adapter's contents are
                // replaced with the answer.
                if (bankCards == null || bankCards.isEmpty()) {
                    findViewById(R.id.empty_tip).setVisibility(View.VISIBLE);
                } else {
                    mAdapter.clearAndAddAll(bankCards);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the empty tip stays hidden, so the page shows a blank list and the
                // toast.
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }

    /**
     * Protected so a subclass can choose which cards are listed; the callback built in onCreate
     * stays the same.
     */
    protected void loadBankCards(Callback<List<BankCard>> callback) {
        getRestCreator().create(BankCardApi.class).getMemberBankCardsForPayment(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add-card page, or one whose result holds no BankCard, leaves this page open
        // on its list.
        if (requestCode == REQUEST_ADD_CARD && resultCode == RESULT_OK && data != null) {
            Serializable result = data.getSerializableExtra("key_bank_card");
            if (result instanceof BankCard) {
                chooseBankCard((BankCard) result);
            }
        }
    }

    private void chooseBankCard(BankCard bankCard) {
        // A null card, such as a missing adapter item, does nothing, and the page stays open.
        if (bankCard != null) {
            Intent intent = new Intent();
            intent.putExtra("key_bank_card", bankCard);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
