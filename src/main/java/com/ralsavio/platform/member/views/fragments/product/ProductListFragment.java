/*
 * Shows one of three product lists, chosen by an integer type passed in the arguments. The
 * transfer and investment lists are paged straight from the product API with a type filter. The
 * finance list is built from four single-product requests: their FinanceCallback instances fill
 * slots of one shared SparseArray and raise one shared counter, and the fourth success merges the
 * slots in a fixed order into a single page passed to onRequestSuccess. Row taps and the adapter's
 * invest action both open a purchase screen, and the transfer list uses the transfer screen.
 */
package com.ralsavio.platform.member.views.fragments.product;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.CommonParam;
import com.ralsavio.platform.member.constants.ProductParam;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.ProductApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.product.ProductListAdapter;
import com.ralsavio.platform.member.views.components.product.ProductFinanceListHeader;
import com.ralsavio.platform.member.views.components.product.ProductInvestmentListHeader;
import com.ralsavio.platform.member.views.components.product.ProductTransferListHeader;
import com.ralsavio.platform.member.views.fragments.pager.SimplePagerListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductListFragment extends SimplePagerListFragment<Product> implements ProductListAdapter.DoInvestDelegate {

    /**
     * Only these three values get a header and a request; any other value except -1 passes
     * onCreate but then shows no header and loads nothing.
     */
    public static final int TYPE_FINANCE = 1;
    public static final int TYPE_INVESTMENT = 2;
    public static final int TYPE_TRANSFER = 3;
    private static final String ARG_PRODUCT_TYPE = "arg_product_type";
    private ProductApi mProductApi;

    private int productGroup;

    /**
     * Slots 0 to 2 hold the three XWY categories and slot 3 holds DXB; they are shared by the four
     * callbacks of one load and emptied after merging.
     */
    private SparseArray<Product> mProductsForFinance = new SparseArray<>();

    public ProductListFragment() {
    }

    public static ProductListFragment newInstance(int type) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_PRODUCT_TYPE, type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            throw new RuntimeException("product type not passed");
        }
        // -1 marks a missing key, so a caller that passes -1 as the type is rejected as well.
        this.productGroup = args.getInt(ARG_PRODUCT_TYPE, -1);
        if (productGroup == -1) {
            throw new RuntimeException("product type not passed");
        }
        this.mProductApi = ApiManager.getV1().create(ProductApi.class);
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        ListView listView = super.findListViewInContent(contentView);
        // A transparent list lets the container background show through.
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setDivider(null);
        // Only the finance list gets bottom padding, taken from the spacing_small dimension.
        if (productGroup == TYPE_FINANCE) {
            int padding = (int) this.getResources().getDimension(R.dimen.spacing_small);
            listView.setPadding(0, 0, 0, padding);
            listView.addHeaderView(new ProductFinanceListHeader(getContext()));
        } else if (productGroup == TYPE_INVESTMENT) {
            listView.addHeaderView(new ProductInvestmentListHeader(getContext()));
        } else if (productGroup == TYPE_TRANSFER) {
            listView.addHeaderView(new ProductTransferListHeader(getContext()));
        }

        return listView;
    }

    @Override
    public void onRequest(RestAction action, Callback<Pagination<Product>> callback) {
        if (productGroup == ProductListFragment.TYPE_TRANSFER) {
            Map<String, String> options = new HashMap<>();
            // The type id is turned into a string because the query options map holds strings.
            options.put(ProductParam.typeId.name(), ProductType.TRANSFER.getId() + "");
            mProductApi.getList(getNextPage(), options, callback);
        } else if (productGroup == ProductListFragment.TYPE_INVESTMENT) {
            Map<String, String> options = new HashMap<>();
            options.put(ProductParam.typeId.name(), ProductType.JCB.getId() + "");
            mProductApi.getList(getNextPage(), options, callback);
        } else if (productGroup == ProductListFragment.TYPE_FINANCE) {
            // The finance path ignores the callback from the base class and reports through
            // onRequestSuccess or onRequestError itself, always loading page 1 of each category.
            loadFinanceData(action);
        }
    }

    /**
     * 加载理财版块数据
     *
     * @param action
     */
    private void loadFinanceData(RestAction action) {
        // Drops slots and the count left over from a previous load before the four requests are
        // issued.
        mProductsForFinance.clear();
        financeLoadedTimes = 0;
        loadXWY1(action);
        loadXWY2(action);
        loadXWY3(action);
        loadDXB(action);
    }

    /**
     * With page 1 and a pageSize of "1", only the first product of category 101 is fetched; the
     * next three loaders follow the same pattern.
     */
    private void loadXWY1(RestAction action) {
        Map<String, String> options = new HashMap<>();
        options.put(CommonParam.pageSize.name(), "1");
        options.put(ProductParam.typeId.name(), ProductType.XWY.getId() + "");
        options.put(ProductParam.categoryId.name(), "101");
        mProductApi.getList(1, options, new FinanceCallback(action, 101));
    }

    private void loadXWY2(RestAction action) {
        Map<String, String> options = new HashMap<>();
        options.put(CommonParam.pageSize.name(), "1");
        options.put(ProductParam.typeId.name(), ProductType.XWY.getId() + "");
        options.put(ProductParam.categoryId.name(), "102");
        mProductApi.getList(1, options, new FinanceCallback(action, 102));
    }

    private void loadXWY3(RestAction action) {
        Map<String, String> options = new HashMap<>();
        options.put(CommonParam.pageSize.name(), "1");
        options.put(ProductParam.typeId.name(), ProductType.XWY.getId() + "");
        options.put(ProductParam.categoryId.name(), "103");
        mProductApi.getList(1, options, new FinanceCallback(action, 103));
    }

    private void loadDXB(RestAction action) {
        Map<String, String> options = new HashMap<>();
        options.put(CommonParam.pageSize.name(), "1");
        options.put(ProductParam.typeId.name(), ProductType.DXB.getId() + "");
        // The DXB callback is tagged with TYPE_TRANSFER, whose value 3 is also the slot it fills,
        // so DXB lands after the three XWY slots.
        mProductApi.getList(1, options, new FinanceCallback(action, TYPE_TRANSFER));
    }

    /**
     * Counts the successful finance responses of the current load, empty ones included; the merged
     * list is built when it reaches 4.
     */
    private int financeLoadedTimes = 0;

    /**
     * Each instance carries the action of its load and a tag, 101 to 103 for the XWY categories or
     * TYPE_TRANSFER for DXB, which selects the slot and serial label.
     */
    class FinanceCallback implements Callback<Pagination<Product>> {

        private RestAction mAction;
        private int type;

        public FinanceCallback(RestAction action, int type) {
            mAction = action;
            this.type = type;
        }

        @Override
        public void success(Pagination<Product> productPagination, Response response) {
            // An empty or null page gives no product, so it matches no case below and fills no slot,
            // but it still counts: a category with no products leaves its row out instead of
            // holding back the whole list.
            Product product = productPagination == null || productPagination.getData() == null
                    || productPagination.getData().isEmpty() ? null : productPagination.getData().get(0);
            // Turning a missing product into 0 skips every case, so no setter is ever called on
            // null.
            switch (product == null ? 0 : type) {
                case 101:
                    // The serial label is written onto the product object itself before it is
                    // stored.
                    product.setSerialNumber("(1号)");
                    mProductsForFinance.put(0, product);
                    break;
                case 102:
                    product.setSerialNumber("(2号)");
                    mProductsForFinance.put(1, product);
                    break;
                case 103:
                    product.setSerialNumber("(3号)");
                    mProductsForFinance.put(2, product);
                    break;
                case TYPE_TRANSFER:
                    mProductsForFinance.put(TYPE_TRANSFER, product);
                    break;
            }

            // Only successes are counted, so if one of the four fails, onRequestError is reported
            // and no merge happens for that load; the next loadFinanceData resets the count.
            financeLoadedTimes++;
            if (financeLoadedTimes == 4) {

                // Reset first so that a later load starts counting from zero.
                financeLoadedTimes = 0;
                List<Product> list = new ArrayList<>(4);
                // The list order is always 1号, 2号, 3号, then DXB, whichever response came back
                // last; the slots of empty categories are dropped.
                list.add(mProductsForFinance.get(0));
                list.add(mProductsForFinance.get(1));
                list.add(mProductsForFinance.get(2));
                list.add(mProductsForFinance.get(3));
                // Removing every null drops empty slots; for example, if category 102 returned
                // nothing, the list holds 1号, 3号 and DXB, and totalSize becomes 3.
                list.removeAll(Collections.singleton(null));
                mProductsForFinance.clear();
                Pagination<Product> pagination = new Pagination<>();

                // The merged list is described as page 1 of 1, with a page size of
                // Integer.MAX_VALUE, so it arrives as one complete page.
                pagination.setCurrentPage(1);
                pagination.setPageSize(Integer.MAX_VALUE);
                pagination.setTotalPage(1);
                pagination.setTotalSize(list.size());
                pagination.setData(list);
                onRequestSuccess(mAction, pagination, response);
            }


        }

        @Override
        public void failure(RetrofitError error) {
            // Any single failure is passed on at once with the action of this load.
            onRequestError(mAction, error);
        }
    }

    @Override
    protected boolean isShowFooterWhenFull() {
        return false;
    }

    @Override
    public SimpleListAdapter<Product> onCreateListAdapter() {
        ProductListAdapter adapter = new ProductListAdapter(getContext(), R.layout.list_item_product);
        // Registers this fragment so that the adapter's invest action reaches doInvest.
        adapter.setInvestDelegate(this);
        return adapter;
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        // Each valid type adds a header at position 0, so product indexes are shifted by one; for
        // example, tapping position 3 opens adapter item 2.
        if (position == 0) return;

        position = position - 1;

        Product product = getListAdapter().getItem(position);

        if (product != null) {
            // Transfers open the transfer purchase screen and everything else opens the product
            // purchase screen, the same as doInvest.
            if (productGroup == TYPE_TRANSFER) {
                ActivityLauncher.goTransferPurchase(getActivity(), product.getUuid());
            } else {
                ActivityLauncher.goProductPurchase(getActivity(), product.getUuid());
            }
        }

    }

    @Override
    public void doInvest(Product product) {
        // A null product does nothing; otherwise the route matches onListItemClick.
        if (product != null) {
            if (productGroup == TYPE_TRANSFER) {
                ActivityLauncher.goTransferPurchase(getActivity(), product.getUuid());
            } else {
                ActivityLauncher.goProductPurchase(getActivity(), product.getUuid());
            }
        }
    }
}
