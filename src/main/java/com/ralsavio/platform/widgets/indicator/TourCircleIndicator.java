/*
 * Circle indicator that shows one dot fewer than its parent class counts.
 */
package com.ralsavio.platform.widgets.indicator;

import android.content.Context;
import android.util.AttributeSet;

public class TourCircleIndicator extends CircleIndicator {
    @Override
    public int getIndicatorCount() {
        int count = super.getIndicatorCount();
        // Zero stays zero instead of becoming -1; any other count drops one page, so 5 becomes 4.
        return count == 0 ? 0 : count - 1;
    }

    public TourCircleIndicator(Context context) {
        super(context);
    }

    public TourCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TourCircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
