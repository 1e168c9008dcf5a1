/*
 * Shows the member's investment statistics: an account header above a list of per-product
 * overviews grouped under sticky section headers. onCreate requires an Account extra, registers
 * with EventBus and loads the overviews. The first successful load swaps the progress bar for the
 * view stub's content, which prepareContentView builds once. A pull to refresh fetches the account
 * statistic and then the overviews. A revoked-investment event marks the screen to refresh on its
 * next resume. mOverviews is shared by prepareContentData, the adapter and onItemClick.
 */
package com.ralsavio.platform.member.views.activities.investment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.InvestmentStatus;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.events.InvestmentEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.models.investment.InvestmentOverview;
import com.ralsavio.platform.member.network.AccountApi;
import com.ralsavio.platform.member.network.InvestmentApi;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.components.investment.InvestmentStatisticsLayout;
import com.ralsavio.platform.widgets.refresh.PtrClassicFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrDefaultHandler;
import com.ralsavio.platform.widgets.refresh.PtrFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrHandler;
import com.ralsavio.platform.widgets.stickylistheaders.StickyListHeadersAdapter;
import com.ralsavio.platform.widgets.stickylistheaders.StickyListHeadersListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InvestmentStatisticsActivity extends BaseActivity
        implements PtrHandler, AdapterView.OnItemClickListener {

    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.view_stub)
    ViewStub mViewStub;
    private Account mAccount;
    private AccountApi mAccountApi;
    private PtrClassicFrameLayout mPtrFrame;
    private InvestmentStatisticsLayout mHeaderLayout;
    private StickyListHeadersListView mStickyListHeadersListView;
    private InvestmentStatisticsAdapter mAdapter;
    private InvestmentApi mInvestmentApi;
    /**
     * Refilled in place rather than replaced, so the adapter and onItemClick always read the same
     * sorted list.
     */
    private List<InvestmentOverview> mOverviews = new ArrayList<>();
    /**
     * Until this is set, mPtrFrame, mHeaderLayout and mAdapter are still null.
     */
    private boolean isViewStubInflated = false;
    /**
     * Set by onEvent and consumed in onResume, so a revoke seen while the screen is hidden causes
     * one refresh on return.
     */
    private boolean isNeedRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_statistics);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("key_account");
            if (serializable instanceof Account) {
                mAccount = (Account) serializable;
            }
        }
        // mAccount feeds the header in prepareContentView, so a missing or mistyped extra stops
        // the screen here.
        if (mAccount == null) {
            throw new RuntimeException("账户信息不能为空");
        }
        // Pairs with unregister in onDestroy. While registered, onEvent receives posted
        // InvestmentEvents.
        EventBus.getDefault().register(this);
        mInvestmentApi = getRestCreator().create(InvestmentApi.class);
        mAccountApi = getRestCreator().create(AccountApi.class);
        loadInvestmentOverview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            doRefresh();
            isNeedRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * First step of a pull to refresh. It updates mAccount and the header if that exists, then
     * chains to loadInvestmentOverview, which ends the refresh. On failure the chain stops, so the
     * refresh indicator is stopped here.
     */
    private void loadAccountData() {
        mAccountApi.statistic(new Callback<Account>() {
            @Override
            public void success(Account account, Response response) {
                mAccount = account;
                if (mHeaderLayout != null) {
                    mHeaderLayout.updateData(mAccount);
                }
                loadInvestmentOverview();
            }

            @Override
            public void failure(RetrofitError error) {
                if (isViewStubInflated) {
                    mPtrFrame.refreshComplete();
                }
            }
        });
    }

    /**
     * On the first success the stub is inflated and the views are built before the data is
     * prepared, because mAdapter only exists after prepareContentView. Later successes reuse the
     * views.
     */
    private void loadInvestmentOverview() {
        mInvestmentApi.overview(new Callback<List<InvestmentOverview>>() {
            @Override
            public void success(List<InvestmentOverview> overviews, Response response) {
                if (!isViewStubInflated) {
                    mProgressBar.setVisibility(View.GONE);
                    mViewStub.inflate();
                    prepareContentView();
                    isViewStubInflated = true;
                }
                prepareContentData(overviews);
                mAdapter.notifyDataSetChanged();
                // This is always true here, so every success, the first included, ends any running
                // pull to refresh.
                if (isViewStubInflated) {
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Before inflation there is no refresh frame, so a failed first load only hides
                // the progress bar and the content stays uninflated.
                if (isViewStubInflated) {
                    mPtrFrame.refreshComplete();
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The refresh frame uses this activity as its handler. The account layout is added as a list
     * header before the adapter is set, so list positions run one ahead of mOverviews indexes.
     */
    private void prepareContentView() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(this);
        mHeaderLayout = new InvestmentStatisticsLayout(this);
        mHeaderLayout.updateData(mAccount);
        mStickyListHeadersListView = (StickyListHeadersListView) findViewById(R.id.sticky_list_headers);
        mAdapter = new InvestmentStatisticsAdapter(this);
        mStickyListHeadersListView.addHeaderView(mHeaderLayout);
        mStickyListHeadersListView.setAdapter(mAdapter);
        mStickyListHeadersListView.setOnItemClickListener(this);
    }

    /**
     * Section titles indexed by the group ids 0 to 3 assigned in prepareContentData.
     */
    private List<String> groups = Arrays.asList("活期产品", "定期理财", "定期投资", "债权转让产品");

    // Assigns each overview to a display group; unknown product types are dropped.
    private void prepareContentData(List<InvestmentOverview> overviews) {
        // A null response leaves mOverviews unchanged, and an empty one empties it. The passed
        // list itself is edited in place: unknown entries are removed and the order is reversed.
        if (overviews != null) {
            Iterator<InvestmentOverview> it = overviews.iterator();
            while (it.hasNext()) {
                InvestmentOverview overview = it.next();
                int productTypeId = overview.getProductTypeId();
                // Example: a JCB entry gets group 2, so it sorts after any XPRESS (0) or DXB (1)
                // entry and before any TRANSFER (3) entry.
                if (productTypeId == ProductType.XPRESS.getId() ||
                        productTypeId == ProductType.YHB_PJ.getId() ||
                        productTypeId == ProductType.EXPERIENCE.getId()) {
                    overview.setGroupId(0);
                    overview.setGroupName(groups.get(0));
                } else if (productTypeId == ProductType.XWY.getId() ||
                        productTypeId == ProductType.DXB.getId() ||
                        productTypeId == ProductType.NOVICE.getId()) {
                    overview.setGroupId(1);
                    overview.setGroupName(groups.get(1));
                } else if (productTypeId == ProductType.JCB.getId()) {
                    overview.setGroupId(2);
                    overview.setGroupName(groups.get(2));
                } else if (productTypeId == ProductType.TRANSFER.getId()) {
                    overview.setGroupId(3);
                    overview.setGroupName(groups.get(3));
                } else {
                    it.remove();
                }
            }
            // Collections.sort is stable, so within a group the entries keep the reversed response
            // order. Example: DXB, XPRESS, XWY reverses to XWY, XPRESS, DXB and sorts to XPRESS,
            // XWY, DXB.
            Collections.reverse(overviews);
            mOverviews.clear();
            mOverviews.addAll(overviews);
            Collections.sort(mOverviews, new Comparator<InvestmentOverview>() {
                @Override
                public int compare(InvestmentOverview lhs, InvestmentOverview rhs) {
                    // Group ids run only from 0 to 3, so this difference cannot overflow.
                    return lhs.getGroupId() - rhs.getGroupId();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code treats position 0 as the header layout, so list position n reads mOverviews
        // index n minus 1.
        if (position != 0) {
            InvestmentOverview overview = mOverviews.get(position - 1);
            if (overview != null) {
                ActivityLauncher.goMyInvestmentPage(this, overview);
            }
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadAccountData();
    }

    private void doRefresh() {
        if (mPtrFrame != null) {
            // Before the first successful load there is no frame, so a pending refresh is dropped,
            // and onResume clears the flag anyway.
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh();
                }
            }, 100);
        }
    }

    public void onEvent(InvestmentEvent event) {
        // Only a revoked investment marks the screen. The refresh itself waits for onResume.
        if (event.status != null && event.status == InvestmentStatus.REVOKED) {
            isNeedRefresh = true;
        }
    }

    /**
     * Serves mOverviews to the sticky list, one row per overview. Adjacent rows with equal header
     * ids share one section header, which is why mOverviews is sorted by group id.
     */
    class InvestmentStatisticsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private LayoutInflater mInflater;

        public InvestmentStatisticsAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Header views are recycled, and each call sets the title from the group name of
                // the row at this position.
                convertView = mInflater.inflate(R.layout.list_expand_parent, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.group_title);
            InvestmentOverview overview = mOverviews.get(position);
            if (overview != null) {
                tv.setText(overview.getGroupName());
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            InvestmentOverview overview = mOverviews.get(position);
            // A null entry falls back to header id 0, so it shares the first group's section.
            return overview != null ? overview.getGroupId() : 0;
        }

        @Override
        public int getCount() {
            return mOverviews.size();
        }

        @Override
        public Object getItem(int position) {
            return mOverviews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            // Rows are recycled through ChildViewHolder, so every call sets all three texts to
            // avoid stale values from an earlier row.
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = mInflater.inflate(R.layout.list_expand_child, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.amount = (TextView) convertView.findViewById(R.id.amount);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            InvestmentOverview overview = mOverviews.get(position);
            holder.name.setText(overview.getProductTypeName());
            String amountText = NumberUtil.format2Money(overview.getAmount()) + " 元";
            if (overview.getProductTypeId() == ProductType.EXPERIENCE.getId()) {
                amountText += "体验金(不计入本金)";
            }
            holder.amount.setText(amountText);
            // XPRESS rows show no count, also in a row view reused from another type.
            if (overview.getProductTypeId() != ProductType.XPRESS.getId()) {
                String countText = overview.getCount() + "笔";
                holder.count.setText(countText);
            } else {
                holder.count.setText("");
            }
            return convertView;
        }

        /**
         * Holds the row's three TextViews in its tag, so findViewById runs only when a row view is
         * first inflated.
         */
        class ChildViewHolder {
            private TextView name;
            private TextView amount;
            private TextView count;
        }
    }
}
