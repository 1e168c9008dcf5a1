/*
 * Shows one investment record as a header built from the record, above a list of its receipt
 * plans. The header button either revokes a bid that is still in progress or opens the
 * investment's contract. The record arrives through the arguments set by newInstance and is
 * required in onCreate. The header is created when the base class asks for the list view, filled
 * from the record at once, and later filled from the product fetched after the first successful
 * load. A successful revoke posts a REVOKED InvestmentEvent, which InvestmentListFragment's
 * onEvent answers with a refresh, and then closes the host activity.
 */
package com.ralsavio.platform.member.views.fragments.investment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.InvestmentStatus;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.events.InvestmentEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.investment.InvestmentRecord;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.network.InvestmentApi;
import com.ralsavio.platform.member.network.ProductApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.investment.InvestmentContractActivity;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.investment.InvestmentReceiptPlanAdapter;
import com.ralsavio.platform.member.views.components.investment.InvestmentDetailHeader;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InvestmentDetailFragment extends SimpleListFragment<ReceiptPlan> {
    private static final String ARG_INVESTMENT_RECORD = "arg_investment_record";

    private InvestmentRecord mInvestmentRecord;
    /**
     * Stays null until findListViewInContent runs, so callbacks that arrive earlier must check it.
     */
    private InvestmentDetailHeader mHeader;

    public static InvestmentDetailFragment newInstance(InvestmentRecord record) {
        InvestmentDetailFragment fragment = new InvestmentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_INVESTMENT_RECORD, record);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Reads the record when clicked rather than when created, and a status that
     * InvestmentStatus.fromId does not recognise makes the click do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InvestmentStatus status = InvestmentStatus.fromId(mInvestmentRecord.getStatusId());
            ProductType type = ProductType.fromName(mInvestmentRecord.getProductTypeName());
            if (status != null) {
                // Only an investing bid can be revoked, and only after the user confirms in the
                // dialog; choosing cancel just closes it.
                if (status == InvestmentStatus.INVESTING) {
                    // 撤销
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("您确定取消本次投标吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getRestCreator().create(InvestmentApi.class).revoke(mInvestmentRecord.getUuid(), new Callback<String>() {
                                        @Override
                                        public void success(String s, Response response) {
                                            ToastUtil.showToast("撤销成功");
                                            // Posting before finishing lets subscribed lists, such
                                            // as InvestmentListFragment, reload after the revoke.
                                            EventBus.getDefault().post(new InvestmentEvent(InvestmentStatus.REVOKED));
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // RestError turns the Retrofit failure into a message
                                            // for the toast, and the screen stays open.
                                            RestError err = RestError.from(error);
                                            ToastUtil.showToast(err.getErrorMessage());
                                        }
                                    });
                                }
                            }).setNegativeButton("取消", null).show();
                } else {
                    // 查看合同
                    if (type != null) {
                        // Every other status opens the contract screen, but only when the product
                        // type name maps to a ProductType.
                        Bundle bundle = new Bundle();
                        bundle.putString("key_investment_uuid", mInvestmentRecord.getUuid());
                        ActivityLauncher.go(getActivity(), InvestmentContractActivity.class, bundle);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable investmentRecord = bundle.getSerializable(ARG_INVESTMENT_RECORD);
            if (investmentRecord instanceof InvestmentRecord) {
                mInvestmentRecord = (InvestmentRecord) investmentRecord;
            }
        }
        // Missing arguments, or a value that is not an InvestmentRecord, end here, so every later
        // method can use mInvestmentRecord without a null check.
        if (mInvestmentRecord == null) {
            throw new RuntimeException("investment record is null");
        }
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        ListView listView = super.findListViewInContent(contentView);
        listView.setDivider(null);

        // The header is built here, when the base class asks for the list, and is filled from the
        // record straight away; product details arrive later through onRequestSuccess.
        mHeader = new InvestmentDetailHeader(getActivity());
        mHeader.getButton1().setOnClickListener(mOnClickListener);
        mHeader.updateByRecord(mInvestmentRecord);
        listView.addHeaderView(mHeader);
        return listView;
    }

    /**
     * Receipt plan rows have no tap action.
     */
    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {

    }

    @Override
    public SimpleListAdapter<ReceiptPlan> onCreateListAdapter() {
        return new InvestmentReceiptPlanAdapter(getActivity(), R.layout.list_item_receipt_plan);
    }

    @Override
    public void onRequest(RestAction action, Callback<Pagination<ReceiptPlan>> callback) {
        // Receipt plans are fetched by the record's uuid whatever the action is, so a refresh
        // reloads the same list.
        getRestCreator().create(InvestmentApi.class).receiptPlans(mInvestmentRecord.getUuid(), callback);
    }

    @Override
    public boolean isShowEmptyView() {
        // Returning false turns off the empty view for this list, even when no receipt plans come
        // back.
        return false;
    }

    @Override
    public void onRequestSuccess(RestAction action, Pagination<ReceiptPlan> pagination, Response response) {
        super.onRequestSuccess(action, pagination, response);
        // Product details are fetched once, after the first INIT load succeeds and only if the
        // record names a product; refreshes do not fetch them again.
        if (action == RestAction.INIT && mInvestmentRecord.getProductUuid() != null) {
            getRestCreator().create(ProductApi.class).get(mInvestmentRecord.getProductUuid(), new Callback<Product>() {
                @Override
                public void success(Product product, Response response) {
                    // The header may not be built yet when the reply arrives, hence the null
                    // check.
                    if (mHeader != null) {
                        mHeader.updateByProduct(product);
                    }
                }

                // A failed product fetch leaves the header showing only what the record gave it.
                @Override
                public void failure(RetrofitError error) {
                    // do nothing
                }
            });
        }
    }
}
