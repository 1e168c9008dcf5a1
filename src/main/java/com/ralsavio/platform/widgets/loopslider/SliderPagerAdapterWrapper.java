/*
 * Puts a copy page at each end of the wrapped adapter's pages and maps every inner position back
 * to a real one before delegating creation, destruction and view matching. onSliderItemsChanged
 * sets a reset flag and, because getItemPosition returns POSITION_NONE, makes the pager recreate
 * all pages. The next setPrimaryItem then calls setCurrentItem(0, false) on the pager, posted,
 * unless it already shows real item 0.
 */
package com.ralsavio.platform.widgets.loopslider;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环滚动用的PagerAdapter包装: 多于一项时在两端各加一页, 第0页是最后一项的副本,
 * 最后一页是第一项的副本, 滚到这两页后由 {@link SliderViewPager} 无动画跳回对应的真实页。
 */
public class SliderPagerAdapterWrapper extends PagerAdapter implements OnSliderItemsChangedListener {
    private PagerAdapter mAdapter;
    /**
     * 数据变化后从第一项开始显示
     */
    private boolean mResetToFirst;

    public SliderPagerAdapterWrapper(PagerAdapter adapter) {
        mAdapter = adapter;
    }

    public PagerAdapter getRealAdapter() {
        return mAdapter;
    }

    public int getRealCount() {
        return mAdapter.getCount();
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        // For example, 3 real items give 5 inner pages; 0 or 1 items get no copies.
        return realCount > 1 ? realCount + 2 : realCount;
    }

    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount <= 1) {
            return 0;
        }
        // With 3 items, inner 0 gives -1 and then 2 (the last item), inner 1 gives 0, and inner 4
        // gives 0 (the first item); Java's % keeps the sign, so negatives are shifted up.
        int realPosition = (position - 1) % realCount;
        return realPosition < 0 ? realPosition + realCount : realPosition;
    }

    public int toInnerPosition(int realPosition) {
        // The reverse of toRealPosition for the real pages, so real 0 is inner 1 when there are
        // copies.
        return getRealCount() > 1 ? realPosition + 1 : realPosition;
    }

    @Override
    public void onSliderItemsChanged() {
        // The flag is set before notifying, so it is already in place when the pager calls
        // setPrimaryItem during the update.
        mResetToFirst = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据变化后全部页面重新创建
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mAdapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mAdapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, int position, Object object) {
        // The flag is cleared on the first primary item seen by a ViewPager, so a change triggers
        // at most one jump.
        if (mResetToFirst && container instanceof ViewPager) {
            mResetToFirst = false;
            // No jump is made when the primary page is already real item 0, whether inner page 1
            // or the trailing copy.
            if (toRealPosition(position) != 0) {
                // 不能在ViewPager更新页面的过程中切换, 稍后执行
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewPager) container).setCurrentItem(0, false);
                    }
                });
            }
        }
    }
}
