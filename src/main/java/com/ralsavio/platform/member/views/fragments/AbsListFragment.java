/*
 * Loads a paged list from the network and shows it in a ListView with a footer for the next page.
 * LazyFragment's first-load hook calls request(INIT); request sets the loading display for the
 * action and hands a PaginationCallback to the subclass's onRequest, whose answer comes back
 * through onRequestSuccess or onRequestError. For INIT the page is stored in mPagination before
 * onDataInitSuccess builds the content, so onLazyContentViewCreated can fill the new adapter from
 * it; later actions feed the adapter directly. Scroll events drive automatic paging and are also
 * passed on to every registered OnScrollListener, the adapter included.
 */
package com.ralsavio.platform.member.views.fragments;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * Desc：AbsListFragment
 */
public abstract class AbsListFragment<model> extends LazyFragment implements OnScrollListener, ListFooter.OnFooterClickListener {

    /**
     * addScrollListener skips listeners already present, so each one is called once per event.
     */
    private List<OnScrollListener> mScrollListeners = new ArrayList<>();

    private ListView mListView;
    private ListFooter mListFooter;

    private Pagination<model> mPagination;
    private SimpleListAdapter<model> mAdapter;

    /**
     * True from a LOAD_MORE request until its answer, so that one page is asked for once.
     */
    private boolean isLoadingMore = false;


    public void addScrollListener(OnScrollListener listener) {
        if (!mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    /**
     * False until a page has arrived.
     */
    protected boolean hasNextPage() {
        return mPagination != null ? mPagination.hasNext() : false;
    }

    /**
     * Returns 1 until a page has arrived.
     */
    protected int getNextPage() {
        return mPagination != null ? mPagination.getNext() : 1;
    }

    /**
     * Every received page is taken into one kept Pagination instance: mPagination holds the paging
     * state and the rows of the page just received, which are added to the adapter.
     */
    protected void updatePagination(Pagination<model> pagination) {
        if (mPagination == null) {
            mPagination = new Pagination<>();
        }
        mPagination.update(pagination);
    }


    /**
     * A recreated view loads again from page 1.
     */
    @Override
    public void onLoadDataFirstTime() {
        mPagination = null;
        request(RestAction.INIT);
    }

    /**
     * Runs from onDataInitSuccess after the INIT answer has been stored, so mPagination already
     * holds the first page; the footer is attached only if that page says more follow. The adapter
     * is also registered as a scroll listener.
     */
    @Override
    public void onLazyContentViewCreated(View contentView) {
        if (isAdded()) {
            mListView = findListViewInContent(contentView);
            if (hasNextPage()) {
                attachListFooter();
            }
            setRequestListViewFocus();
            mAdapter = onCreateListAdapter();
            mAdapter.clearAndAddAll(mPagination != null ? mPagination.getData() : null);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(mOnItemClickListener);
            mListView.setOnScrollListener(this);
            addScrollListener(mAdapter);
        }
    }


    private void attachListFooter() {
        if (mListFooter == null) {
            mListFooter = new ListFooter(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
            mListFooter.setLayoutParams(params);
            mListFooter.setOnFooterClickListener(this);
        }
        mListView.addFooterView(mListFooter);
    }

    private final Handler mHandler = new Handler();
    /**
     * Posted to the handler rather than run at once, so the focus call happens on a later turn of
     * the looper, after the list has been set up.
     */
    private final Runnable mRequestListViewFocus = new Runnable() {
        @Override
        public void run() {
            mListView.focusableViewAvailable(mListView);
        }
    };

    protected void setRequestListViewFocus() {
        mHandler.post(mRequestListViewFocus);
    }

    /**
     * In AUTO mode, a scroll state change while the footer is the last visible row asks for the
     * next page, unless that page is already being loaded.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (getLoadMoreType() == LoadMoreType.AUTO) {
            if (isScrollEnd() && hasNextPage() && !isLoadingMore) {
                request(RestAction.LOAD_MORE);
            }
        }
        if (!mScrollListeners.isEmpty()) {
            for (OnScrollListener listener : mScrollListeners) {
                listener.onScrollStateChanged(view, scrollState);
            }
        }
    }

    /**
     * True only when the footer's position equals the last visible position; any exception from
     * the lookup counts as not at the end.
     */
    private boolean isScrollEnd() {
        boolean isScrollEnd = false;
        try {
            if (mListView.getPositionForView(mListFooter) == mListView.getLastVisiblePosition()) {
                isScrollEnd = true;
            }
        } catch (Exception ignored) {

        }
        return isScrollEnd;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mScrollListeners.isEmpty()) {
            for (OnScrollListener listener : mScrollListeners) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    /**
     * A retry from the error view repeats the INIT request.
     */
    @Override
    public void onRetryLoadData() {
        request(RestAction.INIT);
    }

    /**
     * Acts only in CLICK mode; taps while a page is loading or after the list is full are ignored,
     * and any other status, such as MORE, ERROR or NO_NETWORK, asks for the next page.
     */
    @Override
    public void onFooterClick(FooterStatus curFooterStatus) {
        if (getLoadMoreType() == LoadMoreType.CLICK) {
            if (curFooterStatus != FooterStatus.LOADING && curFooterStatus != FooterStatus.FULL) {
                request(RestAction.LOAD_MORE);
            }
        }
    }

    /**
     * The footer sits at the position equal to the adapter count, so with 10 rows a tap at
     * position 10 is dropped; only row taps with a view reach onListItemClick.
     */
    private final OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < getListAdapter().getCount()) {
                if (view != null) {
                    onListItemClick((ListView) parent, view, position, id);
                }
            }
        }
    };


    /**
     * Empty here; request calls setRefreshing when a REFRESH starts and the callbacks call
     * setRefreshEnd when it ends.
     */
    public void setRefreshing() {

    }

    public void setRefreshEnd() {

    }

    /**
     * Returns at once when the fragment is not attached. Without a connection no request is sent:
     * INIT shows the no-network error view, other actions show a toast, and LOAD_MORE also marks
     * the footer NO_NETWORK.
     */
    public void request(RestAction action) {
        if (!isAdded()) {
            return;
        }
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
        }
        // REFRESH and UPDATE read mPagination, so they need a page to have arrived already. Paging
        // restarts at page 0, and UPDATE also empties the kept rows before asking again.
        if (action == RestAction.REFRESH || action == RestAction.UPDATE) {
            mPagination.setCurrentPage(0);
            if (action == RestAction.UPDATE) {
                mPagination.getData().clear();
            }
        }
        onRequest(action, paginationCallback(action));
    }

