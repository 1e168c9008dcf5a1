/*
 * Shows the paged investment records of one product as a list under a three-column title row. The
 * product uuid travels from newInstance through the fragment arguments into onCreate, and each
 * page request sends it with the base class's next page number to the product API, using the
 * callback the base list fragment supplies.
 */
package com.ralsavio.platform.member.views.fragments.product;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.product.ProductInvestRecord;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.ProductApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.product.ProductInvestmentRecordAdapter;
import com.ralsavio.platform.member.views.components.TableTitleLayout;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;

import retrofit.Callback;

public class ProductInvestRecordFragment extends SimpleListFragment<ProductInvestRecord> {

    private static final String ARG_PRODUCT_UUID = "arg_product_uuid";

    private String productUuid;

    public ProductInvestRecordFragment() {
    }

    /**
     * The uuid goes into the arguments bundle so that it is still there when Android recreates the
     * fragment.
     */
    public static ProductInvestRecordFragment newInstance(String uuid) {
        ProductInvestRecordFragment fragment = new ProductInvestRecordFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PRODUCT_UUID, uuid);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            productUuid = arguments.getString(ARG_PRODUCT_UUID);
        }
        // Fails at once when the fragment was built without newInstance or with a null uuid,
        // because every request needs the uuid.
        if (productUuid == null) {
            throw new RuntimeException("uuid is null");
        }
    }

    @Override
    public void onRequest(RestAction action, Callback<Pagination<ProductInvestRecord>> callback) {
        // Paging state lives in the base class through getNextPage, and the action is not used
        // here.
        ApiManager.getV1().create(ProductApi.class).getInvestRecords(productUuid, getNextPage(), callback);
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        ListView view = super.findListViewInContent(contentView);
        TableTitleLayout layout = new TableTitleLayout(getContext());
        layout.setCol1("投资人");
        layout.setCol2("投资金额");
        layout.setCol3("投资时间");
        // Being a ListView header, the title row scrolls with the records and takes position 0
        // ahead of them.
        view.addHeaderView(layout);
        return view;
    }

    @Override
    public SimpleListAdapter<ProductInvestRecord> onCreateListAdapter() {
        return new ProductInvestmentRecordAdapter(getContext(), R.layout.list_item_product_invest_record);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
    }

    @Override
    protected boolean isShowFooterWhenFull() {
        return false;
    }
}
