/*
 * Adds pull-to-refresh to the paged list. The inflated content holds a refresh frame around the
 * ListView; a pull calls request(REFRESH), and setRefreshEnd completes the frame's refresh once
 * AbsPagerListFragment handles the result. Loading further pages stays in the parent class.
 */
package com.ralsavio.platform.member.views.fragments.pager;

import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.widgets.refresh.PtrClassicFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrDefaultHandler;
import com.ralsavio.platform.widgets.refresh.PtrFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrHandler;

/**
 * 单独的下拉刷新 {@link PtrFrameLayout}
 *和单独的加载更多 {@link AbsPagerListFragment}
 */
public abstract class SimplePagerListFragment<model> extends AbsPagerListFragment<model> implements PtrHandler {

    /*
     * 下拉刷新容器
     */
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public View onCreateLazyContentView() {
        // The container is passed only for layout parameters; the parent adds the view itself in
        // onDataInitSuccess.
        return mInflater.inflate(R.layout.fragment_simple_list, getContentContainer(), false);
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        return (ListView) contentView.findViewById(R.id.base_list_view);
    }

    @Override
    public void onLazyContentViewCreated(View contentView) {
        // super runs first, so the list, adapter and footer are in place before the refresh frame
        // is wired.
        super.onLazyContentViewCreated(contentView);

        mPtrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.base_list_refresh);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(this);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The pull goes through request(), so the network check and the refresh hooks apply to it
        // too.
        request(RestAction.REFRESH);
    }

    @Override
    public void setRefreshEnd() {
        // mPtrFrame stays null until the content view has been created.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    public PtrClassicFrameLayout getPtrFrame() {
        return mPtrFrame;
    }

    /**
     * 模拟触发下拉刷新
     */
    public void doRefresh() {
        if (mPtrFrame != null) {
            // The refresh starts 100 ms later, from the frame's own message queue, rather than
            // immediately.
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh();
                }
            }, 100);
        }
    }
}
