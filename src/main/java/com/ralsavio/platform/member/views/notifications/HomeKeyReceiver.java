/*
 * Watches the system broadcast that closes system dialogs and reads its "reason" extra. When the
 * reason is the home key, the assist gesture or the lock, it calls setUnlocked(false) on the
 * shared AppContext instance.
 */
package com.ralsavio.platform.member.views.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.utils.StringUtil;

public class HomeKeyReceiver extends BroadcastReceiver {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
	private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (StringUtil.equal(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			// The recent-apps reason leaves the unlocked flag as it is. Any reason matching none
			// of the four constants changes nothing either.
			if (StringUtil.equal(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
				AppContext.instance().setUnlocked(false);
				// Home
			} else if (StringUtil.equal(reason, SYSTEM_DIALOG_REASON_RECENT_APPS)) {
				// List
			} else if (StringUtil.equal(reason, SYSTEM_DIALOG_REASON_ASSIST)) {
				AppContext.instance().setUnlocked(false);
			} else if (StringUtil.equal(reason, SYSTEM_DIALOG_REASON_LOCK)) {
				AppContext.instance().setUnlocked(false);
			}
		}
	}
}
