package com.ralsavio.platform.member.views.activities.tour;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.fragments.tour.AppTourFinalFragment;
import com.ralsavio.platform.member.views.fragments.tour.AppTourNormalFragment;
import com.ralsavio.platform.widgets.indicator.PagerIndicator;

/**
 * App tour: getPageSize() pages with the given backgrounds, then one final page. Reaching the
 * final page closes the tour, which uncovers the page that started it (MainActivity, on Home).
 */
public abstract class AbsAppTourActivity extends AppCompatActivity {

    private ViewPager mViewPager;

    /**
     * @return count of the pages before the final one
     */
    public abstract int getPageSize();

    /**
     * @return the background drawable of the page, or -1 for none
     */
    public abstract int getPageBackground(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_tour);

        mViewPager = (ViewPager) findViewById(R.id.tour_view_pager);
        mViewPager.setAdapter(new TourPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == getPageSize()) {
                    finish();
                }
            }
        });
        // TourCircleIndicator shows no dot for the final page.
        ((PagerIndicator) findViewById(R.id.tour_indicator)).setViewPager(mViewPager);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private class TourPagerAdapter extends FragmentPagerAdapter {

        TourPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == getPageSize()) {
                return AppTourFinalFragment.newInstance(position);
            }
            return AppTourNormalFragment.newInstance(getPageBackground(position));
        }

        @Override
        public int getCount() {
            return getPageSize() + 1;
        }
    }
}
