/*
 * Supplies three tour pages and the background drawable for each.
 */
package com.ralsavio.platform.member.views.activities.tour;

import com.ralsavio.platform.member.R;

/**
 * 欢迎页
 */
public class AppTourActivity extends AbsAppTourActivity {

	@Override
	public int getPageSize() {
		return 3;
	}

	@Override
	public int getPageBackground(int position) {
		switch (position) {
			case 0:
				return R.drawable.tour01;
			case 1:
				return R.drawable.tour02;
			case 2:
				return R.drawable.tour03;
		}

		// Any position outside 0 to 2 gets -1 instead of a drawable id.
		return -1;
	}
}
