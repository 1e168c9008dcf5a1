/*
 * Contract for an indicator that follows a ViewPager's page changes and can be resynced after data
 * changes.
 */
package com.ralsavio.platform.widgets.indicator;

import android.support.v4.view.ViewPager;

/**
 * 页面指示器接口
 *
 *
 */
public interface PagerIndicator extends ViewPager.OnPageChangeListener {

    void notifyDataSetChanged();

    void setViewPager(ViewPager pager);

    void setCurrentItem(int item);
}
