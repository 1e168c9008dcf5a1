/*
 * Hosts ExperienceFundFragment as the single fragment of a SingleFragmentActivity, building a new
 * instance on each onCreateFragment call.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.support.v4.app.Fragment;

import com.ralsavio.platform.member.views.activities.SingleFragmentActivity;
import com.ralsavio.platform.member.views.fragments.member.ExperienceFundFragment;

/*体验金列表*/
public class ExperienceFundActivity extends SingleFragmentActivity {
    @Override
    public Fragment onCreateFragment() {
        return new ExperienceFundFragment();
    }
}
