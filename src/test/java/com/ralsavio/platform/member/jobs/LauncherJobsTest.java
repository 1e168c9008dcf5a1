/*
 * Drives MainActivity in Robolectric the way a launcher intent starts it and checks four launcher
 * behaviours. The app tour starts on a first run and again when the stored version code is below
 * the installed one. The update check receives the activity. goToFragment hands its arguments to
 * the fragment already shown. Two Back presses within two seconds exit. Each test builds its
 * activities through launch() and back(), then reads results from Robolectric shadows of started
 * intents, toasts and the process. UpdateCheck replaces UmengUpdateAgent.update only in the test
 * that names it in @Config.
 */
package com.ralsavio.platform.member.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.TestServer;
import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.utils.GestureUtil;
import com.ralsavio.platform.member.utils.PrefUtil;
import com.ralsavio.platform.member.views.activities.GestureUnlockActivity;
import com.ralsavio.platform.member.views.activities.main.MainActivity;
import com.ralsavio.platform.member.views.activities.tour.AppTourActivity;
import com.ralsavio.platform.member.views.fragments.main.HomeFragment;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the launcher rests on (jobs.md Part 2 (a) 1-3): the app tour, the update check and double Back to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {

    /**
     * The test reads and writes the stored version code under key "version_code" in this
     * preferences file; the final assertion shows that a launch writes the installed code back
     * here.
     */
    private static final String VERSION_FILE = "com.ralsavio.member.center.version_file";

    @Test
    public void tourShowsOnFirstRunAndAfterAnUpgradeAndLandsOnHome() throws Exception {
        // A fresh test run has no stored version code, so this first launch counts as a first run
        // and must start the tour.
        ActivityController<MainActivity> c = launch();
        Intent tour = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AppTourActivity.class.getName(), tour.getComponent().getClassName());

        // three pages, then the final page closes the tour and uncovers the home tab
        c.pause().stop();
        // The tour is built from the very intent MainActivity started, after MainActivity is
        // paused and stopped as it would be behind the tour.
        AppTourActivity tourActivity = Robolectric.buildActivity(AppTourActivity.class, tour).setup().get();
        ViewPager pager = (ViewPager) tourActivity.findViewById(R.id.tour_view_pager);
        // Four adapter pages: moving to indexes 1 and 2 must leave the tour open, and only index
        // 3, the last, finishes it.
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 1; i < 3; i++) {
            pager.setCurrentItem(i);
            assertFalse(tourActivity.isFinishing());
        }
        pager.setCurrentItem(3);
        assertTrue(tourActivity.isFinishing());
        // Once the tour has finished, restarting and resuming MainActivity must show HomeFragment
        // in the content container.
        c.restart().resume();
        assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof HomeFragment);

        // the next start shows no tour; a start after an upgrade (a lower stored code) shows it again
        assertNull(shadowOf(launch().get()).getNextStartedActivity());
        Context app = c.get().getApplicationContext();
        int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // Storing current - 1 (e.g. 41 when the installed code is 42) makes the next launch look
        // like a start after an upgrade.
        PrefUtil.write(app, VERSION_FILE, "version_code", current - 1);
        assertEquals(AppTourActivity.class.getName(),
                shadowOf(launch().get()).getNextStartedActivity().getComponent().getClassName());
        // That launch also stores the installed code again, so the stored and installed codes
        // match as they did for the launch that showed no tour.
        assertEquals(current, PrefUtil.readInt(app, VERSION_FILE, "version_code", -1));
    }

    @Test
    @Config(shadows = UpdateCheck.class)
    public void theLauncherChecksForUpdates() {
        MainActivity main = launch().get();
        // The shadowed update receives the MainActivity instance itself.
        assertSame(main, UpdateCheck.sContext);
    }

    @Test
    public void aTabAddedWithoutArgumentsTakesThoseOfALaterSwitch() {
        MainActivity main = launch().get();
        FragmentParam param = new FragmentParam();
        param.cls = HomeFragment.class;
        param.args = new Bundle();
        param.args.putInt(FragmentParam.ARG_PAGER_CURRENT_ITEM, 1);
        // HomeFragment is already in the container from the launch, with no arguments; switching
        // to it again with pager item 1 must leave that argument on the fragment shown.
        main.goToFragment(param);
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertEquals(1, home.getArguments().getInt(FragmentParam.ARG_PAGER_CURRENT_ITEM));
    }

    @Test
    public void doubleBackWithinTwoSecondsExitsTheApp() {
        // A logged-in member with a gesture enabled is needed so that coming back after the Home
        // key brings up the gesture lock page.
        TestServer.loginNewMember();
        GestureUtil.setGestureEnabled();
        GestureUtil.setGesture("01258");
        ActivityController<MainActivity> c = launch();
        MainActivity main = c.get();

        // a press toasts; after 2 s the next press only toasts again
        int toasts = ShadowToast.shownToastCount();
        back(main);
        assertEquals("再按一次退出星河平台", ShadowToast.getTextOfLatestToast());
        // 2100 ms moves the main looper clock past the two-second window, so the second press
        // counts as a new first press: two toasts in all, and the activity stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(main);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // home key and back: the lock page (not tracked) comes on top; a second press there within 2 s
        // finishes the home page and ends the app
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop().restart().start();
        // Restarting after the Home key must start GestureUnlockActivity over MainActivity.
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(GestureUnlockActivity.class.getName(), lock.getComponent().getClassName());
        c.stop();
        GestureUnlockActivity lockPage = Robolectric.buildActivity(GestureUnlockActivity.class, lock).setup().get();
        // Back is pressed on the lock page. The first press must neither finish MainActivity nor
        // kill the process. The second press, within two seconds, must do both, as read through
        // ShadowProcess.
        back(lockPage);
        assertFalse(main.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
        back(lockPage);
        assertTrue(main.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * MainActivity started as a launcher starts it.
     */
    private static ActivityController<MainActivity> launch() {
        TestServer.SERVER.getPort();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, post-create, resume and visible, so callers get a resumed
        // activity.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    private static void back(Activity activity) {
        // Both the down and the up event are sent, as a real key press has both.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Records the context the update check was given.
     */
    @Implements(UmengUpdateAgent.class)
    public static class UpdateCheck {
        /**
         * Static because the shadowed method is static; update() sets it, and the update test
         * reads it.
         */
        static Context sContext;

        @Implementation
        protected static void update(Context context) {
            sContext = context;
        }
    }
}
