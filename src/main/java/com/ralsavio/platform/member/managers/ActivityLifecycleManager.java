package com.ralsavio.platform.member.managers;

import android.os.Process;

import com.ralsavio.platform.member.views.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the started activities and the one in front, so the app can close them all at exit.
 * BaseActivity adds itself in onStart, removes itself in onDestroy and is current between onResume
 * and onPause.
 */
public class ActivityLifecycleManager {

    private static ActivityLifecycleManager sInstance;

    private final List<BaseActivity> mActivities = new ArrayList<>();
    private BaseActivity mCurrentActivity;

    private ActivityLifecycleManager() {
    }

    public static synchronized ActivityLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifecycleManager();
        }
        return sInstance;
    }

    /**
     * onStart runs on every return to an activity, so an activity already tracked is not added
     * again.
     */
    public void addActivity(BaseActivity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(BaseActivity activity) {
        mActivities.remove(activity);
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    /**
     * null while no activity is in front.
     */
    public void setCurrentActivity(BaseActivity activity) {
        mCurrentActivity = activity;
    }

    /**
     * 退出应用: finishes every tracked activity, then ends the process, which also closes the
     * untracked ones (the gesture lock page calls this too).
     */
    public void AppExit() {
        // A copy, because finishing may call back into removeActivity.
        for (BaseActivity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
        mCurrentActivity = null;
        Process.killProcess(Process.myPid());
    }
}
