package com.ralsavio.platform.member.managers.async;

import android.os.Handler;
import android.os.Looper;

/**
 * A task for SimpleExecutor: doInBackground runs on a worker thread, then onFinish runs on the main
 * thread. onFinish gets true when the task was cancelled, that is when doInBackground threw.
 */
public abstract class SimpleRunnable implements Runnable {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public abstract void doInBackground();

    public abstract void onFinish(boolean canceled);

    @Override
    public final void run() {
        boolean canceled = false;
        try {
            doInBackground();
        } catch (RuntimeException e) {
            canceled = true;
        }

        final boolean result = canceled;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFinish(result);
            }
        });
    }
}
