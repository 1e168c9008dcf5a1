/*
 * Lists rows in groups, with a header above each group's first row, and paints one more header
 * pinned at the list's top for the group of the first visible row. The wrapper adapter builds the
 * inline headers by comparing neighbouring header ids. dispatchDraw refills, measures and paints
 * the pinned header after the children. It lifts that header when the next visible row starts a
 * new group, so the two headers meet edge to edge. setAdapter must receive the typed adapter for
 * the pinned header to appear.
 */
package com.ralsavio.platform.widgets.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表: 每组第一行的上方显示该组头部, 滚动时当前组的头部固定在列表顶部,
 * 下一组到达顶部时把它推上去。
 */
public class StickyListHeadersListView extends ListView {
    private StickyListHeadersAdapter mAdapter;
    /**
     * A single header view, reused as convertView on every draw; setAdapter clears it so a view
     * built by an old adapter is not handed to a new one.
     */
    private View mStickyHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        mStickyHeader = null;
        super.setAdapter(new HeaderWrapperAdapter(adapter));
    }

    private static boolean isFirstOfGroup(StickyListHeadersAdapter adapter, int position) {
        // Row 0 always starts a group, and any other row does when its id differs from the row
        // above; e.g. ids 5, 5, 7 start groups at rows 0 and 2.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 列表自己的headerView还在顶部时不显示固定头部
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        // Nothing is pinned without an adapter or children, or when the top row is a list header
        // or footer rather than an adapter row.
        if (mAdapter == null || first < 0 || first >= mAdapter.getCount() || getChildCount() == 0) {
            return;
        }
        mStickyHeader = mAdapter.getHeaderView(first, mStickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The width is forced to the list's inner width and the height left free, because this
        // view is drawn directly and never laid out by a parent.
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());
        int top = getPaddingTop();
        // When the second visible row starts a new group, its top, where its inline header begins,
        // caps the pinned header's bottom; e.g. padding 0, a 40 px header and that row at 25 give
        // a top of -15.
        if (getChildCount() > 1 && first + 1 < mAdapter.getCount() && isFirstOfGroup(mAdapter, first + 1)) {
            top = Math.min(top, getChildAt(1).getTop() - mStickyHeader.getMeasuredHeight());
        }
        canvas.save();
        // The header is drawn at the padding offsets on the list's own canvas after the children,
        // so it covers the top rows.
        canvas.translate(getPaddingLeft(), top);
        mStickyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * 把每行包进一个竖直的LinearLayout, 一组的第一行在其上方加上头部
     */
    private static class HeaderWrapperAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mDelegate;

        HeaderWrapperAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view this adapter returns is such a LinearLayout, so a recycled view can be
            // cast.
            LinearLayout row = (LinearLayout) convertView;
            View oldItem = null;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            } else {
                // The item is always the row's last child, with or without a header, so it goes
                // back to the delegate as its own convertView.
                oldItem = row.getChildAt(row.getChildCount() - 1);
            }
            View item = mDelegate.getView(position, oldItem, row);
            View header = null;
            if (isFirstOfGroup(mDelegate, position)) {
                // The row's tag keeps the last header it built, for reuse as that header's
                // convertView; rows that start no group leave the tag as it was.
                header = mDelegate.getHeaderView(position, (View) row.getTag(), row);
                row.setTag(header);
            }
            // Clearing and re-adding puts the header, if any, first and the item last, which is
            // the order the recycling above depends on.
            row.removeAllViews();
            if (header != null) {
                row.addView(header);
            }
            row.addView(item);
            return row;
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // Recycled rows always come from this adapter, so passing on the delegate's view types
            // keeps each row's inner item of the right type for reuse.
            return mDelegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers sit on the delegate itself, so its change notices reach the list directly.
            mDelegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDelegate.unregisterDataSetObserver(observer);
        }
    }
}
