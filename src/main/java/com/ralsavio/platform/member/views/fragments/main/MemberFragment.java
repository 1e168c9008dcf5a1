/*
 * Shows the member account screen: a title bar, an account statistics header and a grid of service
 * entries inside a scroll view wrapped by a pull-to-refresh frame. A manual pull and doRefresh
 * both lead to onRefreshBegin, which requests account statistics from AccountApi and pushes the
 * result into the header. Login, purchase, account-change and investment events arriving over
 * EventBus only set isNeedRefresh. onResume or a return to visibility consumes that flag, so the
 * reload happens when the user comes back to this screen. A logout instead clears the header
 * immediately.
 */
package com.ralsavio.platform.member.views.fragments.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import butterknife.Bind;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.events.AccountChangedEvent;
import com.ralsavio.platform.member.events.AuthEvent;
import com.ralsavio.platform.member.events.InvestmentEvent;
import com.ralsavio.platform.member.events.ProductPurchaseSucceedEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.OpenAccountManager;
import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.models.entities.MemberServiceItem;
import com.ralsavio.platform.member.network.AccountApi;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.views.activities.finance.RechargeActivity;
import com.ralsavio.platform.member.views.activities.finance.WithdrawActivity;
import com.ralsavio.platform.member.views.activities.investment.InvestmentStatisticsActivity;
import com.ralsavio.platform.member.views.activities.member.ExperienceFundActivity;
import com.ralsavio.platform.member.views.activities.member.MemberInfoActivity;
import com.ralsavio.platform.member.views.activities.member.more.MoreActivity;
import com.ralsavio.platform.member.views.adapters.member.ServiceGridAdapter;
import com.ralsavio.platform.member.views.components.AccountStatisticsLayout;
import com.ralsavio.platform.member.views.components.TitleHeaderBar;
import com.ralsavio.platform.member.views.fragments.BaseFragment;
import com.ralsavio.platform.widgets.common.ScrollCompatibleGridView;
import com.ralsavio.platform.widgets.refresh.PtrClassicFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrDefaultHandler;
import com.ralsavio.platform.widgets.refresh.PtrFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrHandler;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemberFragment extends BaseFragment implements PtrHandler {

    @Bind(R.id.title_header_bar)
    TitleHeaderBar mTitleHeaderBar;
    @Bind(R.id.account_header)
    AccountStatisticsLayout mAccountStatisticsLayout;
    @Bind(R.id.ptr_refresh)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.scroll_view)
    ScrollView mScrollView;
    @Bind(R.id.gridview)
    ScrollCompatibleGridView mGridView;
    /**
     * Built once in onCreate and shared by the grid adapter and the item click handler, so a grid
     * position indexes straight into this list.
     */
    private List<MemberServiceItem> mOptionItems;
    private AccountApi mAccountApi;

    /**
     * 是否正常加载了数据，需要通过数据加载完毕后才能进行 投资统计页面的跳转
     */
    private boolean isDataInitialized = false;

    /**
     * Set only by the event handlers and cleared right after doRefresh in onResume or
     * onHiddenChanged, so several events before the user returns cause a single reload.
     */
    private boolean isNeedRefresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onViewCreated, so the list is ready before the adapter needs
        // it and is kept when the view is recreated.
        mOptionItems = MemberServiceItem.prepareOptionItems();

        mAccountApi = getRestCreator().create(AccountApi.class);
        // Registered for the whole fragment lifetime, paired with unregister in onDestroy, so
        // events are also received while the view is hidden or in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_member, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleHeader();

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // This fragment decides both when a pull may start, in checkCanDoRefresh, and what loading
        // does, in onRefreshBegin.
        mPtrFrame.setPtrHandler(this);

        mAccountStatisticsLayout.getRechargeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // intercept returning true means it has taken over the tap; recharge opens only
                // when it returns false, and it receives whatever account the header currently
                // holds.
                if(!OpenAccountManager.intercept(getActivity(), null)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_account", mAccountStatisticsLayout.getAccount());
                    ActivityLauncher.go(getActivity(), RechargeActivity.class, bundle);
                }
            }
        });
        mAccountStatisticsLayout.getWithdrawButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as recharge, but withdraw is opened without passing the account.
                if(!OpenAccountManager.intercept(getActivity(), null)) {
                    ActivityLauncher.go(getActivity(), WithdrawActivity.class);
                }
            }
        });

        // The two help links open fixed web pages and skip the account and login checks.
        mAccountStatisticsLayout.getHelpRedBag().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.goWebPage(getActivity(), "http://m.finance.example/portal/event/red_envelope.html");
            }
        });
        mAccountStatisticsLayout.getHelpExperienceFund().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.goWebPage(getActivity(), "http://m.finance.example/portal/event/experience.html");
            }
        });
        // 体验金记录
        mAccountStatisticsLayout.findViewById(R.id.experience_amount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.go(getActivity(), ExperienceFundActivity.class);
            }
        });

        // The adapter gets the same list instance that the click handler reads, which keeps
        // positions aligned.
        ServiceGridAdapter adapter = new ServiceGridAdapter(getContext(), mOptionItems);
        mGridView.setAdapter(adapter);
        // 不要抢走Focus
        mGridView.setFocusable(false);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MemberServiceItem item = mOptionItems.get(position);
                // When the user is logged out, every tap goes to the login page whatever the
                // item's target. When logged in, an item with no target class does nothing.
                if (!AuthUtil.isLogin()) {
                    ActivityLauncher.goLoginPage(getContext());
                } else if (item.getGoClazz() != null) {
                    // 投资统计页面，需要传递账户信息
                    if (item.getGoClazz() == InvestmentStatisticsActivity.class) {
                        // Before the first successful statistics load the tap is ignored, because
                        // the header's account is what gets passed on.
                        if (isDataInitialized) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("key_account", mAccountStatisticsLayout.getAccount());
                            ActivityLauncher.go(getActivity(), item.getGoClazz(), bundle);
                        }
                    } else {
                        ActivityLauncher.go(getActivity(), item.getGoClazz());
                    }
                }
            }
        });

        // Runs on every view creation, so a recreated view always reloads the statistics.
        doRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            // Scrolls back to the top after the same 100 ms delay used by doRefresh, then reloads.
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            }, 100);
            doRefresh();
            isNeedRefresh = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show/hide switching, where onResume is not called. Here the reload happens
        // without the scroll-to-top.
        if (!hidden && isNeedRefresh) {
            doRefresh();
            isNeedRefresh = false;
        }
    }

    /**
     * The right icon opens MoreActivity and the left icon opens MemberInfoActivity. Neither checks
     * login.
     */
    private void initTitleHeader() {
        mTitleHeaderBar.setTitle("个人账户");

        mTitleHeaderBar.getRightImageView().setImageDrawable(getResources().getDrawable(R.drawable.icon_more));
        mTitleHeaderBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.go(getActivity(), MoreActivity.class);
            }
        });

        mTitleHeaderBar.getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.icon_personal_center));
        mTitleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.go(getActivity(), MemberInfoActivity.class);
            }
        });
    }

    private void doRefresh() {
        // Posted with a 100 ms delay on the frame rather than called directly, so that a call made
        // from onViewCreated or onResume runs after the frame is attached. autoRefresh starts the
        // frame's refresh in code, the same path a pull takes.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Tests mScrollView instead of the content view passed in, so a pull is allowed only while
        // the scroll view is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Both callbacks call refreshComplete so the header indicator always closes. Only success
        // marks the data as loaded and updates the header; a failure leaves the previous values on
        // screen.
        mAccountApi.statistic(new Callback<Account>() {
            @Override
            public void success(Account account, Response response) {
                mPtrFrame.refreshComplete();
                isDataInitialized = true;
                mAccountStatisticsLayout.update(account);
            }

            @Override
            public void failure(RetrofitError error) {
                mPtrFrame.refreshComplete();
            }
        });
    }

    public void onEvent(AuthEvent event) {
        // A login only defers a refresh. A logout clears the header right away by passing a null
        // account. Other types are ignored.
        if (event.type == AuthEvent.TYPE_LOGIN) {
            isNeedRefresh = true;
        } else if (event.type == AuthEvent.TYPE_LOGOUT) {
            mAccountStatisticsLayout.update(null);
        }
    }

    /**
     * Purchases, account changes and investments below all just mark the statistics stale for the
     * next return to this screen.
     */
    public void onEvent(ProductPurchaseSucceedEvent event) {
        isNeedRefresh = true;
    }

    public void onEvent(AccountChangedEvent event) {
        isNeedRefresh = true;
    }

    public void onEvent(InvestmentEvent event) {
        isNeedRefresh = true;
    }
}
