/*
 * Shows the repayment plan for a planned investment, with the total expected interest in a list
 * header. Amount, product and an optional coupon arrive as Serializable arguments. Transfer
 * products fetch their existing plan by uuid; other products ask the server to calculate a plan
 * from amount, yield, term and coupon values. The result for experience products arrives as a bare
 * list, which is trimmed to interest rows and wrapped as a single page before entering the same
 * success path, where interest amounts are summed into the header.
 */
package com.ralsavio.platform.member.views.fragments.product;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.constants.ReceiptPlanCalculateParam;
import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.network.ReceiptPlanApi;
import com.ralsavio.platform.member.network.TransferApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.product.ProductReceiptPlanAdapter;
import com.ralsavio.platform.member.views.components.product.ProductReceiptPlanHeader;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductReceiptPlanFragment extends SimpleListFragment<ReceiptPlan> {

    private final static String ARG_AMOUNT = "arg_amount";
    private final static String ARG_PRODUCT = "arg_product";
    private final static String ARG_COUPON = "arg_coupon";

    private Product mProduct;
    private Coupon mCoupon;
    private BigDecimal amount;
    private ProductReceiptPlanHeader header;

    /**
     * The key names match those the purchase screen puts in its receipt-plan bundle.
     */
    public static ProductReceiptPlanFragment newInstance(BigDecimal amount, Product product, Coupon coupon) {

        ProductReceiptPlanFragment fragment = new ProductReceiptPlanFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AMOUNT, amount);
        args.putSerializable(ARG_PRODUCT, product);
        args.putSerializable(ARG_COUPON, coupon);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductReceiptPlanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The instanceof checks also reject missing entries, which leaves the field null.
            Serializable amount = arguments.getSerializable(ARG_AMOUNT);
            if (amount instanceof BigDecimal) {
                this.amount = (BigDecimal) amount;
            }
            Serializable product = arguments.getSerializable(ARG_PRODUCT);
            if (product instanceof Product) {
                this.mProduct = (Product) product;
            }
            Serializable coupon = arguments.getSerializable(ARG_COUPON);
            if (coupon instanceof Coupon) {
                this.mCoupon = (Coupon) coupon;
            }
        }
        // Amount and product are needed by onRequest and the header; the coupon may be null.
        if (amount == null || mProduct == null) {
            throw new RuntimeException("data not available");
        }
    }

    @Override
    public void onRequest(RestAction action, Callback<Pagination<ReceiptPlan>> callback) {
        // Transfer products use their stored plan, and amount and coupon are not sent.
        if (mProduct.getTypeId() == ProductType.TRANSFER.getId()) {
            getRestCreator().create(TransferApi.class).receiptPlans(mProduct.getUuid(), listCallback(action));
        } else {

            Map<String, String> params = new HashMap<>();
            // The coupon's cap is sent only when it is set; its yield is always sent as a string.
            if (mCoupon != null) {
                if (mCoupon.getMaxInvestmentAmount() != null) {
                    params.put(ReceiptPlanCalculateParam.couponMaxAmount.name(), mCoupon.getMaxInvestmentAmount().toString());
                }
                params.put(ReceiptPlanCalculateParam.couponAnnualYield.name(), mCoupon.getAnnualYield() + "");
            }

            // Both branches send the same calculation; experience products differ only in the
            // callback, because their response is a plain list.
            if (mProduct.getTypeId() == ProductType.EXPERIENCE.getId()) {
                // The term unit is sent as 1 when its name contains 月 (month) and as 0 otherwise.
                getRestCreator().create(ReceiptPlanApi.class).calculate(amount.toString(),
                        mProduct.getAnnualYield() + "",
                        mProduct.getTerm(),
                        mProduct.getTermUnitName().contains("月") ? 1 : 0,
                        params, new ExperienceCallback(action));
            } else {
                getRestCreator().create(ReceiptPlanApi.class).calculate(amount.toString(),
                        mProduct.getAnnualYield() + "",
                        mProduct.getTerm(),
                        mProduct.getTermUnitName().contains("月") ? 1 : 0,
                        params, listCallback(action));
            }
        }
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        ListView listView = super.findListViewInContent(contentView);
        // 隐藏分割线
        listView.setDivider(null);
        // The header is built before any data, with a placeholder expected receipt that
        // onRequestSuccess replaces. The coupon label shows the yield as a percentage followed by
        // 加息, or 无 when there is no coupon.
        header = new ProductReceiptPlanHeader(getActivity());
        header.setProductName(mProduct.getName());
        header.setCouponName(mCoupon == null ? "无" : NumberUtil.decimalToPercentage(mCoupon.getAnnualYield()) + "%加息");
        header.setExpectReceipt("一一");
        header.setTermInfo(mProduct.getTerm() + mProduct.getTermUnitName());
        listView.addHeaderView(header);
        return listView;
    }

    @Override
    public SimpleListAdapter<ReceiptPlan> onCreateListAdapter() {
        return new ProductReceiptPlanAdapter(getActivity(), R.layout.list_item_receipt_plan);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {

    }

    @Override
    public void onRequestSuccess(RestAction action, Pagination<ReceiptPlan> data, Response response) {
        // The base class handles the list first. Then every row with an interest amount is summed;
        // for example, rows of 10.00 and 10.00 plus a principal-only row give 20.00元.
        super.onRequestSuccess(action, data, response);
        if (data.getData() != null) {
            BigDecimal sum = new BigDecimal("0");
            for (ReceiptPlan receiptPlan : data.getData()) {
                // 只还本金的一行没有利息
                if (receiptPlan.getInterestAmount() != null) {
                    sum = sum.add(receiptPlan.getInterestAmount());
                }
            }
            if (header != null) {
                header.setExpectReceipt(NumberUtil.format2Money(sum) + "元");
            }
        }
    }

    class ExperienceCallback implements Callback<List<ReceiptPlan>> {

        private RestAction action;

        public ExperienceCallback(RestAction action) {
            this.action = action;
        }

        @Override
        public void success(List<ReceiptPlan> receiptPlans, Response response) {
            // 只保留收益信息项
            if (receiptPlans != null && !receiptPlans.isEmpty()) {
                // Rows with principal but no interest are removed, and rows with both keep only
                // the interest. For example, [interest 5 with principal 1000, principal 1000 only]
                // becomes a single row with interest 5.
                Iterator<ReceiptPlan> iterator = receiptPlans.iterator();
                while (iterator.hasNext()) {
                    ReceiptPlan next = iterator.next();
                    if (next.getPrincipalAmount() != null && next.getInterestAmount() == null) {
                        iterator.remove();
                    } else if (next.getInterestAmount() != null && next.getPrincipalAmount() != null) { // 移除返还本金信息
                        next.setPrincipalAmount(null);
                    }
                }
            }
            // Described as one page holding every row (page size Integer.MAX_VALUE, total pages
            // 1), with a total size of 0 when the list is null.
            Pagination<ReceiptPlan> data = new Pagination<>();
            data.setCurrentPage(1);
            data.setPageSize(Integer.MAX_VALUE);
            data.setTotalPage(1);
            data.setTotalSize(receiptPlans == null ? 0 : receiptPlans.size());
            data.setData(receiptPlans);

            // Goes through the overridden onRequestSuccess so the header sum is applied too.
            ProductReceiptPlanFragment.this.onRequestSuccess(action, data, response);
        }

        @Override
        public void failure(RetrofitError error) {
            // Errors take the base class's usual error path.
            ProductReceiptPlanFragment.this.onRequestError(action, error);
        }
    }
}
