package com.ralsavio.platform.widgets.loopslider;

public interface OnSliderItemClickListener {
    void onSliderItemClick(ItemData item);
}
