/*
 * Counts down whole seconds toward an end time and redraws once a second as the prefix followed by
 * hours, minutes and seconds with Chinese unit characters. setEndTime turns the end time into
 * seconds left. start() draws that value and queues the first tick on a private handler. Each tick
 * either decrements and redraws or, once the count is at zero or the state is done, ends the
 * countdown and calls the end listener. The handler holds the view weakly, and sendCountDownMsg
 * keeps at most one tick queued.
 */
package com.ralsavio.platform.member.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class CountdownTextView extends TextView {
    static final int ONE_DAY = 24 * 3600;
    static final int ONE_HOUR = 3600;
    static final int ONE_MIN = 60;

    static final int STATE_UNDONE = 0;
    static final int STATE_DONE = 1;

    static final int MSG_WHAT = 110;

    private int state = STATE_UNDONE;
    private String prefix = "";

    private int remainingTime = 0;

    private CountDownHandler mCountDownHandler = new CountDownHandler(this);

    private OnTimeEndListener mOnTimeEndListener;

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Seconds left are end minus now, both cut to whole seconds and the difference cast to int. A
     * null date, or an end that is not after now, leaves remainingTime at its previous value, so a
     * later start() counts from whatever was there.
     */
    public void setEndTime(Date endDateTime) {
        if (endDateTime != null) {
            long end = endDateTime.getTime() / 1000;
            long now = (System.currentTimeMillis()) / 1000;
            if (end > now) {
                remainingTime = (int) (end - now);
            }
        }
    }

    /**
     * The current value is drawn at once and the first tick comes a second later. When the count
     * starts at 0, the end listener fires after that one second. A view whose countdown has ended
     * counts down again.
     */
    public void start() {
        state = STATE_UNDONE;
        setRemainingTime();
        sendCountDownMsg(1000);
    }

    /**
     * Hours are not folded into days, so 90000 seconds shows 25 hours. For example, 3725 gives
     * hour 1, remain 125, min 2 and sec 5, drawn as the prefix then 1, the hour unit, 2, the
     * minute unit, 5 and the second unit. Under a minute the hour and minute fields are written as
     * literal zeros.
     */
    private void setRemainingTime() {
        StringBuilder timeLeft = new StringBuilder(prefix);

        if (remainingTime < ONE_MIN) {
            timeLeft.append("0小时0分").append(remainingTime).append("秒");
        } else if (remainingTime < ONE_HOUR) {
            int min = remainingTime / ONE_MIN;
            int sec = remainingTime % ONE_MIN;

            timeLeft.append("0小时").append(min).append("分").append(sec).append("秒");
        } else {
            int hour = remainingTime / ONE_HOUR;
            int remain = remainingTime - (hour * ONE_HOUR);
            int min = remain / ONE_MIN;
            int sec = remain % ONE_MIN;

            timeLeft.append(hour).append("小时").append(min).append("分").append(sec).append("秒");
        }

        setText(timeLeft.toString());
    }

    /**
     * Pending ticks are removed first, so calling start() again does not queue a second tick and
     * double the rate.
     */
    private void sendCountDownMsg(long delayTimeInMills) {
        mCountDownHandler.removeMessages(MSG_WHAT);
        mCountDownHandler.sendEmptyMessageDelayed(MSG_WHAT, delayTimeInMills);
    }

    private void stopCountDownMsg() {
        mCountDownHandler.removeMessages(MSG_WHAT);
    }

    /**
     * No new tick is queued here, so updates stop and the text keeps the last value drawn.
     */
    private void countingEnd() {
        state = STATE_DONE;

        stopCountDownMsg();

        if (mOnTimeEndListener != null) {
            mOnTimeEndListener.onTimeEnd();
        }
    }

    /**
     * Traced from 2: start draws 2, the ticks at one and two seconds draw 1 and 0, and the tick at
     * three seconds finds 0 and ends the count.
     */
    private void countingDown() {
        remainingTime--;

        setRemainingTime();

        sendCountDownMsg(1000);
    }

    /**
     * The new prefix appears only at the next redraw, by start() or a tick. A null prefix makes
     * that redraw throw, since a StringBuilder cannot be built from null.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setOnTimeEndListener(OnTimeEndListener onTimeEndListener) {
        mOnTimeEndListener = onTimeEndListener;
    }

    /**
     * The handler is created with the view, so it is bound to the looper of the thread that
     * constructs the view, and ticks run there. The weak reference lets the view be collected
     * while a tick is queued. If it has been collected, the tick is dropped and no further tick is
     * queued.
     */
    private static class CountDownHandler extends Handler {

        private WeakReference<CountdownTextView> mViewWeakReference;

        public CountDownHandler(CountdownTextView view) {
            mViewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_WHAT:
                    CountdownTextView view = mViewWeakReference.get();
                    if (view != null) {
                        if (view.state == STATE_DONE || view.remainingTime <= 0) {
                            view.countingEnd();
                        } else {
                            view.countingDown();
                        }
                    }
                    break;
            }
        }
    }

    public interface OnTimeEndListener {
        void onTimeEnd();
    }
}
