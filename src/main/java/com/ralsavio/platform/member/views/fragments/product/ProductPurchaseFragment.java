/*
 * Shows one investment product for purchase and runs the buying flow for it. The product is loaded
 * by uuid, or, when only a type was given, by listing the first product of that type and then
 * loading that product by uuid. Every route ends in the success or failure callback this fragment
 * implements. A successful load fills the purchase layout and, when logged in, chains an account
 * statistics request. Pull-to-refresh reruns the same load. EventBus events either mark the page
 * for a refresh on resume, refresh it right after a purchase, or apply a coupon chosen on another
 * screen.
 */
package com.ralsavio.platform.member.views.fragments.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.CommonParam;
import com.ralsavio.platform.member.constants.ProductParam;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.constants.Protocol;
import com.ralsavio.platform.member.events.AccountChangedEvent;
import com.ralsavio.platform.member.events.AuthEvent;
import com.ralsavio.platform.member.events.CouponSelectedEvent;
import com.ralsavio.platform.member.events.ProductPurchaseSucceedEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.OpenAccountManager;
import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.network.AccountApi;
import com.ralsavio.platform.member.network.InvestmentApi;
import com.ralsavio.platform.member.network.ProductApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.product.ChooseCouponActivity;
import com.ralsavio.platform.member.views.activities.product.ProductReceiptPlanActivity;
import com.ralsavio.platform.member.views.components.dialogs.TradeConfirmDialog;
import com.ralsavio.platform.member.views.components.product.ProductPurchaseLayout;
import com.ralsavio.platform.member.views.fragments.LazyFragment;
import com.ralsavio.platform.widgets.refresh.PtrClassicFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrDefaultHandler;
import com.ralsavio.platform.widgets.refresh.PtrFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrHandler;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductPurchaseFragment extends LazyFragment implements ProductPurchaseLayout.OnInvestmentOperationListener,
        PtrHandler, Callback<Product> {

    /**
     * Set only by the uuid factory; when it is non-empty, loadProductInfo uses it and ignores
     * productType.
     */
    private String productUuid;
    /**
     * Set by the type factory; it reads as 0 when the uuid factory was used, because Bundle.getInt
     * defaults to 0 for a missing key.
     */
    private int productType;
    /**
     * Latest product from a successful load; the layout setup, both doInvest methods and coupon
     * matching read it, so they depend on a load having succeeded first.
     */
    private Product mProduct;
    /**
     * Null until the content view is created and null again after onDestroyView; callbacks test it
     * to tell whether content exists.
     */
    private ProductPurchaseLayout mPurchaseLayout;
    private PtrClassicFrameLayout mPtrFrame;
    private ScrollView mScrollView;

    /**
     * Created once and reused; the isAdded check stops it from being shown twice.
     */
    private TradeConfirmDialog mDialog;
    private AccountApi mAccountApi;
    private ProductApi mProductApi;
    /**
     * Set by auth and account events and consumed in onResume, so the reload happens when the page
     * is visible.
     */
    private boolean mNeedRefresh = false;

    /**
     * The argument key must match the one onCreate reads.
     */
    public static ProductPurchaseFragment newInstance(String productUuid) {
        ProductPurchaseFragment fragment = new ProductPurchaseFragment();
        Bundle args = new Bundle();
        args.putString("key_product_uuid", productUuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the type id is stored; which product is shown is decided at load time.
     */
    public static ProductPurchaseFragment newInstance(ProductType productType) {
        ProductPurchaseFragment fragment = new ProductPurchaseFragment();
        Bundle args = new Bundle();
        args.putInt("key_product_type", productType.getId());
        fragment.setArguments(args);
        return fragment;
    }

    public ProductPurchaseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            productUuid = arguments.getString("key_product_uuid");
            productType = arguments.getInt("key_product_type");
        }
        // Registered for the whole fragment lifetime, not the view's, so events that arrive while
        // the view is destroyed still set mNeedRefresh.
        EventBus.getDefault().register(this);
        mProductApi = getRestCreator().create(ProductApi.class);
        mAccountApi = getRestCreator().create(AccountApi.class);
    }

    @Override
    public void onDestroyView() {
        // 内容随视图销毁, 新视图在首次加载成功后重建内容
        mPurchaseLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after doRefresh, which returns early when there is no content yet; a
        // later first load or retry then fetches current data.
        if (mNeedRefresh) {
            doRefresh();
            mNeedRefresh = false;
        }
    }

    @Override
    public void onLoadDataFirstTime() {
        // Called by the lazy-loading base on first display; the result arrives in success or
        // failure below.
        loadProductInfo();
    }

    /**
     * Shared callback for the first load and for refreshes. With no layout yet, it sets the title
     * and reports init success, and mProduct is assigned first because the content view reads it.
     * With a layout, it updates the product and restarts the progress animation. Then, if logged
     * in, it loads the account, whose callback ends the pull-to-refresh; otherwise it clears the
     * account info and ends the refresh here.
     */
    @Override
    public void success(Product product, Response response) {
        mProduct = product;
        if (mPurchaseLayout == null) {
            String title = product.getName();
            // Novice products get a suffix on the title.
            if (mProduct.getTypeId() == ProductType.NOVICE.getId()) {
                title += "(新手)";
            }
            setTitle(title);
            onDataInitSuccess(response);
        } else {
            mPurchaseLayout.updateProductInfo(product);
            // Same 100 ms delayed start of the rotation as on first view creation, posted on the
            // layout itself.
            mPurchaseLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPurchaseLayout.getProgressLayout().startRotate();
                }
            }, 100);
        }
        if (AuthUtil.isLogin()) {
            loadAccountInfo();
        } else {
            mPurchaseLayout.updateAccountInfo(null);
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    /**
     * Ends any running pull-to-refresh and reports the error to the base class; it is also called
     * with null when a type lookup finds no product.
     */
    @Override
    public void failure(RetrofitError error) {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        onDataInitFailure(RestError.from(error));
    }

    @Override
    public View onCreateLazyContentView() {
        return mInflater.inflate(R.layout.fragment_product_purchase, null);
    }

    /**
     * Runs once the content view exists, with mProduct already set by success. It registers this
     * fragment as the refresh handler and as the listener for the layout's purchase actions.
     */
    @Override
    public void onLazyContentViewCreated(View contentView) {
        mScrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        mPtrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.ptr_refresh);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(this);
        mPurchaseLayout = (ProductPurchaseLayout) contentView.findViewById(R.id.product_purchase);
        mPurchaseLayout.setInvestmentOperationListener(this);
        mPurchaseLayout.updateProductInfo(mProduct);
        mPurchaseLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPurchaseLayout.getProgressLayout().startRotate();
            }
        }, 100);
    }

    /**
     * A retry repeats the same uuid-or-type lookup.
     */
    @Override
    public void onRetryLoadData() {
        loadProductInfo();
    }

    @Override
    public void showProductDetail(Product product) {
        ActivityLauncher.goProductDetail(getActivity(), product);
    }

    /*计算收益*/
    @Override
    public void showReceiptPlans(BigDecimal amount, Product product, Coupon coupon) {
        // Uses the same key names as ProductReceiptPlanFragment's arguments; that fragment throws
        // if amount or product is missing.
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_amount", amount);
        bundle.putSerializable("arg_product", product);
        bundle.putSerializable("arg_coupon", coupon);
        ActivityLauncher.go(getActivity(), ProductReceiptPlanActivity.class, bundle);
    }

    @Override
    public void chooseCoupon(String productUuid, BigDecimal amount, Coupon oldCoupon) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_product_uuid", productUuid);
        bundle.putSerializable("arg_amount", amount);
        // A Bundle int cannot be null, so Integer.MIN_VALUE marks that no coupon is currently
        // chosen. The chosen coupon comes back as a CouponSelectedEvent.
        bundle.putInt("arg_coupon_id", oldCoupon == null ? Integer.MIN_VALUE : oldCoupon.getId());
        ActivityLauncher.go(getActivity(), ChooseCouponActivity.class, bundle);
    }

    @Override
    public void showProtocol(Protocol protocol) {
        // Protocol paths are relative and are joined to a fixed site base.
        ActivityLauncher.goWebPage(getActivity(), "http://m.fintech.example" + protocol.getUrl());
    }

    /**
     * The checks run in order and any of them can end the flow. If the agreement is unread, a
     * toast names the protocol of the product's type, or uses generic text when the type id is
     * unknown. OpenAccountManager.intercept may take over, given the product uuid. A null, zero or
     * negative amount is rejected. A dialog that is already added is not shown again.
     */
    @Override
    public void doInvest(boolean read, final BigDecimal amount, final Coupon coupon) {
        if (!read) {
            ProductType productType = ProductType.fromId(mProduct.getTypeId());
            if (productType != null) {
                ToastUtil.showToast("请阅读并同意" + productType.getProtocol().getName());
            } else {
                ToastUtil.showToast("请阅读并同意购买协议");
            }
        } else {
            Bundle params = new Bundle();
            params.putString("key_product_uuid", mProduct.getUuid());
            if (OpenAccountManager.intercept(getActivity(), params)) {
                return;
            }
            // compareTo is used so that 0.00 also counts as zero, which BigDecimal.equals would
            // not treat as equal to 0.
            if (amount == null || amount.compareTo(new BigDecimal("0")) <= 0) {
                ToastUtil.showToast("投资金额不能为0");
                return;
            }
            if (mDialog == null) {
                mDialog = new TradeConfirmDialog();
            }
            if (mDialog.isAdded()) {
                return;
            }
            // The listener is reset on each call so it captures this call's amount and coupon.
            mDialog.setOnConfirmButtonClickListener(new TradeConfirmDialog.OnConfirmButtonClickListener() {
                @Override
                public void onConfirmButtonClick(String tradePassword) {
                    // An empty password shows an error and leaves the dialog open.
                    if (StringUtil.isEmpty(tradePassword)) {
                        ToastUtil.showToast("交易密码错误");
                    } else {
                        mDialog.dismiss();
                        doInvest(tradePassword, amount, coupon);
                    }
                }
            });
            mDialog.show(getChildFragmentManager(), "trade_confirm");
        }
    }

    /**
     * Sends the amount as decimal text, the MD5 of the trade password, and the coupon id as text
     * or null. On success it posts ProductPurchaseSucceedEvent, which this fragment also receives.
     * On failure it shows the server's error message.
     */
    private void doInvest(final String tradePassword, BigDecimal amount, final Coupon coupon) {
        showProgress();
        getRestCreator().create(InvestmentApi.class).create(mProduct.getUuid(),
                amount.toString(),
                CipherUtil.md5(tradePassword),
                coupon == null ? null : coupon.getId() + "",
                new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                        hideProgress();
                        ToastUtil.showToast("投资成功");
                        EventBus.getDefault().post(new ProductPurchaseSucceedEvent());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideProgress();
                        RestError restError = RestError.from(error);
                        ToastUtil.showToast(restError.getErrorMessage());
                    }
                });
    }

    /**
     * When logged out, returns false and opens the login page; the login result arrives later as
     * an AuthEvent, which marks the page for refresh.
     */
    @Override
    public boolean ensureLogin() {
        if (AuthUtil.isLogin()) {
            return true;
        } else {
            ActivityLauncher.goLoginPageForFinish(getActivity());
            return false;
        }
    }

    private void loadProductInfo() {
        // With a uuid, loads that product directly. Otherwise it lists one product of the type and
        // then loads it by uuid. Novice has no type id of its own in the query: it asks for XWY
        // products with the novice flag. Any other type id reports failure at once.
        if (!StringUtil.isEmpty(productUuid)) {
            mProductApi.get(productUuid, this);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(CommonParam.pageSize.name(), "1");
            if (productType == ProductType.YHB_PJ.getId() || productType == ProductType.XPRESS.getId() || productType == ProductType.EXPERIENCE.getId()) {
                params.put(ProductParam.typeId.name(), productType + "");
                loadProductWithPagination(params);
            } else if (productType == ProductType.NOVICE.getId()) {
                params.put(ProductParam.typeId.name(), ProductType.XWY.getId() + "");
                params.put(ProductParam.novice.name(), "true");
                loadProductWithPagination(params);
            } else { // 不正确的参数
                onDataInitFailure(RestError.from(null));
            }
        }
    }

    private void loadProductWithPagination(Map<String, String> params) {
        // Page 1 with page size 1 means only the first product is used; an empty or missing list
        // goes to failure(null).
        mProductApi.getList(1, params, new Callback<Pagination<Product>>() {
            @Override
            public void success(Pagination<Product> productPagination, Response response) {
                if (productPagination.getData() == null || productPagination.getData().isEmpty()) {
                    ProductPurchaseFragment.this.failure(null);
                    return;
                }
                Product product = productPagination.getData().get(0);
                mProductApi.get(product.getUuid(), ProductPurchaseFragment.this);
            }

            @Override
            public void failure(RetrofitError error) {
                ProductPurchaseFragment.this.failure(error);
            }
        });
    }

    private void loadAccountInfo() {
        // Both outcomes end the pull-to-refresh, because this request is the last step of a
        // logged-in load. The view may be gone by the time it returns, hence the null check.
        mAccountApi.statistic(new Callback<Account>() {
            @Override
            public void success(Account account, Response response) {
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
                if (mPurchaseLayout != null) {
                    mPurchaseLayout.updateAccountInfo(account);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.showToast("获取用户账户信息失败,请刷新重试");
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }
        });
    }

    /**
     * Pulling is allowed only when mScrollView is at its top; the content view passed in is not
     * used.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
    }

    /**
     * A refresh reruns the full load; success then updates the existing layout instead of
     * reinitialising it.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadProductInfo();
    }

    /**
     * Scrolls to the top and starts autoRefresh, both after 100 ms; autoRefresh leads to
     * onRefreshBegin and so to loadProductInfo.
     */
    private void doRefresh() {
        // 还没有内容(首次加载未完成或失败): 那次加载或重试会取最新数据
        if (mPurchaseLayout == null) {
            return;
        }
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 100);
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * These events, like AccountChangedEvent below, only set the flag; the reload waits for the
     * next onResume.
     */
    public void onEvent(AuthEvent event) {
        mNeedRefresh = true;
    }

    public void onEvent(AccountChangedEvent event) {
        mNeedRefresh = true;
    }

    /**
     * Refreshes at once instead of on resume, and clears the selected coupon first so the
     * refreshed page shows none.
     */
    public void onEvent(ProductPurchaseSucceedEvent event) {
        if (mPurchaseLayout != null) {
            mPurchaseLayout.updateCouponInfo(null);
        }
        doRefresh();
    }

    public void onEvent(CouponSelectedEvent event) {
        // Coupons chosen for another product are ignored; the uuid comparison reads mProduct,
        // which has been set whenever the layout exists.
        if (event != null && mPurchaseLayout != null && event.getForProductUuid() != null
                && event.getForProductUuid().equals(mProduct.getUuid())) {
            mPurchaseLayout.updateCouponInfo(event.getCoupon());
        }
    }

}
