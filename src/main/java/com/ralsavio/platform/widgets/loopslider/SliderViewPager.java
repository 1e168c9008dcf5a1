/*
 * Makes a ViewPager loop by wrapping the given adapter in a SliderPagerAdapterWrapper and
 * translating between the wrapper's inner positions and real item positions at every public entry
 * point. An internal listener, the only one registered on the base pager, converts scroll and
 * selection events to real positions for the outer listeners kept in this class. When the pager
 * settles on the first or last inner page, it jumps without animation to the inner page for the
 * same real position. getAdapter, getCurrentItem and setCurrentItem all work in real positions.
 */
package com.ralsavio.platform.widgets.loopslider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：适应于循环滚动的viewpager
 */
public class SliderViewPager extends ViewPager {
    private List<OnPageChangeListener> mOuterPageChangeListener;
    private SliderPagerAdapterWrapper mAdapterWrapper;
    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        // Both start at -1, which no real position or settled offset equals, so the first event is
        // never taken for a repeat.
        private float mPreviousOffset = -1;
        private float mPreviousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = mAdapterWrapper.toRealPosition(position);
            // An edge page and the page jumped to share one real position, so this check keeps
            // outer listeners from hearing that position twice.
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;
                callOuterListenersForPageSelected(realPosition);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int realPosition = position;

            if (mAdapterWrapper != null) {
                realPosition = mAdapterWrapper.toRealPosition(position);

                // Once settled on the first or last inner page (offset 0 on two calls in a row),
                // jumps without animation to the matching real page. A pager with no pages (taken off
                // its window, it populates none) reports (0, 0, 0) after every jump, so it never jumps.
                if (positionOffset == 0
                        && mPreviousOffset == 0
                        && (position == 0 || position == mAdapterWrapper.getCount() - 1)
                        && getChildCount() > 0) {
                    setCurrentItem(realPosition, false);
                }
            }
            mPreviousOffset = positionOffset;
            if (mOuterPageChangeListener != null && mAdapterWrapper != null) {
                // Outer listeners never see an offset while leaving the last real page: past
                // halfway they get page 0 with no offset, else the last page with none. With 3
                // real items, (2, 0.7) becomes (0, 0, 0) and (2, 0.3) becomes (2, 0, 0).
                if (realPosition != mAdapterWrapper.getRealCount() - 1) {
                    callOuterListenersForPageScrolled(realPosition, positionOffset,
                            positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        callOuterListenersForPageScrolled(0, 0, 0);
                    } else {
                        callOuterListenersForPageScrolled(realPosition, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapterWrapper != null) {
                if (state == SCROLL_STATE_IDLE) {
                    // super is used because this class's getCurrentItem returns the real position,
                    // while the edge test needs the inner one.
                    int position = SliderViewPager.super.getCurrentItem();
                    if (position == 0 || position == mAdapterWrapper.getCount() - 1) {
                        int realPosition = mAdapterWrapper.toRealPosition(position);
                        setCurrentItem(realPosition, false);
                    }
                }
            }
            // Outer listeners hear the state after any jump has been issued.
            callOuterListenersForStateChanged(state);
        }
    };

    public SliderViewPager(Context context) {
        this(context, null);
    }

    public SliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A new wrapper per adapter; registering it with a SliderPagerAdapter lets it hear each
        // setItems.
        mAdapterWrapper = new SliderPagerAdapterWrapper(adapter);
        if (adapter instanceof SliderPagerAdapter) {
            SliderPagerAdapter sliderPagerAdapter = (SliderPagerAdapter) adapter;
            sliderPagerAdapter.addOnDataSetChangedListener(mAdapterWrapper);
        }
        super.setAdapter(mAdapterWrapper);
        // Starts on real item 0, which toInnerPosition maps to its inner page.
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Callers get the adapter they passed in, not the wrapper, so counts they read are real
        // counts.
        return mAdapterWrapper != null ? mAdapterWrapper.getRealAdapter() : null;
    }

    @Override
    public int getCurrentItem() {
        int curItem = super.getCurrentItem();
        // Returns 0 before any adapter is set.
        return mAdapterWrapper != null ? mAdapterWrapper.toRealPosition(curItem) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Uses the wrapper without a null check, so this only works after setAdapter has run.
        int innerItem = mAdapterWrapper.toInnerPosition(item);
        super.setCurrentItem(innerItem, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Does nothing when already on that real item, otherwise animates there.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Outer listeners are kept here, created on first use and deduplicated; only the internal
        // listener goes to the base class, added in init.
        if (mOuterPageChangeListener == null) {
            mOuterPageChangeListener = new ArrayList<>();
        }
        if (!mOuterPageChangeListener.contains(listener)) {
            mOuterPageChangeListener.add(listener);
        }
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        // Outer listeners live in this class's own list, not on the base ViewPager.
        if (mOuterPageChangeListener != null) {
            mOuterPageChangeListener.remove(listener);
        }
    }

    @Override
    public void clearOnPageChangeListeners() {
        // The listener registered in init stays, so the loop keeps jumping back from the edge pages.
        if (mOuterPageChangeListener != null) {
            mOuterPageChangeListener.clear();
        }
    }

    private void callOuterListenersForPageSelected(int position) {
        if (mOuterPageChangeListener != null) {
            for (OnPageChangeListener onPageChangeListener : mOuterPageChangeListener) {
                onPageChangeListener.onPageSelected(position);
            }
        }
    }

    private void callOuterListenersForPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOuterPageChangeListener != null) {
            for (OnPageChangeListener onPageChangeListener : mOuterPageChangeListener) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    }

    private void callOuterListenersForStateChanged(int state) {
        if (mOuterPageChangeListener != null) {
            for (OnPageChangeListener onPageChangeListener : mOuterPageChangeListener) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
