/*
 * Drives a paged list screen on top of the lazy-loading parent. request() checks the network,
 * shows the UI state for its RestAction and hands a callback to the subclass's onRequest; that
 * callback routes the result to onRequestSuccess or onRequestError. Every result is merged into
 * the shared mPagination, which decides whether another page exists and what the list footer
 * shows. The first INIT success makes the parent build the content view, and
 * onLazyContentViewCreated then wires the ListView, adapter, footer and scroll forwarding. Further
 * pages are requested on scroll-end in AUTO mode or on footer clicks in CLICK mode. A page that is
 * already loading is not requested again.
 */
package com.ralsavio.platform.member.views.fragments.pager;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.LoadMoreType;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.NetworkUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.widgets.footer.FooterStatus;
import com.ralsavio.platform.member.views.widgets.footer.ListFooter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 抽象带分页的列表页面
 */
public abstract class AbsPagerListFragment<model> extends PagerItemFragment implements
        AbsListView.OnScrollListener, ListFooter.OnFooterClickListener {
    /*
     * 滑动监听者列表
     */
	private List<AbsListView.OnScrollListener> mScrollListeners = new ArrayList<AbsListView.OnScrollListener>();
	/*
	 * 列表对象
	 */
	private ListView mListView;
	/*
	 * 列表适配器
	 */
	private SimpleListAdapter<model> mAdapter;
	/*
	 * 列表底部对象
	 */
	private ListFooter mListFooter;
	/*
	 * 分页对象
	 */
	private Pagination<model> mPagination;
	/*
	 * 是否正在加载下一页，加载中不再重复请求
	 */
	private boolean isLoadingMore = false;
    /*
     * 主线程Handler，用于请求列表焦点
     */
	private final Handler mHandler = new Handler();
	/*
	 * 请求列表焦点任务
	 */
	private final Runnable mRequestListViewFocus = new Runnable() {
		@Override
		public void run() {
			// This runs from the Handler queue after onLazyContentViewCreated has returned, so the
			// adapter is already set when focus is requested.
			mListView.focusableViewAvailable(mListView);
		}
	};

	/**
	 * 添加滚动监听者
	 *
	 * @param l 传入的滚动监听者
	 */
	public void addScrollListener(AbsListView.OnScrollListener l) {
		// Registering the same listener twice is ignored, so each listener receives every scroll
		// event only once.
		if (!mScrollListeners.contains(l)) {
			mScrollListeners.add(l);
		}
	}

    /**
     * 判断是否有下一页数据
     *
     * @return true：有 false：没有
     */
    protected boolean hasNextPage() {
        // With no pagination yet (before the first success, or after onLoadDataFirstTime resets
        // it), there is never a next page.
        return mPagination != null ? mPagination.hasNext() : false;
    }

    /**
     * 获取下一页页码
     *
     * @return 下一页页码
     */
    protected int getNextPage() {
        // Defaults to 1 when nothing has been loaded, so the first request asks for page 1.
        return mPagination != null ? mPagination.getNext() : 1;
    }

    /**
     * Creates the pagination lazily and merges each response into it through Pagination.update.
     * That makes mPagination the store every adapter update in onRequestSuccess reads from.
     */
    protected void updatePagination(Pagination<model> p) {
        if (mPagination == null) {
            mPagination = new Pagination<model>();
        }
        mPagination.update(p);
    }

    @Override
    public void onLoadDataFirstTime() {
        // A recreated view loads again from page 1.
        mPagination = null;
        request(RestAction.INIT);
    }

	/**
	 * The parent calls this on the first INIT success, after onRequestSuccess has already merged
	 * the data, so the adapter can be filled from mPagination straight away.
	 */
	@Override
	public void onLazyContentViewCreated(View contentView) {
        if (!isAdded()) {
            return;
        }
        mListView = findListViewInContent(contentView);
        // The footer is only created if a next page exists at this moment; if it never gets
        // created, setFooterStatus later does nothing.
        if (hasNextPage()) {
            attachListFooter();
        }

        setRequestListViewFocus();

        mAdapter = onCreateListAdapter();
        mAdapter.clearAndAddAll(mPagination != null ? mPagination.getData() : null);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnScrollListener(this);

        // The adapter also receives every scroll event through the forwarding in
        // onScrollStateChanged and onScroll.
        addScrollListener(mAdapter);
	}

    /**
     * 附加列表底部对象
     */
    private void attachListFooter() {
        // The footer view is built once and reused; only adding it to the list repeats.
        if (mListFooter == null) {
            mListFooter = new ListFooter(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mListFooter.setLayoutParams(params);
            mListFooter.setOnFooterClickListener(this);
        }
        mListView.addFooterView(mListFooter);
    }

    /**
     * 在主线程中请求列表焦点
     */
    protected void setRequestListViewFocus() {
        mHandler.post(mRequestListViewFocus);
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // AUTO mode: the next page is requested when a scroll state change finds the footer as the
        // last visible row, unless that page is already being loaded.
        if (getLoadMoreType() == LoadMoreType.AUTO && isScrollEnd()) {
            if (hasNextPage() && !isLoadingMore) {
                request(RestAction.LOAD_MORE);
            }
        }
        if (!mScrollListeners.isEmpty()) {
			for (AbsListView.OnScrollListener listener : mScrollListeners) {
				listener.onScrollStateChanged(view, scrollState);
			}
		}
	}

    /**
     * 当前是否滑动到列表末尾
     *
     * @return true 是 false 否
     */
    private boolean isScrollEnd() {
        // Compares the footer's list position with the last visible position. For example, with 20
        // rows and no header, the footer sits at position 20, and the end is reached once position
        // 20 is the last visible one.
        boolean isScrollEnd = false;
        try {
            // 获取Footer位置时可能抛出异常，此时视为未到末尾
            if (mListView.getPositionForView(mListFooter) == mListView.getLastVisiblePosition())
                isScrollEnd = true;
        } catch (Exception e) {
        }
        return isScrollEnd;
    }

	/**
	 * This only forwards events; the decision to load more is made in onScrollStateChanged alone.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (!mScrollListeners.isEmpty()) {
			for (AbsListView.OnScrollListener listener : mScrollListeners) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}

    /**
     * Retrying from the error page starts over as an INIT request, which shows the full loading
     * state again.
     */
    @Override
    public void onRetryLoadData() {
        request(RestAction.INIT);
    }

    @Override
    public void onFooterClick(FooterStatus curFooterStatus) {
        // In CLICK mode the footer acts as a button. Clicks while it shows LOADING or FULL are
        // ignored, which keeps duplicate page requests out.
        if (getLoadMoreType() == LoadMoreType.CLICK) {
            if (curFooterStatus != FooterStatus.LOADING && curFooterStatus != FooterStatus.FULL) {
                request(RestAction.LOAD_MORE);
            }
        }
    }

    /**
     * Empty hook, called when a REFRESH request starts.
     */
    public void setRefreshing() {
    }

    /**
     * Hook called when a REFRESH succeeds or fails; SimplePagerListFragment overrides it to end
     * its pull-to-refresh.
     */
    public void setRefreshEnd() {

    }

    public void request(RestAction action) {
        if (!isAdded()) {
            return;
        }

        // Without a connection nothing is sent. INIT replaces the page with the no-network error
        // view, while other actions keep their content and only show a toast; LOAD_MORE also
        // switches the footer away from LOADING.
        if (!NetworkUtil.checkConnection(getActivity())) {
            if (action == RestAction.INIT) {
                showErrorContent(RestError.Type.NO_NETWORK);
            } else {
                ToastUtil.showToast("操作失败，请检查您的网络连接");
                if (action == RestAction.LOAD_MORE) {
                    setFooterStatus(FooterStatus.NO_NETWORK);
                }
            }
            return;
        }
        // Shows the progress UI that matches the action before sending. LOAD_MORE also sets
        // isLoadingMore, which is cleared again by onRequestSuccess or onRequestError.
        switch (action) {
            case INIT:
                showLoadingContent();
                break;
            case REFRESH:
                setRefreshing();
                break;
            case UPDATE:
                showProgress(mResources.getString(R.string.message_loading));
                break;
            case LOAD_MORE:
                isLoadingMore = true;
                setFooterStatus(FooterStatus.LOADING);
                break;
            default:
                break;
        }

		// REFRESH and UPDATE restart paging at page 0 in the shared pagination. UPDATE also
		// empties its data list, so the next merge starts from nothing.
		if (action == RestAction.REFRESH || action == RestAction.UPDATE) {
            mPagination.setCurrentPage(0);
			if (action == RestAction.UPDATE)
                mPagination.getData().clear();
		}
		// The subclass performs the call, and the callback carries the action so the response is
		// handled for that same action.
		onRequest(action, paginationCallback(action));
	}

    /**
     * 根据列表数据状态设置列表底部
     *
     * @param state 列表底部状态
     */
    protected void setFooterStatus(FooterStatus state) {
        // Does nothing when no footer was created. NONE removes the footer; any other state
        // re-adds it when the list has no footer views, then updates its display.
        if (mListFooter != null) {
            if (state == FooterStatus.NONE) {
                mListView.removeFooterView(mListFooter);
            } else {
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(mListFooter);
                }
                mListFooter.setFooterStatus(state);
            }
        }
    }

    /**
     * 是否显示FULL
     *
     * @return true 是 false 否
     */
    protected boolean isShowFooterWhenFull() {
        // With the default false, a fully loaded non-empty list drops the footer instead of
        // showing FULL.
        return false;
    }

	public SimpleListAdapter<model> getListAdapter() {
		return mAdapter;
	}

	protected LoadMoreType getLoadMoreType() {
        // Subclasses return CLICK to load pages only from footer clicks instead of on scroll-end.
        return LoadMoreType.AUTO;
	}

    protected Callback<Pagination<model>> paginationCallback(RestAction action) {
        return new PaginationCallback(action);
    }

    /**
     * For endpoints that return a plain list; ListCallback wraps the result as a single page
     * before it reaches onRequestSuccess.
     */
    protected Callback<List<model>> listCallback(RestAction action) {
        return new ListCallback(action);
    }

    public void onRequestSuccess(RestAction action, Pagination<model> pagination, Response response) {
        // Merging comes first, so every branch below reads the updated mPagination.
        updatePagination(pagination);
        // An empty result shows the empty view unless the action is LOAD_MORE, where an empty
        // further page keeps the existing rows, or isShowEmptyView returns false. Because
        // LOAD_MORE never takes this branch, isLoadingMore is always cleared below.
        if ((pagination.getData() == null || pagination.getData().isEmpty()) && action != RestAction.LOAD_MORE
                && isShowEmptyView()) {
            switch (action) {
                case UPDATE:
                    hideProgress();
                    break;
                default:
                    break;
            }
            onDataEmpty();
            return;
        }

        showRealContent();
        switch (action) {
            case INIT:
                // The parent builds the content view here, and the adapter receives its data
                // inside onLazyContentViewCreated.
                onDataInitSuccess(response);
                break;
            case REFRESH:
                mAdapter.refresh(mPagination.getData());
                setRefreshEnd();
                break;
            case UPDATE:
                mAdapter.clearAndAddAll(mPagination.getData());
                hideProgress();
                break;
            case LOAD_MORE:
                isLoadingMore = false;
                mAdapter.addAll(mPagination.getData());
                break;
            default:
                break;
        }

        // Sets the footer after every success: MORE while a next page exists, otherwise FULL or
        // NONE if this response had data. It is EMPTY if the response had none, which can only
        // happen for LOAD_MORE or when isShowEmptyView is false.
        if (!hasNextPage()) {
            if (pagination.getData() != null && !pagination.getData().isEmpty()) {
                if (isShowFooterWhenFull())
                    setFooterStatus(FooterStatus.FULL);
                else
                    setFooterStatus(FooterStatus.NONE);
            } else {
                setFooterStatus(FooterStatus.EMPTY);
            }
        } else {
            setFooterStatus(FooterStatus.MORE);
        }
    }

    /**
     * 获取是否显示EmptyView
     * @return true：是 false：否
     */
    public boolean isShowEmptyView() {
        // Returning false lets an empty result show the real content with an EMPTY footer instead
        // of the empty view.
        return true;
    }

    /**
     * Converts the retrofit error once. Each action then undoes its own progress UI, and every
     * failure ends with a toast of the error message.
     */
    public void onRequestError(RestAction action, RetrofitError error) {
        RestError re = RestError.from(error);
        switch (action) {
            case INIT:
                // The INIT failure view offers retry, which comes back through onRetryLoadData.
                onDataInitFailure(re);
                break;
            case REFRESH:
                setRefreshEnd();
                break;
            case UPDATE:
                hideProgress();
                break;
            case LOAD_MORE:
                isLoadingMore = false;
                setFooterStatus(FooterStatus.ERROR);
                break;
            default:
                break;
        }
        ToastUtil.showToast(re.getErrorMessage());
    }

    /**
	 * 在Content中寻找列表控件
	 *
	 * @param contentView Content视图
	 *
	 * @return ListView
	 */
	public abstract ListView findListViewInContent(View contentView);

	/**
	 * 初始化适配器
	 *
	 * @return 适配器
	 */
	public abstract SimpleListAdapter<model> onCreateListAdapter();

	/**
	 * 列表项点击响应事件
	 *
	 * @param parent 列表控件
	 * @param view 列表项视图
	 * @param position 列表项视图位置
	 * @param id 列表项id
	 */
	public abstract void onListItemClick(ListView parent, View view, int position, long id);

	/**
	 * 请求
     *
     * @param action 请求类型
	 * @param callback 请求回调
	 */
    public abstract void onRequest(RestAction action, Callback<Pagination<model>> callback);

    /**
     * 列表item点击事件监听
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        // Example: with one header and 10 items, position 10 maps to item 9 and is passed on,
        // while position 11 is the footer and is skipped. A null row view is skipped as well.
        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            // Positions at or past the header rows plus the adapter count belong to the footer, so
            // clicks there are not passed on.
            if (position - ((ListView) l).getHeaderViewsCount() < getListAdapter().getCount() && v != null) {
                onListItemClick((ListView) l, v, position, id);
            }
        }
    };

    /**
     * Ties a single request to its RestAction, so both success and failure are handled for the
     * action that started it.
     */
    class PaginationCallback implements Callback<Pagination<model>> {
        private RestAction action;

        public PaginationCallback(RestAction action) {
            this.action = action;
        }

        @Override
        public void success(Pagination<model> pagination, Response response) {
            onRequestSuccess(action, pagination, response);
        }

        @Override
        public void failure(RetrofitError error) {
            onRequestError(action, error);
        }
    }

    class ListCallback implements Callback<List<model>> {
        private RestAction action;

        public ListCallback(RestAction action) {
            this.action = action;
        }

        @Override
        public void success(List<model> models, Response response) {
            // Describes the whole list as one page. For example, 12 items give current page 1, one
            // total page, total size 12 and a page size of Integer.MAX_VALUE.
            Pagination<model> p = new Pagination<>();
            p.setCurrentPage(1);
            p.setPageSize(Integer.MAX_VALUE);
            p.setTotalPage(1);
            p.setTotalSize(models.size());
            p.setData(models);
            onRequestSuccess(action, p, response);
        }

        @Override
        public void failure(RetrofitError error) {
            onRequestError(action, error);
        }
    }
}
