/*
 * Shows a paged, endlessly looping image slider with an indicator and can advance pages on a
 * timer. init inflates the layout, puts a SliderPagerAdapter into the SliderViewPager and
 * indicator, and registers itself so the indicator refreshes whenever setLoopItems replaces the
 * items. startAutoScroll posts a delayed message to ScrollHandler, which moves one page and
 * reposts, so one pending message drives the loop until stopAutoScroll removes it. With
 * stop-on-touch on, the initial setting, a press pauses the timer and a release restarts it.
 */
package com.ralsavio.platform.widgets.loopslider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.ralsavio.platform.widgets.R;
import com.ralsavio.platform.widgets.indicator.PagerIndicator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 作用：该控件是用来循环播放内容的控件，如果item个数不大于1，将不会自动滚动。
 */
public class LoopSliderLayout extends RelativeLayout implements OnSliderItemsChangedListener {
    /**
     * Default delay between automatic page moves, in milliseconds as handed to
     * sendEmptyMessageDelayed.
     */
    public static final int DEFAULT_INTERVAL = 3000;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private long interval = DEFAULT_INTERVAL;
    /**
     * RIGHT moves to the next item, LEFT to the previous one; any other value also counts as
     * forward in scrollOnce.
     */
    private int direction = RIGHT;

    private SliderPagerAdapter mAdapter;
    private SliderViewPager mSliderViewPager;
    private PagerIndicator mIndicator;
    private boolean isStopScrollWhenTouch = true;
    private boolean mIsAutoScroll = false;
    private Handler mScrollHandler;
    private CustomDurationScroller mScroller = null;

    public void setSliderItemDelegate(OnSliderItemClickListener onSliderItemClickListener) {
        this.mAdapter.setOnSliderItemClickListener(onSliderItemClickListener);
    }

    public LoopSliderLayout(Context context) {
        this(context, null);
    }

    public LoopSliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopSliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The inflated layout must hold a SliderViewPager with id loop_view_pager and a
        // PagerIndicator view with id loop_indicator, or the casts below fail.
        LayoutInflater.from(context).inflate(R.layout.loop_slider_layout, this, true);
        mAdapter = new SliderPagerAdapter(context);
        // Registered before setAdapter adds the pager's wrapper as a listener, so this layout
        // hears item changes first.
        mAdapter.addOnDataSetChangedListener(this);
        mSliderViewPager = (SliderViewPager) findViewById(R.id.loop_view_pager);
        mSliderViewPager.setAdapter(mAdapter);
        mIndicator = (PagerIndicator) findViewById(R.id.loop_indicator);
        mIndicator.setViewPager(mSliderViewPager);
        mScrollHandler = new ScrollHandler(this);
        setCustomViewPagerScroller();
    }

    /**
     * 设置自定义scroller
     */
    private void setCustomViewPagerScroller() {
        try {
            // Swaps ViewPager's private scroller for one that reuses its private static
            // interpolator, keeping the stock curve while letting the duration be scaled; any
            // failure is swallowed, the stock scroller stays and mScroller stays null, so
            // setScrollFactor then does nothing.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            mScroller = new CustomDurationScroller(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(mSliderViewPager, mScroller);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        if (isStopScrollWhenTouch) {
            // A press stops a running auto scroll, and every release restarts it even if it was
            // not running before; startAutoScroll still refuses when there is at most one item.
            if (action == MotionEvent.ACTION_DOWN && mIsAutoScroll) {
                stopAutoScroll();
            } else if (action == MotionEvent.ACTION_UP) {
                startAutoScroll();
            }
        }
        // Asks every ancestor not to intercept this gesture, so an enclosing scrolling container
        // does not take the horizontal swipes.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSliderItemsChanged() {
        if (mIndicator != null) {
            mIndicator.notifyDataSetChanged();
        }
    }

    /**
     * 传入循环滚动的结点数据{@link ItemData}, 跳转到对应的链接页。
     *
     * @param items <p/>
     *              {@link ItemData#sourceUrl}: 跳转地址<p/>
     *              {@link ItemData#drawableRes}: 图片资源id<p/>
     *              {@link ItemData#drawableUrl}: 图片地址url<p/>
     */
    public void setLoopItems(List<ItemData> items) {
        // A null or empty list is ignored, so the items already shown stay.
        if (items != null && !items.isEmpty()) {
            mAdapter.setItems(items);
        }
    }

    /**
     * 开始自动循环滚动
     */
    public void startAutoScroll() {
        // Needs at least two items; otherwise nothing is scheduled and mIsAutoScroll is left
        // unchanged.
        if (mAdapter.getCount() > 1) {
            mIsAutoScroll = true;
            sendScrollMessage(interval);
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        mIsAutoScroll = false;
        // Removing the pending message breaks the chain, since only handleMessage posts the next
        // one.
        mScrollHandler.removeMessages(MSG_WHAT);
    }

    /**
     * 设置滚动动画时长的倍数
     */
    public void setScrollFactor(double factor) {
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(factor);
        }
    }

    public static final int MSG_WHAT = 0;

    /**
     * Static with a weak reference so queued messages do not keep the layout alive; once the
     * layout is collected nothing is reposted and the chain ends. It uses the looper of the thread
     * that builds the layout.
     */
    private static class ScrollHandler extends Handler {
        WeakReference<LoopSliderLayout> mLayoutWeakReference;

        public ScrollHandler(LoopSliderLayout loopSliderLayout) {
            mLayoutWeakReference = new WeakReference<>(loopSliderLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT:
                    LoopSliderLayout loopSliderLayout = mLayoutWeakReference.get();
                    if (loopSliderLayout != null) {
                        loopSliderLayout.scrollOnce();
                        loopSliderLayout.sendScrollMessage(loopSliderLayout.interval);
                    }
                    break;
            }
        }
    }

    /**
     * scroll only once
     */
    private void scrollOnce() {
        PagerAdapter adapter = mSliderViewPager.getAdapter();
        int currentItem = mSliderViewPager.getCurrentItem();
        // getAdapter returns the real adapter, so this is the real item count, not the wrapper's.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        if (direction == LEFT) {
            --currentItem;
        } else {
            ++currentItem;
        }
        // The target is a real index one step away, possibly -1 or the real count; the pager's
        // setCurrentItem maps it through the wrapper's toInnerPosition, so with 3 items at item 2,
        // RIGHT asks for 3.
        mSliderViewPager.setCurrentItem(currentItem, true);
    }

    private void sendScrollMessage(long delayTimeInMills) {
        /** remove messages before, keeps one message is running at most **/
        mScrollHandler.removeMessages(MSG_WHAT);
        // The delay counts from now, so a restart on touch release puts the next move a full
        // interval away.
        mScrollHandler.sendEmptyMessageDelayed(MSG_WHAT, delayTimeInMills);
    }
}
