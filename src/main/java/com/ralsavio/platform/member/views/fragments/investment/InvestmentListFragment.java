/*
 * Shows a list of investment records, loaded page by page, for a fixed product type and status,
 * and opens the detail screen for most rows. The type and status ids come from the newInstance
 * arguments and are checked in onCreate, where the API is created once and the fragment subscribes
 * to EventBus. When a revoke elsewhere posts a REVOKED InvestmentEvent, onEvent starts a
 * pull-to-refresh so the list reloads.
 */
package com.ralsavio.platform.member.views.fragments.investment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.InvestmentStatus;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.events.InvestmentEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.investment.InvestmentRecord;
import com.ralsavio.platform.member.network.InvestmentApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.views.activities.investment.InvestmentDetailActivity;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.investment.InvestmentAdapter;
import com.ralsavio.platform.member.views.fragments.pager.SimplePagerListFragment;

import de.greenrobot.event.EventBus;

import retrofit.Callback;

public class InvestmentListFragment extends SimplePagerListFragment<InvestmentRecord> {
    private static final String ARG_PRODUCT_TYPE = "arg_product_type";
    private static final String ARG_INVESTMENT_STATUS = "arg_investment_status";

    private InvestmentApi mInvestmentApi;

    /**
     * Integer.MIN_VALUE marks a value that is not set, and onCreate replaces it only when
     * arguments exist.
     */
    private int productType = Integer.MIN_VALUE;
    private int statusId = Integer.MIN_VALUE;

    public static InvestmentListFragment newInstance(ProductType productType, InvestmentStatus status) {
        InvestmentListFragment fragment = new InvestmentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PRODUCT_TYPE, productType.getId());
        bundle.putInt(ARG_INVESTMENT_STATUS, status.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            productType = bundle.getInt(ARG_PRODUCT_TYPE);
            statusId = bundle.getInt(ARG_INVESTMENT_STATUS);
        }
        // getInt returns 0 for a missing key, so this check throws only when there was no
        // arguments bundle at all, as when the fragment was built without newInstance.
        if (productType == Integer.MIN_VALUE || statusId == Integer.MIN_VALUE) {
            throw new RuntimeException("product type or status id is null");
        }

        mInvestmentApi = getRestCreator().create(InvestmentApi.class);

        // Registration lets onEvent receive InvestmentEvent posts. Unregistration happens in
        // onDestroy, so a recreated view still gets them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequest(RestAction action, Callback<Pagination<InvestmentRecord>> callback) {
        // The page comes from the inherited getNextPage, while the type and status ids stay fixed
        // for the fragment's life.
        mInvestmentApi.getInvestments(productType, statusId, getNextPage(), callback);
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        // Dividers and the selector highlight are removed, and spacing_small is added below the
        // last row as bottom padding.
        int padding = (int) mResources.getDimension(R.dimen.spacing_small);
        ListView listView = super.findListViewInContent(contentView);
        listView.setDivider(null);
        listView.setSelector(R.drawable.list_selector_empty);
        listView.setVerticalScrollBarEnabled(true);
        listView.setPadding(0, 0, 0, padding);
        return listView;
    }

    @Override
    public SimpleListAdapter<InvestmentRecord> onCreateListAdapter() {
        ProductType type = ProductType.fromId(productType);
        return new InvestmentAdapter(getActivity(), R.layout.list_item_investment, type);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        InvestmentRecord record = getListAdapter().getItem(position);
        // Revoked and flowed records are not opened; other rows go to the detail screen with the
        // record under the same key string that InvestmentDetailFragment reads.
        if (record != null && record.getStatusId() != InvestmentStatus.REVOKED.getId()
                && record.getStatusId() != InvestmentStatus.FLOWED.getId()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("arg_investment_record", record);
            ActivityLauncher.go(getActivity(), InvestmentDetailActivity.class, bundle);
        }
    }

    @Override
    protected boolean isShowFooterWhenFull() {
        return false;
    }

    /**
     * EventBus calls this by its onEvent name for each posted InvestmentEvent while the fragment
     * is registered. Only REVOKED triggers a reload, through the delayed auto refresh in
     * doRefresh.
     */
    public void onEvent(InvestmentEvent investmentEvent) {
        if (investmentEvent.status == InvestmentStatus.REVOKED) {
            doRefresh();
        }
    }
}
