/*
 * A button that asks its listener to send an SMS code and then runs a 60-second countdown on its
 * own label. The caller calls countingStart() once sending succeeds. From then on a Handler
 * message fires each second and each tick lowers remainingTime and shows it. The tick after zero
 * restores the idle label, re-enables the button and calls onCountdownEnd().
 */
package com.ralsavio.platform.member.views.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ralsavio.platform.member.R;

import java.lang.ref.WeakReference;

public class SendSmsCodeButton extends Button implements View.OnClickListener {

    /**
     * Values of state; a click reaches the listener only while AVAILABLE.
     */
    private static final int AVAILABLE = 1;
    private static final int WAITING = 2;

    private static final int MSG_WHAT = 0;

    private static final int WAIT_TIME = 60;

    private int state = AVAILABLE;

    private int remainingTime; // 剩余时间

    private CountDownHandler mCountDownHandler;
    private OnSendSmsCodeListener mOnSendSmsCodeListener;

    public SendSmsCodeButton(Context context) {
        this(context, null);
    }

    public SendSmsCodeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendSmsCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(getResources().getColor(R.color.black));
        setText("发送验证码");
        setBackgroundDrawable(getResources().getDrawable(R.drawable.button_default_with_empty_fill));
        setInputType(InputType.TYPE_CLASS_NUMBER);

        mCountDownHandler = new CountDownHandler(this);
    }

    @Override
    public void onClick(View v) {
        // A click only requests a send; the countdown waits for countingStart(), so a failed send
        // leaves the button usable.
        if (state == AVAILABLE && mOnSendSmsCodeListener != null)
            mOnSendSmsCodeListener.sendSmsCode();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered on attach, so this replaces any click listener set on the button before it
        // joins a window.
        setOnClickListener(this);
    }

    /**
     * Trace: the label reads 60 now, 59 after one second, down to 0 after sixty seconds; the tick
     * at sixty-one seconds ends the countdown.
     */
    public void countingStart() {

        state = WAITING;

        remainingTime = WAIT_TIME;

        setRemainingTime();

        setEnabled(false);

        sendCountDownMsg(1000);

    }

    private void countingEnd() {

        state = AVAILABLE;

        setText("发送验证码");

        setEnabled(true);

        stopCountDownMsg();

        if (null != mOnSendSmsCodeListener)
            mOnSendSmsCodeListener.onCountdownEnd();

    }

    private void countingDown() {

        remainingTime--;

        setRemainingTime();

        sendCountDownMsg(1000);

    }

    private void setRemainingTime() {
        setText(String.format("重新发送(%d)", remainingTime));
    }

    private void sendCountDownMsg(long delayTimeInMills) {

        // Removing first keeps at most one tick queued, so a second countingStart() restarts the
        // count instead of running two timers.
        mCountDownHandler.removeMessages(MSG_WHAT);
        // 延迟指定时间后再发送空消息
        mCountDownHandler.sendEmptyMessageDelayed(MSG_WHAT, delayTimeInMills);

    }

    private void stopCountDownMsg() {
        mCountDownHandler.removeMessages(MSG_WHAT);
    }

    public void setOnSendSmsCodeListener(OnSendSmsCodeListener onSendSmsCodeListener) {
        mOnSendSmsCodeListener = onSendSmsCodeListener;
    }

    public interface OnSendSmsCodeListener {
        void sendSmsCode();
        void onCountdownEnd();
    }

    private static class CountDownHandler extends Handler {

        /**
         * Held weakly so a queued delayed message does not keep the button alive; once it is
         * collected, ticks are ignored and the chain stops.
         */
        private WeakReference<SendSmsCodeButton> mButtonWeakReference;

        public CountDownHandler(SendSmsCodeButton button) {
            mButtonWeakReference = new WeakReference<>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_WHAT) {
                SendSmsCodeButton button = mButtonWeakReference.get();
                if (button == null)
                    return;

                // Zero has already been shown for a full second here; otherwise one more second is
                // counted and the next tick queued.
                if (button.state == WAITING && button.remainingTime == 0)
                    button.countingEnd();
                else
                    button.countingDown();
            }
        }

    }

}
