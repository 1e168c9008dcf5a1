/*
 * Combines a looping image slider with three grid buttons. A placeholder image shows until the
 * first non-empty slider list arrives. updateSliders then hides the placeholder, shows the slider
 * and hands it the list. Taps on the three grid cells are mapped by id to the left, centre and
 * right callbacks of one OnButtonsClickListener. Slider item taps and auto-scroll calls are passed
 * straight to the LoopSliderLayout.
 */
package com.ralsavio.platform.member.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.widgets.loopslider.ItemData;
import com.ralsavio.platform.widgets.loopslider.LoopSliderLayout;
import com.ralsavio.platform.widgets.loopslider.OnSliderItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LoopSliderWithGridButtons extends RelativeLayout implements View.OnClickListener {

    private ImageView placeHolder;
    private LoopSliderLayout mSliderLayout;

    private RelativeLayout newer;
    private RelativeLayout redBag;
    private RelativeLayout freeExperience;

    /**
     * The same list instance is handed to the slider on every change. It is cleared and refilled,
     * never replaced.
     */
    private List<ItemData> mSliderPages;

    private OnButtonsClickListener mOnButtonsClickListener;

    public LoopSliderWithGridButtons(Context context) {
        this(context, null);
    }

    public LoopSliderWithGridButtons(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopSliderWithGridButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_loop_slider_with_btns, this);

        placeHolder = (ImageView) findViewById(R.id.place_holder);
        mSliderLayout = (LoopSliderLayout) findViewById(R.id.loop_slider);
        newer = (RelativeLayout) findViewById(R.id.newer_grid);
        redBag = (RelativeLayout) findViewById(R.id.red_envelope_grid);
        freeExperience = (RelativeLayout) findViewById(R.id.experience_grid);

        // These listeners are bound once in the constructor. The callback they forward to is read
        // on each click, so it can be set or changed at any time.
        newer.setOnClickListener(this);
        redBag.setOnClickListener(this);
        freeExperience.setOnClickListener(this);

        mSliderPages = new ArrayList<>();
    }

    private void notifySliderChanged() {
        mSliderLayout.setLoopItems(mSliderPages);
    }

    public void updateSliders(List<ItemData> newSliders) {
        // Null or empty input is ignored, so this method cannot switch the view back to the
        // placeholder once sliders are shown.
        if (newSliders != null && !newSliders.isEmpty()) {
            // The caller's items are copied, so later changes to the caller's list reach the
            // slider only through another updateSliders call.
            mSliderPages.clear();
            mSliderPages.addAll(newSliders);

            placeHolder.setVisibility(GONE);
            mSliderLayout.setVisibility(VISIBLE);

            notifySliderChanged();
        }
    }

    public void startSliderAutoScroll() {
        mSliderLayout.startAutoScroll();
    }

    public void stopSliderAutoScroll() {
        mSliderLayout.stopAutoScroll();
    }

    public void setSliderItemDelegate(OnSliderItemClickListener listener) {
        mSliderLayout.setSliderItemDelegate(listener);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, grid taps are ignored.
        if (mOnButtonsClickListener != null) {
            switch (v.getId()) {
                case R.id.newer_grid:
                    mOnButtonsClickListener.onLeftButtonClick();
                    break;
                case R.id.red_envelope_grid:
                    mOnButtonsClickListener.onCenterButtonClick();
                    break;
                case R.id.experience_grid:
                    mOnButtonsClickListener.onRightButtonClick();
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnButtonsClickListener {
        public void onLeftButtonClick();
        public void onCenterButtonClick();
        public void onRightButtonClick();
    }

    public void setOnButtonsClickListener(OnButtonsClickListener onButtonsClickListener) {
        this.mOnButtonsClickListener = onButtonsClickListener;
    }
}
