package com.ralsavio.platform.member.views.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.views.adapters.SimplePagerAdapter;

import java.util.List;

/**
 * Activity with a toolbar and tabbed pages. Subclasses give the pages in onCreatePagers, each
 * with its fragment instance and its tab title under "fragment_param_title" in args.
 */
public abstract class BasePagerActivity extends BaseActivity {

    protected ViewPager mViewPager;

    protected SimplePagerAdapter mPagerAdapter;

    public boolean needAuth() {
        return false;
    }

    /**
     * how many pages on each side of the current one are kept alive.
     *
     * @return 1, the ViewPager default
     */
    public int getOffscreenPage() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in SingleFragmentActivity: the login page opens over this one, which is still built.
        if (needAuth()) {
            if (!AuthUtil.isLogin()) {
                ActivityLauncher.goLoginPage(this);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_pager);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new SimplePagerAdapter(getSupportFragmentManager());
        mPagerAdapter.setFragments(onCreatePagers());
        mViewPager.setOffscreenPageLimit(getOffscreenPage());
        mViewPager.setAdapter(mPagerAdapter);
    }

    public abstract List<FragmentParam> onCreatePagers();
}