    /**
     * Does nothing when no footer was ever made, which happens when the first page had no next
     * page. NONE removes the footer; any other status adds it back if the list has no footer, then
     * shows that status.
     */
    protected void setFooterStatus(FooterStatus state) {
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

    protected boolean isShowFooterWhenFull() {
        return false;
    }

    public SimpleListAdapter<model> getListAdapter() {
        return mAdapter;
    }

    protected LoadMoreType getLoadMoreType() {
        return LoadMoreType.AUTO;
    }

    /**
     * Subclasses may return their own callback; onRequest receives whatever this returns.
     */
    protected Callback<Pagination<model>> paginationCallback(RestAction action) {
        return new PaginationCallback(action);
    }

    protected Callback<List<model>> listCallback(RestAction action) {
        return new ListCallback(action);
    }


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

        /**
         * Wraps a plain list answer as one page: current page 1 of 1, page size Integer.MAX_VALUE
         * and total size the list length, so 7 rows become a single page of 7.
         */
        @Override
        public void success(List<model> list, Response response) {
            Pagination<model> pagination = new Pagination<>();
            pagination.setCurrentPage(1);
            pagination.setPageSize(Integer.MAX_VALUE);
            pagination.setTotalPage(1);
            pagination.setTotalSize(list.size());
            pagination.setData(list);
            onRequestSuccess(action, pagination, response);
        }

        @Override
        public void failure(RetrofitError error) {
            onRequestError(action, error);
        }
    }

    /**
     * The page is merged into mPagination first, so the branches below read the stored rows. An
     * empty answer to INIT, REFRESH or UPDATE shows the empty view when isShowEmptyView allows it,
     * hiding the progress first for UPDATE; an empty LOAD_MORE falls through so the footer can
     * show EMPTY.
     */
    public void onRequestSuccess(RestAction action, Pagination<model> pagination, Response response) {
        updatePagination(pagination);
        if ((pagination.getData() == null || pagination.getData().isEmpty()) && action != RestAction.LOAD_MORE && isShowEmptyView()) {
            switch (action) {
                case UPDATE:
                    hideProgress();
                    break;
            }
            onDataEmpty();
        } else {
            showRealContent();
            switch (action) {
                case INIT:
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
            }

            // With a next page the footer shows MORE; on the last page it shows FULL or is
            // removed, depending on isShowFooterWhenFull, and a last page with no rows shows
            // EMPTY. Example: a LOAD_MORE answer of 0 rows with no next page leaves the rows as
            // they were and shows an EMPTY footer.
            if (!hasNextPage()) {
                boolean isEmptyData = pagination.getData() == null || pagination.getData().isEmpty();
                if (!isEmptyData) {
                    if (isShowFooterWhenFull()) {
                        setFooterStatus(FooterStatus.FULL);
                    } else {
                        setFooterStatus(FooterStatus.NONE);
                    }
                } else {
                    setFooterStatus(FooterStatus.EMPTY);
                }
            } else {
                setFooterStatus(FooterStatus.MORE);
            }
        }
    }

    public boolean isShowEmptyView() {
        return true;
    }

    /**
     * Each action undoes its own loading display; LOAD_MORE clears isLoadingMore so automatic
     * paging can try again, and every failure also shows the error message as a toast.
     */
    public void onRequestError(RestAction action, RetrofitError error) {
        RestError restError = RestError.from(error);
        switch (action) {
            case INIT:
                onDataInitFailure(restError);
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
        }
        ToastUtil.showToast(restError.getErrorMessage());
    }

    public abstract ListView findListViewInContent(View contentView);

    public abstract SimpleListAdapter<model> onCreateListAdapter();

    public abstract void onListItemClick(ListView l, View v, int position, long id);

    public abstract void onRequest(RestAction action, Callback<Pagination<model>> callback);

}
