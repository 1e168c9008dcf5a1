/*
 * Shows the signed-in user's coupons in three pager tabs, unused, used and expired, each a
 * CouponFragment for one CouponStatus with its tab title passed in the page's argument bundle,
 * plus a menu item that opens a help web page.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.CouponStatus;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.views.activities.BasePagerActivity;
import com.ralsavio.platform.member.views.fragments.member.CouponFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BasePagerActivity {

    private static final int TAB_SIZE = 3;

    @Override
    public boolean needAuth() {
        return true;
    }

    @Override
    public int getOffscreenPage() {
        // One less than the tab count, here 2, which covers every page besides the visible one.
        return TAB_SIZE - 1;
    }

    @Override
    public List<FragmentParam> onCreatePagers() {
        // The loop index is the tab position: 0 unused, 1 used, 2 expired; each page gets a fresh
        // Bundle holding only its title.
        List<FragmentParam> pagers = new ArrayList<>(TAB_SIZE);
        for (int i = 0; i < TAB_SIZE; i++) {
            FragmentParam fragmentParam = new FragmentParam();
            fragmentParam.args = new Bundle();
            switch (i) {
                case 0:
                    fragmentParam.instance = CouponFragment.newInstance(CouponStatus.NOT_USE);
                    fragmentParam.args.putString(FragmentParam.ARG_TITLE, "未使用");
                    break;
                case 1:
                    fragmentParam.instance = CouponFragment.newInstance(CouponStatus.USED);
                    fragmentParam.args.putString(FragmentParam.ARG_TITLE, "已使用");
                    break;
                case 2:
                    fragmentParam.instance = CouponFragment.newInstance(CouponStatus.EXPIRED);
                    fragmentParam.args.putString(FragmentParam.ARG_TITLE, "已过期");
                    break;
            }

            pagers.add(fragmentParam);
        }
        return pagers;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coupon, menu);
        // Returning true shows the inflated coupon menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is handled here; other items fall through to the base class.
        if (item.getItemId() == R.id.action_help_coupon) {
            ActivityLauncher.goWebPage(this, "http://m.member-platform.example/portal/event/coupon.html");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
