/*
 * Counts elapsed seconds up by one every second and shows them as a bracketed clock such as
 * (01:02:05). start() draws the current count and queues a tick on a private handler. Each tick
 * increments, redraws, queues the next tick and then reports the new count to the listener, and
 * stop() removes the queued tick. The count survives stop(), so start() resumes where it left off,
 * while restart() begins again from zero. The handler holds the view weakly, and at most one tick
 * is queued at a time.
 */
package com.ralsavio.platform.member.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CountingTextView extends TextView {
    static final int ONE_HOUR = 3600;
    static final int TEN_HOUR = 10 * 3600;
    static final int ONE_MIN = 60;
    static final int TEN_MIN = 10 * 60;

    static final int MSG_WHAT = 110;

    /**
     * Elapsed whole seconds; only restart() sets it back to zero.
     */
    private int durationTime = 0;

    private CountingHandler mCountingHandler = new CountingHandler(this);

    private OnTimeGoingListener mOnTimeGoingListener;

    public CountingTextView(Context context) {
        this(context, null);
    }

    public CountingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void restart() {
        durationTime = 0;
        start();
    }

    /**
     * The first increment comes one second after this call, so starting from zero the first report
     * to the listener is 1.
     */
    public void start() {
        setDurationTime();
        sendCountingMsg(1000);
    }

    public void stop() {
        stopCountingMsg();
    }

    /**
     * Removing first keeps repeated start() calls from stacking ticks.
     */
    private void sendCountingMsg(long delayTimeInMills) {
        mCountingHandler.removeMessages(MSG_WHAT);
        mCountingHandler.sendEmptyMessageDelayed(MSG_WHAT, delayTimeInMills);
    }

    private void stopCountingMsg() {
        mCountingHandler.removeMessages(MSG_WHAT);
    }

    /**
     * The next tick is queued before the listener runs, so a listener that calls stop() cancels it
     * and counting halts after this report.
     */
    private void counting() {
        durationTime++;

        setDurationTime();

        sendCountingMsg(1000);

        if (mOnTimeGoingListener != null) {
            mOnTimeGoingListener.onTimeGoing(durationTime);
        }
    }

    /**
     * Below ten hours the hour gets a leading zero. From ten hours on it is written as is and can
     * run past two digits. For example, 5 gives (00:00:05), 75 gives min 1 and sec 15, shown as
     * (00:01:15), 3725 gives (01:02:05), and 100000 gives hour 27, min 46 and sec 40, shown as
     * (27:46:40).
     */
    private void setDurationTime() {
        StringBuilder timeLeft = new StringBuilder();

        if (durationTime < 10) {
            timeLeft.append("(00:00:0").append(durationTime).append(")");
        } else if (durationTime < ONE_MIN) {
            timeLeft.append("(00:00:").append(durationTime).append(")");
        } else if (durationTime < TEN_MIN) {
            int min = durationTime / ONE_MIN;
            int sec = durationTime % ONE_MIN;

            timeLeft.append("(00:0").append(min).append(":");
            if(sec < 10) {
                timeLeft.append("0").append(sec);
            } else {
                timeLeft.append(sec);
            }
            timeLeft.append(")");

        } else if (durationTime < TEN_HOUR) {
            int hour = durationTime / ONE_HOUR;
            int min = (durationTime - hour * ONE_HOUR) / ONE_MIN;
            int sec = (durationTime - hour * ONE_HOUR - min * ONE_MIN) % ONE_MIN;

            timeLeft.append("(0").append(hour).append(":");
            if(min < 10) {
                timeLeft.append("0").append(min);
            } else {
                timeLeft.append(min);
            }
            timeLeft.append(":");
            if(sec < 10) {
                timeLeft.append("0").append(sec);
            } else {
                timeLeft.append(sec);
            }
            timeLeft.append(")");
        } else {
            int hour = durationTime / ONE_HOUR;
            int min = (durationTime - hour * ONE_HOUR) / ONE_MIN;
            int sec = (durationTime - hour * ONE_HOUR - min * ONE_MIN) % ONE_MIN;

            timeLeft.append("(").append(hour).append(":");
            if(min < 10) {
                timeLeft.append("0").append(min);
            } else {
                timeLeft.append(min);
            }
            timeLeft.append(":");
            if(sec < 10) {
                timeLeft.append("0").append(sec);
            } else {
                timeLeft.append(sec);
            }
            timeLeft.append(")");
        }

        setText(timeLeft.toString());
    }


    public void setOnTimeGoingListener(OnTimeGoingListener onTimeGoingListener) {
        mOnTimeGoingListener = onTimeGoingListener;
    }

    /**
     * The handler is bound to the looper of the thread that builds the view. If the view has been
     * collected, the tick is dropped and counting ends.
     */
    private static class CountingHandler extends Handler {

        private WeakReference<CountingTextView> mViewWeakReference;

        public CountingHandler(CountingTextView view) {
            mViewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_WHAT:
                    CountingTextView view = mViewWeakReference.get();
                    if (view != null) {
                        view.counting();
                    }
                    break;
            }
        }
    }

    public interface OnTimeGoingListener {
        public void onTimeGoing(int time);
    }
}
