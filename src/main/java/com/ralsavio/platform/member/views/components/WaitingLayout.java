/*
 * A waiting indicator that pairs a rotating image with a tip text and a CountingTextView, all
 * inflated from one layout. startAnim() and stopAnim() drive the rotation and the counter
 * together, so callers toggle both with one call.
 */
package com.ralsavio.platform.member.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.widgets.CountingTextView;

public class WaitingLayout extends RelativeLayout {

    private ImageView waiting;
    private TextView waitingTip;
    private CountingTextView mCountingTextView;

    private Animation mAnimation;

    public WaitingLayout(Context context) {
        this(context, null);
    }

    public WaitingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_waiting_layout, this);

        initUi();

        // Loaded once here and reused by every startAnim() call.
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
        // A linear interpolator keeps the rotation at constant speed instead of easing in and out
        // on each turn.
        mAnimation.setInterpolator(new LinearInterpolator());
    }

    private void initUi() {
        waiting = (ImageView) findViewById(R.id.waiting);
        waitingTip = (TextView) findViewById(R.id.waiting_tip);
        mCountingTextView = (CountingTextView) findViewById(R.id.counting);
    }

    public void setTip(String msg) {
        waitingTip.setText(msg);
    }

    public void startAnim() {
        waiting.startAnimation(mAnimation);
        mCountingTextView.start();
    }

    public void stopAnim() {
        // Clearing detaches the animation from the image so the rotation stops at once.
        waiting.clearAnimation();
        mCountingTextView.stop();
    }

    /**
     * Exposed so callers can reach the counter directly, beyond starting and stopping it.
     */
    public CountingTextView getCountingTextView() {
        return mCountingTextView;
    }

}
