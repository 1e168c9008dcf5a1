/*
 * Pager adapter that builds a SliderView page for each ItemData, forwards page clicks to a single
 * item-click listener and announces item replacements. setItems swaps the list and calls
 * notifyDataSetChanged, which updates the base adapter first and then calls each
 * OnSliderItemsChangedListener in the order it was registered.
 */
package com.ralsavio.platform.widgets.loopslider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：PagerAdapter
 */
public class SliderPagerAdapter extends PagerAdapter
        implements SliderView.SliderImageLoadCallBack,
        SliderView.OnSliderClickListener {
    Context mContext;
    List<ItemData> mSliderItems;
    /**
     * addOnDataSetChangedListener skips duplicates; entries are only ever added.
     */
    List<OnSliderItemsChangedListener> mOnSliderItemsChangedListener;
    OnSliderItemClickListener mOnSliderItemClickListener;

    public SliderPagerAdapter(Context context) {
        mContext = context;
        mSliderItems = new ArrayList<>();
        mOnSliderItemsChangedListener = new ArrayList<>();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOuterDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // A fresh SliderView is built for every instantiation and this adapter then becomes its
        // click listener and load callback; its first getView inflates the page and starts the
        // image load, and the second returns the same view.
        ItemData item = mSliderItems.get(position);
        final SliderView sliderView =
                SliderView.createBuilder(mContext)
                        .loopItem(item)
                        .build();
        sliderView.setSliderImageLoadCallBack(this);
        sliderView.setOnSliderClickListener(this);
        container.addView(sliderView.getView());
        // The page object is the view itself, which is why isViewFromObject compares by identity
        // and destroyItem casts it back to View.
        return sliderView.getView();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    /**
     * Image load events are accepted but ignored.
     */
    @Override
    public void onSliderImageLoadStart(SliderView target) {

    }

    @Override
    public void onSliderImageLoadComplete(SliderView target) {

    }

    @Override
    public void onSliderImageLoadFail(SliderView target) {

    }

    @Override
    public void onSliderClick(SliderView slider) {
        if (mOnSliderItemClickListener != null) {
            mOnSliderItemClickListener.onSliderItemClick(slider.getItem());
        }
    }

    public void setItems(List<ItemData> items) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // have no effect until setItems runs again.
        mSliderItems.clear();
        mSliderItems.addAll(items);
        notifyDataSetChanged();
    }

    public void addOnDataSetChangedListener(OnSliderItemsChangedListener listener) {
        if (!mOnSliderItemsChangedListener.contains(listener)) {
            mOnSliderItemsChangedListener.add(listener);
        }
    }

    private void notifyOuterDataSetChanged() {
        if (mOnSliderItemsChangedListener != null) {
            for (OnSliderItemsChangedListener onSliderItemsChangedListener : mOnSliderItemsChangedListener) {
                onSliderItemsChangedListener.onSliderItemsChanged();
            }
        }
    }

    public OnSliderItemClickListener getOnSliderItemClickListener() {
        return mOnSliderItemClickListener;
    }

    public void setOnSliderItemClickListener(OnSliderItemClickListener onSliderItemClickListener) {
        mOnSliderItemClickListener = onSliderItemClickListener;
    }
}
