/*
 * Uses a plain TextView as the pull-to-refresh header and changes its text on each status that
 * onStatusChanged receives. When a refresh completes, the current time is stored in a private
 * SharedPreferences file under mLastUpdateKey. showText appends that stored time whenever a key is
 * set and a time has been saved.
 */
package com.ralsavio.platform.widgets.refresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带文字头部的下拉刷新容器, 头部显示下拉状态和上次更新时间
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private static final String PREF_LAST_UPDATE = "ptr_last_update";

    private TextView mHeaderText;
    /**
     * 上次更新时间按所属页面(类名)分别保存
     */
    private String mLastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mHeaderText.setPadding(0, padding, 0, padding);
        setHeaderView(mHeaderText);
        showText("下拉刷新");
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        // The key is the class name, so every instance of the same class shares one stored time;
        // object must not be null.
        mLastUpdateKey = object.getClass().getName();
        // Redrawn so a time already saved for this key shows at once.
        showText("下拉刷新");
    }

    @Override
    protected void onStatusChanged(int status) {
        switch (status) {
            case STATUS_PULL:
                showText("下拉刷新");
                break;
            case STATUS_RELEASE:
                showText("松开刷新");
                break;
            case STATUS_REFRESHING:
                showText("正在刷新...");
                break;
            case STATUS_COMPLETE:
                if (mLastUpdateKey != null) {
                    // apply updates the in-memory preferences immediately, so the showText below
                    // already reads the new time.
                    prefs().edit().putLong(mLastUpdateKey, System.currentTimeMillis()).apply();
                }
                showText("下拉刷新");
                break;
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREF_LAST_UPDATE, Context.MODE_PRIVATE);
    }

    private void showText(String text) {
        // A value of 0 stands for no saved time, and the plain text is shown alone.
        long last = mLastUpdateKey == null ? 0 : prefs().getLong(mLastUpdateKey, 0);
        if (last > 0) {
            // Month-day and 24-hour time, formatted in the default locale and time zone.
            text += "\n上次更新: " + new SimpleDateFormat("MM-dd HH:mm").format(new Date(last));
        }
        mHeaderText.setText(text);
    }
}
