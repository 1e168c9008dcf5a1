/*
 * Builds a horizontal bar of equally wide tabs from a list of TabItem values and keeps track of
 * which one is selected. A tap on a tab reaches onClick, asks the optional TabChangeInterceptor
 * through canChangeTo, and only then goes to setTabSelected, which swaps the normal and selected
 * looks and tells the OnTabChangeListener. curSelectedTab and mTabViews are the shared state;
 * setTabItems has to run first, since with no tabs setTabSelected(int) does nothing. A thin grey
 * line is drawn along the top edge.
 */
package com.ralsavio.platform.member.views.components.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsavio.platform.member.models.entities.FragmentParam;

import java.util.ArrayList;
import java.util.List;

public class TabSwitcherLayout extends LinearLayout implements View.OnClickListener {

    private static final int DEFAULT_TAB_COUNT = 6;
    private static final int DEFAULT_TOP_LINE_COLOR = Color.parseColor("#CCCCCC");
    private static final int DEFAULT_TOP_LINE_SIZE = 1;

    /**
     * Holds the tabs in the order of the items given to setTabItems, so list position and child
     * position match.
     */
    private List<TabView> mTabViews = new ArrayList<>(DEFAULT_TAB_COUNT);

    private OnTabChangeListener mTabClickListener;
    private TabChangeInterceptor mTabChangeInterceptor;
    /**
     * Null until the first selection; setTabItems leaves it as it is.
     */
    private TabView curSelectedTab;
    private Paint mPaint;

    public TabSwitcherLayout(Context context) {
        this(context, null);
    }

    public TabSwitcherLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSwitcherLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setColor(DEFAULT_TOP_LINE_COLOR);
        mPaint.setStrokeWidth(DEFAULT_TOP_LINE_SIZE);
        // A layout group skips onDraw unless told otherwise, and onDraw draws the top line.
        setWillNotDraw(false);
    }

    /**
     * A null or empty list leaves the current tabs in place; otherwise every old tab is dropped
     * and one TabView per item is added with weight 1, so three items each take a third of the
     * width.
     */
    public void setTabItems(List<TabItem> items) {
        if (items != null && !items.isEmpty()) {
            mTabViews.clear();
            if (getChildCount() > 0) {
                removeAllViews();
            }
            for (TabItem item : items) {
                TabView tabView = new TabView(getContext());
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, 1);
                tabView.setLayoutParams(params);
                tabView.setItem(item);
                tabView.setOnClickListener(this);
                addView(tabView);
                mTabViews.add(tabView);
            }
        }
    }

    /**
     * The index is the position in the list given to setTabItems, not TabItem.getIndex;
     * out-of-range values are ignored. This path does not ask the interceptor.
     */
    public void setTabSelected(int index) {
        if (index >= 0 && index < mTabViews.size()) {
            TabView tab = mTabViews.get(index);
            setTabSelected(tab);
        }
    }

    /**
     * The first selection marks the tab selected and notifies the listener once, because
     * curSelectedTab then equals it and the second branch is skipped. Later calls notify only when
     * the tab differs, compared by item index through TabView.equals, so selecting the current tab
     * again sends nothing.
     */
    public void setTabSelected(TabView tabSelected) {
        boolean triggerClick = false;
        if (curSelectedTab == null) {
            curSelectedTab = tabSelected;
            curSelectedTab.setState(TabView.STATE_SELECTED);
            triggerClick = true;
        }
        if (!tabSelected.equals(curSelectedTab)) {
            curSelectedTab.setState(TabView.STATE_NORMAL);
            tabSelected.setState(TabView.STATE_SELECTED);
            curSelectedTab = tabSelected;
            triggerClick = true;
        }
        if (triggerClick && mTabClickListener != null) {
            mTabClickListener.onTabClick(tabSelected);
        }
    }

    /**
     * Matches on TabItem.getIndex rather than position: for items with indices 0, 2 and 5, asking
     * for 2 returns the second tab and asking for 1 returns null.
     */
    public TabView getTabViewByIndex(int index) {
        for (TabView tabView : mTabViews) {
            if (tabView.getItem().getIndex() == index) {
                return tabView;
            }
        }
        return null;
    }

    /**
     * A null tab is refused; with no interceptor set, every other tab is allowed.
     */
    public boolean canChangeTo(TabView view) {
        if (view == null) {
            return false;
        }
        if (mTabChangeInterceptor != null) {
            return mTabChangeInterceptor.canChangeTo(view);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TabView) {
            TabView button = (TabView) v;
            if (canChangeTo(button)) {
                setTabSelected(button);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before the children, at y 0 across the full width with the colour and stroke set
        // in the constructor.
        canvas.drawLine(0, 0, getWidth(), 0, mPaint);
        super.onDraw(canvas);
    }

    public void setOnTabChangeListener(OnTabChangeListener tabClickListener) {
        this.mTabClickListener = tabClickListener;
    }

    public void setTabChangeInterceptor(TabChangeInterceptor tabChangeInterceptor) {
        this.mTabChangeInterceptor = tabChangeInterceptor;
    }

    public TabChangeInterceptor getTabChangeInterceptor() {
        return mTabChangeInterceptor;
    }

    public static class TabItem {
        private int iconNormal;
        private int iconSelected;
        private String name;
        private int index;
        private FragmentParam fragmentParam;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIconNormal() {
            return iconNormal;
        }

        public void setIconNormal(int iconNormal) {
            this.iconNormal = iconNormal;
        }

        public int getIconSelected() {
            return iconSelected;
        }

        public void setIconSelected(int iconSelected) {
            this.iconSelected = iconSelected;
        }

        public FragmentParam getFragmentParam() {
            return fragmentParam;
        }

        public void setFragmentParam(FragmentParam fragmentParam) {
            this.fragmentParam = fragmentParam;
        }

        /**
         * Two items are equal when their index values match, whatever their names or icons;
         * TabView.equals and so the selection logic depend on this.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof TabItem) {
                TabItem other = (TabItem) o;
                return other.getIndex() == index;
            }
            return false;
        }
    }

    public interface TabChangeInterceptor {
        boolean canChangeTo(TabView view);
    }

    public interface OnTabChangeListener {
        void onTabClick(TabView tab);
    }
}
