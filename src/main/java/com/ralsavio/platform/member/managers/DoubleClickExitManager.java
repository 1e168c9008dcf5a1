/*
 * Implements press-back-twice-to-exit. The first back press shows a toast and opens a two-second
 * window, and a second press inside that window exits through ActivityLifecycleManager. The
 * isOnKeyBacking flag is set by onKeyDown and cleared by onBackTimeRunnable, which runs on a
 * main-looper Handler.
 */
package com.ralsavio.platform.member.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

public class DoubleClickExitManager {
    private boolean isOnKeyBacking;
    private Handler mHandler;
    private Toast mBackToast;
    private final Context mContext;

    public DoubleClickExitManager(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOnKeyBacking) {
                // The pending reset is removed before exiting so it does not fire afterwards.
                mHandler.removeCallbacks(onBackTimeRunnable);
                if (mBackToast != null) {
                    mBackToast.cancel();
                }
                // 第二次按返回键，退出应用
                ActivityLifecycleManager.getInstance().AppExit();
                handled = true;
            }
            else {
                isOnKeyBacking = true;
                // The toast is created once and reused on later first presses.
                if (mBackToast == null) {
                    mBackToast = Toast.makeText(mContext, "再按一次退出星河平台", Toast.LENGTH_SHORT);
                }
                mBackToast.show();
                // With a 2000 ms window, a press at 1.5 s exits, while a press at 2.5 s finds the
                // flag cleared and starts a new window.
                mHandler.postDelayed(onBackTimeRunnable, 2000);
                handled = true;
            }
        }
        // Keys other than back return false, leaving them to the caller.
        return handled;
    }

    public Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            if (mBackToast!=null) {
                mBackToast.cancel();
            }
        }
    };

}
