/*
 * Adds pull-to-refresh to the shared list fragment base. It inflates a layout that holds a refresh
 * frame and a list, hands the list to the base class, and turns each pull gesture into a REFRESH
 * request. Subclasses only supply the request, the adapter and click handling, while setRefreshEnd
 * and doRefresh drive the frame from outside.
 */
package com.ralsavio.platform.member.views.fragments;

import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.widgets.refresh.PtrClassicFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrDefaultHandler;
import com.ralsavio.platform.widgets.refresh.PtrFrameLayout;
import com.ralsavio.platform.widgets.refresh.PtrHandler;

/**
 * The type parameter named model is the row item type, passed through to AbsListFragment.
 */
public abstract class SimpleListFragment<model> extends AbsListFragment<model> implements PtrHandler {
    /**
     * Null until the lazy content view is created, which is why the methods below check it.
     */
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public View onCreateLazyContentView() {
        return mInflater.inflate(R.layout.fragment_simple_list, getContentContainer(), false);
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        return (ListView) contentView.findViewById(R.id.base_list_view);
    }

    @Override
    public void onLazyContentViewCreated(View contentView) {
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
        // A pull is turned into the inherited request with the REFRESH action.
        request(RestAction.REFRESH);
    }

    @Override
    public void setRefreshEnd() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    public PtrClassicFrameLayout getPtrFrame() {
        return mPtrFrame;
    }

    public void doRefresh() {
        if (mPtrFrame != null) {
            // Start the auto refresh after a short delay
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the frame's message queue 100 ms later, and only if the frame
                    // already existed when doRefresh was called.
                    mPtrFrame.autoRefresh();
                }
            }, 100);
        }
    }
}
