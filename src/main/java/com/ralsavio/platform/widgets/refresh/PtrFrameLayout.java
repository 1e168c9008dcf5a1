/*
 * Moves a header and a content view down together while the finger drags over content that the
 * PtrHandler allows to be pulled. It starts a refresh when the drag is released past the header's
 * height. dispatchTouchEvent keeps every down, and once a downward drag wins it cancels the
 * children's touch and drives moveTo. moveTo and onLayout share mOffset, so a relayout keeps the
 * pulled or refreshing position, and refreshComplete moves both views back to zero. Subclasses
 * follow each stage through onStatusChanged.
 */
package com.ralsavio.platform.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器: 内容在顶部时向下拖动, 超过头部高度松手即开始刷新, {@link #refreshComplete()} 后收回。
 * 头部由子类通过 {@link #setHeaderView(View)} 提供, 布局中的最后一个子View是内容。
 */
public class PtrFrameLayout extends FrameLayout {
    /**
     * These are the stages passed to onStatusChanged. PULL covers dragging short of the header's
     * height and a spring-back, RELEASE is at or past that height, REFRESHING follows
     * startRefresh, and COMPLETE holds at start and after refreshComplete.
     */
    protected static final int STATUS_PULL = 0;
    protected static final int STATUS_RELEASE = 1;
    protected static final int STATUS_REFRESHING = 2;
    protected static final int STATUS_COMPLETE = 3;
    /**
     * 内容下移距离与手指移动距离之比
     */
    private static final float RESISTANCE = 0.5f;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    /**
     * Pixels both views sit below their rest position: 0 when the header is tucked above the
     * content, and the header height while refreshing.
     */
    private int mOffset;
    private int mStatus = STATUS_COMPLETE;
    private boolean mRefreshing;
    private boolean mDragging;
    private boolean mHorizontalMoved;
    private boolean mDisableWhenHorizontalMove;
    private float mDownX;
    private float mDownY;
    private int mTouchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void setHeaderView(View header) {
        mHeaderView = header;
        // Index 0 keeps the header out of the last slot, which onFinishInflate takes as the
        // content, and draws it beneath the content.
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View last = getChildAt(getChildCount() - 1);
        // When the header is the last child no content is found, and touch handling falls back to
        // a plain FrameLayout.
        mContent = last != mHeaderView ? last : null;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /**
     * 横向滑动时(如轮播图)不再触发下拉
     */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /**
     * 头部状态变化, 子类据此更新头部显示
     */
    protected void onStatusChanged(int status) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Re-pins the offset while refreshing, so a layout pass during a refresh keeps the header
        // fully shown.
        if (mRefreshing && mHeaderView != null) {
            mOffset = mHeaderView.getMeasuredHeight();
        }
        int l = getPaddingLeft();
        int t = getPaddingTop() + mOffset;
        if (mHeaderView != null) {
            // The header's bottom meets the content's top, so an offset equal to the header height
            // exposes exactly the whole header.
            mHeaderView.layout(l, t - mHeaderView.getMeasuredHeight(), l + mHeaderView.getMeasuredWidth(), t);
        }
        if (mContent != null) {
            mContent.layout(l, t, l + mContent.getMeasuredWidth(), t + mContent.getMeasuredHeight());
        }
    }

    /**
     * Moves both views by the change in offset instead of laying them out again; e.g. going from
     * 40 to 100 shifts each view 60 px down. Header and content must both be set.
     */
    private void moveTo(int offset) {
        int delta = offset - mOffset;
        mOffset = offset;
        mHeaderView.offsetTopAndBottom(delta);
        mContent.offsetTopAndBottom(delta);
        invalidate();
    }

    private void setStatus(int status) {
        if (mStatus != status) {
            mStatus = status;
            onStatusChanged(status);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mHeaderView == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mHorizontalMoved = false;
                // 始终接收后续事件, 以便判断是否下拉
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mDragging) {
                    // The offset is half the finger's travel since the drag began, floored at 0;
                    // e.g. 160 px down gives 80, and moving back above the start point gives 0.
                    moveTo((int) Math.max(0, dy * RESISTANCE));
                    setStatus(mOffset >= mHeaderView.getHeight() ? STATUS_RELEASE : STATUS_PULL);
                    return true;
                }
                if (mRefreshing || mHorizontalMoved) {
                    break;
                }
                // A sideways move locks out pulling for the rest of the gesture, but only when
                // enabled and when it passes the slop and beats the vertical travel; e.g. slop 16,
                // dx 30, dy 10 locks.
                if (mDisableWhenHorizontalMove && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mHorizontalMoved = true;
                } else if (dy > mTouchSlop && dy > Math.abs(dx)
                        && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                    // 开始下拉: 取消子View已收到的触摸
                    mDragging = true;
                    // Measuring from here stops the slop already travelled from jerking the
                    // content down on the first drag move.
                    mDownY = ev.getY();
                    // A copy of this move, turned into a cancel, ends the children's gesture
                    // before the frame takes over; the copy is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    setStatus(STATUS_PULL);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Only a real up past the header's height refreshes; a cancel springs back
                    // even from far enough down.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= mHeaderView.getHeight()) {
                        startRefresh();
                    } else {
                        moveTo(0);
                        setStatus(STATUS_PULL);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        mRefreshing = true;
        if (mHeaderView != null && mContent != null) {
            moveTo(mHeaderView.getMeasuredHeight());
        }
        setStatus(STATUS_REFRESHING);
        mPtrHandler.onRefreshBegin(this);
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /**
     * 不经下拉直接开始刷新; 正在刷新时不再重复
     */
    public void autoRefresh(boolean atOnce) {
        // Without a handler the call does nothing, since startRefresh calls onRefreshBegin on it.
        if (!mRefreshing && mPtrHandler != null) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        if (mHeaderView != null && mContent != null) {
            moveTo(0);
        }
        setStatus(STATUS_COMPLETE);
    }
}
