/*
 * Gives a fragment a placeholder view that shows loading, error or empty states until real content
 * is ready. After the view is created it checks the network and calls onLoadDataFirstTime; the
 * subclass then reports back through onDataInitSuccess, onDataEmpty or onDataInitFailure, and
 * onDataInitSuccess builds the content view, binds it and adds it to the LazyLayout container.
 * onDestroyView empties the container, so the next view creation builds the content again.
 */
package com.ralsavio.platform.member.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.NetworkUtil;
import com.ralsavio.platform.member.views.widgets.LazyLayout;
import com.ralsavio.platform.member.views.widgets.MultiStateView;

import butterknife.ButterKnife;
import retrofit.client.Response;

/**
 * Desc：LazyFragment
 */
public abstract class LazyFragment extends BaseFragment implements MultiStateView.OnRetryLoadDataListener {

    private LazyLayout mLazyLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new LazyLayout is made for each view and kept in mLazyLayout; every show method below
        // writes to it, so they need onCreateView to have run.
        mLazyLayout = new LazyLayout(getActivity());
        return mLazyLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLazyLayout != null) {
            mLazyLayout.getContainer().removeAllViews();
        }
    }

    /**
     * Annotated views live in the lazy content view, so they are bound in onDataInitSuccess and not
     * on this placeholder. The view starts in the loading state, and retry taps go to
     * onRetryLoadData.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mLazyLayout.getStateView().loading();
        mLazyLayout.getStateView().setOnRetryListener(this);
        prepareContentView();
    }

    private void prepareContentView() {
        // With isNeedNetwork true and no network, the no-network error appears and no load starts;
        // a retry then goes through onRetryLoadData.
        if (isNeedNetwork() && !NetworkUtil.isNetworkAvailable(getActivity())) {
            showErrorContent(RestError.Type.NO_NETWORK);
        } else {
            onLoadDataFirstTime();
        }
    }

    protected boolean isNeedNetwork() {
        return true;
    }

    public abstract void onLoadDataFirstTime();

    /**
     * The content is built, its views bound and its hooks run before it is added to the container.
     */
    public void onDataInitSuccess(Response response) {
        View content = onCreateLazyContentView();
        ButterKnife.bind(this, content);
        onLazyContentViewCreated(content);
        mLazyLayout.addViewToContentContainer(content);
    }

    /**
     * Subclasses can override this to show another message or image.
     */
    public void onDataEmpty() {
        showEmptyContent("暂无数据");
    }

    public void onDataInitFailure(RestError error) {
        showErrorContent(error.getType());
    }

    public abstract View onCreateLazyContentView();

    public abstract void onLazyContentViewCreated(View contentView);


    public FrameLayout getContentContainer() {
        return mLazyLayout.getContainer();
    }

    protected void showErrorContent(RestError.Type type) {
        showErrorContent(type, 0);
    }

    /**
     * Network errors always use the network icon, whatever errorImage is; other types use
     * errorImage, which is 0 through the one-argument form.
     */
    protected void showErrorContent(RestError.Type type, int errorImage) {
        if (type == RestError.Type.NO_NETWORK || type == RestError.Type.NETWORK_ERROR) {
            mLazyLayout.showErrorContent(type, R.drawable.icon_empty_network);
        } else {
            mLazyLayout.showErrorContent(type, errorImage);
        }

    }

    protected void showEmptyContent(CharSequence message) {
        showEmptyContent(message, 0);
    }

    protected void showEmptyContent(CharSequence message, int emptyImage) {
        mLazyLayout.showEmptyContent(message, emptyImage);
    }

    protected void showLoadingContent() {
        mLazyLayout.showLoadingContent();
    }

    protected void showRealContent() {
        mLazyLayout.showRealContent();
    }

}
