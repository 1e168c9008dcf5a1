package com.ralsavio.platform.widgets.loopslider;

public interface OnSliderItemsChangedListener {
    /**
     * 当slider item发生了变化
     */
    void onSliderItemsChanged();
}
