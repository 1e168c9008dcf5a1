/*
 * Lists the member's fund records, filtered by a record type chosen from the options menu. Each
 * menu choice sets currentType, updates the title and issues an UPDATE request. onRequest turns
 * currentType into an optional typeId parameter for the paged fundRecords call. Before the base
 * class receives a page, onRequestSuccess removes records whose amount is missing or below 0.01.
 * currentType is the only filter state and starts as ALL.
 */
package com.ralsavio.platform.member.views.fragments.member;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.FundRecordParam;
import com.ralsavio.platform.member.constants.FundRecordType;
import com.ralsavio.platform.member.models.MemberFundRecord;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.network.MemberApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.member.FundRecordAdapter;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;

public class FundRecordFragment extends SimpleListFragment<MemberFundRecord> {

    private MemberApi mMemberApi;
    /**
     * Read by onRequest on every page load, so a newly chosen type also applies to all later
     * pages.
     */
    private FundRecordType currentType = FundRecordType.ALL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mMemberApi = getRestCreator().create(MemberApi.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fund_record, menu);
        // Whenever the menu is built, the title is set to ALL's name, whatever currentType holds.
        setTitle(FundRecordType.ALL.getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each listed menu id maps to one FundRecordType and then falls through to the title
        // update and reload after the switch.
        switch (item.getItemId()) {
            case R.id.all:
                currentType = FundRecordType.ALL;
                break;

            case R.id.charge_success:
                currentType = FundRecordType.RECHARGE_SUCCESS;
                break;

            case R.id.charging:
                currentType = FundRecordType.RECHARGING;
                break;

            case R.id.charge_fail:
                currentType = FundRecordType.RECHARGE_FAILURE;
                break;

            case R.id.withdraw_success:
                currentType = FundRecordType.WITHDRAW_SUCCESS;
                break;

            case R.id.withdraw_ing:
                currentType = FundRecordType.WITHDRAWING;
                break;

            case R.id.withdraw_fail:
                currentType = FundRecordType.WITHDRAW_FAILURE;
                break;

            case R.id.invest_success:
                currentType = FundRecordType.INVESTMENT_SUCCESS;
                break;

            case R.id.invest_fail:
                currentType = FundRecordType.INVESTMENT_FAILURE;
                break;

            case R.id.invest_withdraw:
                currentType = FundRecordType.INVESTMENT_WITHDRAWAL;
                break;

            case R.id.invest_frozen:
                currentType = FundRecordType.INVESTMENT_FREEZE;
                break;

            case R.id.invest_receipt:
                currentType = FundRecordType.INVESTMENT_RECEIVED_REPAYMENT;
                break;

            case R.id.redemption_success:
                currentType = FundRecordType.REDEMPTION_SUCCESS;
                break;

            case R.id.redemption_frozen:
                currentType = FundRecordType.REDEMPTION_FREEZE;
                break;

            case R.id.red_envelope_honor:
                currentType = FundRecordType.RED_ENVELOPE;
                break;

            case R.id.experience_payment:
                currentType = FundRecordType.EXPERIENCE_INTEREST_PAYMENT;
                break;

            case R.id.return_cash_for_invest:
                currentType = FundRecordType.INVESTMENT_RETURNS;
                break;

            case R.id.return_cash_for_recommend:
                currentType = FundRecordType.RECOMMENDED_RETURNS;
                break;

            default:
                // Unknown ids go to the base class, which leaves the title and the list unchanged.
                return super.onOptionsItemSelected(item);
        }
        setTitle(currentType.getName());
        // UPDATE reloads the list under the new filter straight away.
        request(RestAction.UPDATE);
        return true;
    }

    @Override
    public void onRequest(RestAction action, Callback<Pagination<MemberFundRecord>> callback) {
        Map<String, String> params = new HashMap<>();
        // For ALL the parameter map stays empty. Any other type sends its id as a string, so an id
        // of 3 is sent as "3".
        if (currentType != FundRecordType.ALL) {
            params.put(FundRecordParam.typeId.name(), currentType.getId() + "");
        }
        mMemberApi.fundRecords(getNextPage(), params, callback);
    }

    @Override
    public void onRequestSuccess(RestAction action, Pagination<MemberFundRecord> memberFundRecordPagination, Response response) {
        List<MemberFundRecord> data = memberFundRecordPagination.getData();
        // Drop records without an amount or with an amount below 0.01
        if (null!=data&&!data.isEmpty()) {
            Iterator<MemberFundRecord> it = data.iterator();
            while(it.hasNext()){
                MemberFundRecord mfr = it.next();
                // Null is tested first because compareTo on null would throw. compareTo ignores
                // scale, so 0.010 counts as equal to 0.01 and is kept, while 0.009 gives -1 and is
                // removed.
                if(mfr.getAmount()==null || mfr.getAmount().compareTo(BigDecimal.valueOf(0.01))<0){
                    it.remove();
                }
            }
        }
        super.onRequestSuccess(action, memberFundRecordPagination, response);
    }

    @Override
    public SimpleListAdapter<MemberFundRecord> onCreateListAdapter() {
        return new FundRecordAdapter(getActivity(), R.layout.list_item_member_fund_record);
    }

    @Override
    protected void showEmptyContent(CharSequence message, int emptyImage) {
        // The message and image passed in are ignored; the same fund-record text and picture are
        // always shown.
        super.showEmptyContent("您暂时没有资金记录",R.drawable.icon_empty_fund_record);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {

    }
}
