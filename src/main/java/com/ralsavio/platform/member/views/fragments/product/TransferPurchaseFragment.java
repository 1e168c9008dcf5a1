/*
 * Shows the purchase screen for a transfer product and carries out the purchase. The product uuid
 * comes from the arguments set by newInstance. The first lazy load, a retry and a pull-to-refresh
 * all fetch the product with this fragment as the callback, and a successful fetch then loads
 * account statistics when the user is logged in. A purchase passes the protocol check, the
 * account-opening interception, the amount check, a trade-password dialog and then the invest
 * call. A successful invest posts an event that, like the login and account events, scrolls to the
 * top and starts an automatic refresh.
 */
package com.ralsavio.platform.member.views.fragments.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.Protocol;
import com.ralsavio.platform.member.events.AccountChangedEvent;
import com.ralsavio.platform.member.events.AuthEvent;
import com.ralsavio.platform.member.events.ProductPurchaseSucceedEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.OpenAccountManager;
import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.network.AccountApi;
import com.ralsavio.platform.member.network.ProductApi;
import com.ralsavio.platform.member.network.TransferApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.CipherUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.product.ProductReceiptPlanActivity;
import com.ralsavio.platform.member.views.components.dialogs.TradeConfirmDialog;
import com.ralsavio.platform.member.views.components.product.TransferPurchaseLayout;
import com.ralsavio.platform.member.views.fragments.LazyFragment;
import com.ralsavio.platform.widgets.refresh.PtrClassicFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrDefaultHandler;
import com.ralsavio.platform.widgets.refresh.PtrFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrHandler;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TransferPurchaseFragment extends LazyFragment implements TransferPurchaseLayout.OnInvestmentOperationListener, PtrHandler, Callback<Product>
{
    /**
     * Read from the arguments in onCreate and sent unchanged with every product request; it stays
     * null if no arguments were set.
     */
    private String                  productUuid;

    private ProductApi              mProductApi;    
    private AccountApi              mAccountApi;
    /**
     * Holds the latest product from success. The layout binds it when the content view is built,
     * and invest uses its uuid.
     */
    private Product                 mTransfer;

    private PtrClassicFrameLayout   mPtrFrame;
    private ScrollView              mScrollView;
    private TransferPurchaseLayout  mPurchaseLayout;    
    private TradeConfirmDialog      mDialog;
    
    
    /**
     * Stores the uuid under the same key that onCreate reads back, so it is restored along with
     * the fragment's arguments.
     */
    public static TransferPurchaseFragment newInstance (String productUuid)
    {
        TransferPurchaseFragment fragment = new TransferPurchaseFragment();
        Bundle args = new Bundle();
        args.putString ("key_product_uuid", productUuid);
        fragment.setArguments (args);
        return fragment;
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        
        Bundle arguments = getArguments();
        if (arguments != null)
            productUuid = arguments.getString ("key_product_uuid");
        
        // Registration lasts from onCreate to onDestroy, so events can arrive while no view
        // exists; doRefresh checks for that case.
        EventBus.getDefault().register (this);
        
        mProductApi = getRestCreator().create (ProductApi.class);
        mAccountApi = getRestCreator().create (AccountApi.class);
    }
    
    @Override
    public void onDestroyView ()
    {
        // 内容随视图销毁, 新视图在首次加载成功后重建内容
        mPurchaseLayout = null;
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy ()
    {
        EventBus.getDefault().unregister (this);
        super.onDestroy();
    }
    
    @Override
    public void onLoadDataFirstTime()
    {
        loadProductInfo();
    }

    @Override
    public void success (Product transfer, Response response)
    {
        mTransfer = transfer;
        // A null layout means there is no content for the current view yet, so the title is set
        // and the first-load success path is taken, which later binds mTransfer in
        // onLazyContentViewCreated. Otherwise the existing layout is updated in place.
        if (mPurchaseLayout == null)
        {
            setTitle (transfer.getName());
            onDataInitSuccess (response);
        }
        else
        {
            mPurchaseLayout.updateTransferInfo (transfer);
            mPurchaseLayout.postDelayed (new Runnable()
            {
                @Override
                public void run ()
                {
                    mPurchaseLayout.startRotating();
                }
            }, 100);
        }
        
        // When logged in, the pull spinner is stopped by the account request's callbacks rather
        // than here.
        if (AuthUtil.isLogin())
        {
            loadAccountInfo();
        }
        else
        {
            mPurchaseLayout.updateAccountInfo (null);
            if (mPtrFrame != null)
                mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void failure (RetrofitError error)
    {   
        // The spinner is stopped first so a failed pull does not keep spinning; onRetryLoadData
        // later repeats the same product request.
        if (mPtrFrame != null) mPtrFrame.refreshComplete();
        
        onDataInitFailure (RestError.from (error));
    }

    @Override
    public View onCreateLazyContentView()
    {
        return mInflater.inflate (R.layout.fragment_transfer_purchase, null);
    }
    
    @Override
    public void onLazyContentViewCreated (View contentView)
    {    
        mScrollView     = (ScrollView) contentView.findViewById (R.id.scroll_view);
        mPtrFrame       = (PtrClassicFrameLayout) contentView.findViewById (R.id.ptr_refresh);
        // This fragment decides through checkCanDoRefresh when a pull may start, and starts the
        // reload in onRefreshBegin.
        mPtrFrame.setLastUpdateTimeRelateObject (this);
        mPtrFrame.setPtrHandler (this);        

        mPurchaseLayout = (TransferPurchaseLayout) contentView.findViewById (R.id.transfer_purchase);
        mPurchaseLayout.setInvestmentOperationListener (this);
        // Binds the product that success stored before this view was built.
        mPurchaseLayout.updateTransferInfo (mTransfer);
        mPurchaseLayout.postDelayed (new Runnable()
        {
            @Override
            public void run ()
            {
                mPurchaseLayout.startRotating();
            }
        }, 100);
    }

    @Override
    public void onRetryLoadData()
    {
        loadProductInfo();
    }

    @Override
    public void showProductDetail (Product transfer)
    {
        ActivityLauncher.goProductDetail (getActivity(), transfer);
    }
    
    
    @Override
    public void showReceiptPlans (BigDecimal amount, Product transfer)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable ("arg_amount", amount);
        bundle.putSerializable ("arg_product", transfer);
        ActivityLauncher.go (getActivity(), ProductReceiptPlanActivity.class, bundle);
    }
    
    @Override
    public void showProtocol (Protocol protocol)
    {
        // Nothing opens when the protocol has no URL; otherwise its relative URL is added to a
        // fixed host.
        if (!StringUtil.isEmpty (protocol.getUrl()))
            ActivityLauncher.goWebPage (getActivity(), "http://m.finance.example" + protocol.getUrl());
    }
    
    @Override
    public void doInvest (boolean isProtocolChecked, final BigDecimal amount)
    {
        if (!isProtocolChecked)
        {
            ToastUtil.showToast ("请阅读并同意《债权资产转让交易协议》");
            return;
        }
        
        // The purchase continues only when intercept returns false for the current activity.
        if (!OpenAccountManager.intercept (getActivity(), null))
        {
            // compareTo is used so that any scale of zero, such as 0.00, is rejected as well as
            // negative or null amounts.
            if (amount == null || amount.compareTo (new BigDecimal ("0")) <= 0)
            {
                ToastUtil.showToast ("投资金额不能为0");
                return;
            }
            
            // One dialog is reused across taps, and the isAdded check stops it from being shown
            // twice. The listener is set again on each show, so it uses the amount from the latest
            // tap.
            if (mDialog == null)
                mDialog = new TradeConfirmDialog();
            if (!mDialog.isAdded())
            {
                mDialog.setOnConfirmButtonClickListener (new TradeConfirmDialog.OnConfirmButtonClickListener()
                {
                    @Override
                    public void onConfirmButtonClick (String tradePassword)
                    {
                        // An empty password only shows a toast and keeps the dialog open for
                        // another try.
                        if (StringUtil.isEmpty (tradePassword))
                        {
                            ToastUtil.showToast ("交易密码错误");
                        }
                        else
                        {
                            mDialog.dismiss();
                            doInvest (tradePassword, amount);
                        }
                    }
                });
                mDialog.show (getChildFragmentManager(), "trade_confirm");
            }
        }
    }
    
    private void doInvest (String tradePassword, final BigDecimal amount)
    {
        showProgress();

        // The password is hashed before it is sent and the amount goes as its decimal string.
        // mTransfer has been set by an earlier product load.
        getRestCreator().create (TransferApi.class).invest (mTransfer.getUuid(), amount.toString(), CipherUtil.md5 (tradePassword), new Callback<Object>()
        {
            @Override
            public void success (Object isSuccess, Response response)
            {
                hideProgress();
                ToastUtil.showToast ("投资成功");
                // This fragment also receives the event, so doRefresh reloads the product and
                // account figures after the purchase.
                EventBus.getDefault().post (new ProductPurchaseSucceedEvent ());

            }

            @Override
            public void failure (RetrofitError error)
            {
                hideProgress();
                RestError restError = RestError.from (error);
                ToastUtil.showToast (restError.getErrorMessage());
            }
        });
    }

    @Override
    public boolean ensureLogin()
    {
        // Opens the login page and returns false so the caller stops the action.
        if (!AuthUtil.isLogin())
        {
            ActivityLauncher.goLoginPage (getActivity());
            return false;
        }
        return true;
    }

    
    private void loadProductInfo()
    {
        // Product results always come back to this fragment's own success and failure methods.
        mProductApi.get (productUuid, this);
    }
    
    private void loadAccountInfo()
    {
        mAccountApi.statistic (new Callback<Account>()
        {
            @Override
            public void success (Account account, Response response)
            {
                // Stops the spinner from a pull that waited for this account request; the layout
                // is updated only if it still exists.
                if (mPtrFrame != null) mPtrFrame.refreshComplete();
                if (mPurchaseLayout != null)
                    mPurchaseLayout.updateAccountInfo (account);
            }

            @Override
            public void failure (RetrofitError error)
            {
                // On failure the layout keeps the account data it already had.
                ToastUtil.showToast ("获取用户账户信息失败,请刷新重试");
                
                if (mPtrFrame != null) mPtrFrame.refreshComplete();
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh (PtrFrameLayout frame, View content, View header)
    {
        // A pull is allowed only when the scroll view is at its top, so it is checked instead of
        // the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown (frame, mScrollView, header);
    }
    
    @Override
    public void onRefreshBegin (PtrFrameLayout frame)
    {
        // The spinner is stopped later by the product or account callbacks.
        loadProductInfo();
    }
    
    /**
     * Scrolls to the top and starts an automatic refresh, which calls onRefreshBegin and reloads
     * the product.
     */
    private void doRefresh()
    {
        // 还没有内容(首次加载未完成或失败): 那次加载或重试会取最新数据
        if (mPurchaseLayout == null)
            return;
        
        // Scrolling to the top comes first so the pull header can show; both steps are posted with
        // a 100 ms delay.
        mScrollView.postDelayed (new Runnable()
        {
            @Override
            public void run ()
            {
                mScrollView.scrollTo (0, 0);
            }
        }, 100);
        
        mPtrFrame.postDelayed (new Runnable()
        {
            @Override
            public void run ()
            {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Login and logout both reload, so the account section matches the current state.
     */
    public void onEvent (AuthEvent event)
    {
        doRefresh();
    }

    public void onEvent (AccountChangedEvent event)
    {
        doRefresh();
    }

    public void onEvent (ProductPurchaseSucceedEvent event)
    {
        doRefresh();
    }
}
