/*
 * Shows an investment account's overview in a list header above a paged list of its records, and
 * handles redemption from that balance. Each page request first fetches the overview, stores it in
 * mXpressInvestmentOverview and updates the header, and only then asks for the next page of
 * records. The header's redemption action opens a reused dialog, and the amount entered there is
 * checked against the stored balance before the redeem call. A successful redemption shows a
 * toast, calls doRefresh and posts an investment event on the default EventBus.
 */
package com.ralsavio.platform.member.views.fragments.investment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.InvestmentStatus;
import com.ralsavio.platform.member.events.InvestmentEvent;
import com.ralsavio.platform.member.models.XpressInvestmentOverview;
import com.ralsavio.platform.member.models.XpressInvestmentRecord;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.network.AccountApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.investment.XpressRecordAdapter;
import com.ralsavio.platform.member.views.components.dialogs.XpressRedemptionDialog;
import com.ralsavio.platform.member.views.components.investment.XpressHeader;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class XpressFragment extends SimpleListFragment<XpressInvestmentRecord>
        implements XpressHeader.OnXpressRedemptionListener, XpressRedemptionDialog.OnConfirmButtonClickListener,
        XpressRedemptionDialog.OnCancelButtonClickListener {

    // -------------------Data------------------------
    private AccountApi mAccountApi;
    /**
     * Latest overview from onRequest. It is null until the first overview call succeeds, and its
     * balance is the upper limit for a redemption.
     */
    private XpressInvestmentOverview mXpressInvestmentOverview;

    // -------------------components-------------------
    private XpressHeader mSuixinbaoHeader;
    /**
     * Created on the first redemption request and reused after that, so its listeners are set only
     * once.
     */
    private XpressRedemptionDialog mRedemptionDialog;

    //--------------------Override methods------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once here and used by both the page requests and the redeem call.
        mAccountApi = getRestCreator().create(AccountApi.class);
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        ListView listView = super.findListViewInContent(contentView);

        //滑动组件顶部的提示栏
        mSuixinbaoHeader = new XpressHeader(getActivity());
        mSuixinbaoHeader.setXpressRedemptionListener(this);
        // The overview may still be null if no page has loaded yet; onRequest updates the header
        // again once the overview arrives.
        mSuixinbaoHeader.update(mXpressInvestmentOverview);
        listView.addHeaderView(mSuixinbaoHeader);

        return listView;
    }

    @Override
    public void onRequest(final RestAction action, final Callback<Pagination<XpressInvestmentRecord>> callback) {
        //首先获取随鑫宝概况
        mAccountApi.xpressOverview(new Callback<XpressInvestmentOverview>() {
            @Override
            public void success(XpressInvestmentOverview xpressInvestmentOverview, Response response) {
                mXpressInvestmentOverview = xpressInvestmentOverview;
                // The header only exists after findListViewInContent has run, so an overview that
                // arrives earlier is kept in the field and applied there instead.
                if (mSuixinbaoHeader != null) {
                    mSuixinbaoHeader.update(mXpressInvestmentOverview);
                }
                // Records are requested only after the overview succeeds, and their result goes
                // straight to the caller's callback. An overview failure goes to onRequestError,
                // and no page is fetched.
                mAccountApi.xpressRecords(getNextPage(), callback);
            }

            @Override
            public void failure(RetrofitError error) {
                onRequestError(action, error);
            }
        });
    }

    @Override
    public SimpleListAdapter<XpressInvestmentRecord> onCreateListAdapter() {
        return new XpressRecordAdapter(getActivity(), R.layout.list_item_investment_xpress);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        //do nothing
    }

    //----------------------Callback methods of xpress header---------------------

    @Override
    public void onXpressRedemption() {
        if (mRedemptionDialog == null) {
            mRedemptionDialog = new XpressRedemptionDialog();
            mRedemptionDialog.setOnConfirmButtonClickListener(this);
            mRedemptionDialog.setOnCancelButtonClickListener(this);
        }

        mRedemptionDialog.show(getChildFragmentManager(), "xpress_dialog");
    }

    //---------------------Callback methods of redemption dialog---------------------
    @Override
    public void onConfirmButtonClick(String redemptionAmount, String tradePassword) {
        // Each failed check shows a toast and returns without dismissing the dialog, so the user
        // can correct the input and confirm again.
        if (StringUtil.isEmpty(redemptionAmount)) {
            ToastUtil.showToast("请填写赎回金额");
            return;
        }
        if (StringUtil.isEmpty(tradePassword)) {
            ToastUtil.showToast("请填写交易密码");
            return;
        }

        BigDecimal tobeRedempt = NumberUtil.format2BigDecimal(redemptionAmount);
        // A null result from format2BigDecimal is reported the same way as an empty amount.
        if (tobeRedempt == null) {
            ToastUtil.showToast("请填写赎回金额");
            return;
        }
        // An amount equal to the balance passes. For example, with a balance of 100.00, typing 150
        // is rejected and the toast shows the balance formatted by format2Money.
        if (tobeRedempt.compareTo(mXpressInvestmentOverview.getBalance()) > 0) {
            String toast = "赎回金额不得大于" + NumberUtil.format2Money(mXpressInvestmentOverview.getBalance());
            ToastUtil.showToast(toast);
            return;
        }

        mRedemptionDialog.dismiss();
        // The dialog is closed before the request, and the typed text, not the parsed BigDecimal,
        // is what gets sent.
        doRedemption(redemptionAmount, tradePassword);
    }

    @Override
    public void onCancelButtonClick() {
        mRedemptionDialog.dismiss();
    }

    //----------------------Private methods-------------------------------
    private void doRedemption(String amount, String password) {
        showProgress();

        // The trade password is sent as CipherUtil.md5 of the typed text.
        mAccountApi.xpressRedeem(amount, CipherUtil.md5(password), new Callback<String>() {
            @Override
            public void success(String result, Response response) {
                hideProgress();
                ToastUtil.showToast("赎回成功");
                // The list is reloaded through doRefresh only after the success toast; a failure
                // leaves the list as it was.
                doRefresh();
                //发出投资状态改变事件
                EventBus.getDefault().post(new InvestmentEvent(InvestmentStatus.REVOKED));
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();

                // RestError.from turns the Retrofit error into a message for the toast. The dialog
                // is already dismissed, so the user must open it again to retry.
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }
}
