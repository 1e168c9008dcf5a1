/*
 * Supplies a new NoticeFragment as the fragment hosted by SingleFragmentActivity.
 */
package com.ralsavio.platform.member.views.activities;

import android.support.v4.app.Fragment;

import com.ralsavio.platform.member.views.fragments.NoticeFragment;

public class NoticeActivity extends SingleFragmentActivity {

  @Override public Fragment onCreateFragment() {
    return new NoticeFragment();
  }
}
