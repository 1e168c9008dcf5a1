package com.ralsavio.platform.member.views.activities.finance;

import com.ralsavio.platform.member.models.BankCard;
import com.ralsavio.platform.member.network.BankCardApi;

import java.util.List;

import retrofit.Callback;

/**
 * Lists the member's withdrawal cards. A picked card (or one just added) goes back under
 * "key_bank_card" with RESULT_OK; WithdrawActivity then loads its limits.
 */
public class ChooseBankCardForWithdrawActivity extends ChooseBankCardForPaymentActivity {

    @Override
    protected void loadBankCards(Callback<List<BankCard>> callback) {
        getRestCreator().create(BankCardApi.class).getMemberBankCardsForWithdraw(callback);
    }
}
