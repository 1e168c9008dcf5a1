/*
 * Shows a static page: it only inflates its layout on creation and adds nothing beyond
 * BaseActivity.
 */
package com.ralsavio.platform.member.views.activities.member.more;

import android.os.Bundle;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.activities.BaseActivity;

public class FeedbackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_more_about_us);
    }
}
