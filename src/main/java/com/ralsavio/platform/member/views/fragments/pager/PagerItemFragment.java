/*
 * Defers a fragment's first data load until it both has a view and is visible to the user.
 * onViewCreated and setUserVisibleHint each set one flag and call prepareContentView, which
 * triggers onLoadDataFirstTime at most once per view. onDestroyView clears the flags so a
 * recreated view loads again. Loading, error, empty and real content are all shown in one
 * LazyLayout, and onDataInitSuccess adds the subclass content into it.
 */
package com.ralsavio.platform.member.views.fragments.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.NetworkUtil;
import com.ralsavio.platform.member.views.fragments.BaseFragment;
import com.ralsavio.platform.member.views.widgets.LazyLayout;
import com.ralsavio.platform.member.views.widgets.MultiStateView;

import retrofit.client.Response;

/**
 * 抽象分页页面
 * 1.页面可见且视图已创建时才加载数据
 * 2.请求出错时，可在错误页面进行重试
 */
public abstract class PagerItemFragment extends BaseFragment
    implements MultiStateView.OnRetryLoadDataListener {

    /** 最顶层布局 */
    private LazyLayout mLazyLayout;

    /** 数据是否已经初始化 */
    private boolean isInitialized = false;
    /** 控件是否已经初始化 */
    private boolean isPrepared = false;
    /** 界面是否可见 */
    private boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The LazyLayout is the only view this class returns; every state is shown inside it.
        mLazyLayout = new LazyLayout(getActivity());
        return mLazyLayout;
    }

    /**
     * 视图销毁后数据随之丢失，视图重建时需重新加载
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the inflated content from the old layout. Clearing both flags makes
        // prepareContentView load again once a new view exists and is visible.
        if (mLazyLayout != null) {
            mLazyLayout.getContainer().removeAllViews();
        }
        isPrepared = false;
        isInitialized = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view starts in the loading state, with retry wired back to this fragment before any
        // request is sent.
        mLazyLayout.getStateView().loading();
        mLazyLayout.getStateView().setOnRetryListener(this);

        isPrepared = true;
        prepareContentView();
    }

    /**
     * 获取Fragment是否显示的状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView. In that case prepareContentView returns early because
        // isPrepared is still false, so mLazyLayout is not touched.
        isVisible = getUserVisibleHint();
        prepareContentView();
    }

    /**
     * 准备初始化显示内容
     * 若当前视图已经请求过数据，则不再请求
     */
    private void prepareContentView() {
        // Loads at most once per view, and only when the fragment is both visible and has its view.
        if (!isVisible || !isPrepared || isInitialized) {
            return;
        }

        // Without a network the error view is shown and isInitialized stays false, so the next
        // visibility change or view creation tries again.
        if (isNeedNetwork() && !NetworkUtil.isNetworkAvailable(getActivity())) {
            showErrorContent(RestError.Type.NO_NETWORK);
            return;
        }
        // Set before loading starts, so a visibility change during the request cannot start a
        // second first load.
        isInitialized = true;
        onLoadDataFirstTime();
    }

    /**
     * 标识是否需要网络
     * @return true需要网络 false不需要网络
     */
    protected boolean isNeedNetwork() {
        return true;
    }

    /**
     * 第一次加载数据
     */
    public abstract void onLoadDataFirstTime();

    /**
     * The subclass creates and wires the content view before it is added to the container.
     */
    public void onDataInitSuccess(Response response) {
        // 中间的内容布局
        View contentView = onCreateLazyContentView();

        onLazyContentViewCreated(contentView);

        mLazyLayout.addViewToContentContainer(contentView);
    }

    public void onDataEmpty() {
        showEmptyContent("暂无数据");
    }

    public void onDataInitFailure(RestError error) {
        showErrorContent(error.getType());
    }

    /**
     * 获取内容容器
     *
     * @return 内容容器
     */
    public FrameLayout getContentContainer() {
        return mLazyLayout.getContainer();
    }

    protected void showErrorContent(RestError.Type type) {
        showErrorContent(type, 0);
    }

    protected void showErrorContent(RestError.Type type, int errorImage) {
        mLazyLayout.showErrorContent(type, errorImage);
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

    /**
     * 创建内容视图
     *
     * @return 内容视图
     */
    public abstract View onCreateLazyContentView();

    /**
     * 内容视图创建之后回调
     *
     * @param contentView 内容对应的视图
     */
    public abstract void onLazyContentViewCreated(View contentView);

}
