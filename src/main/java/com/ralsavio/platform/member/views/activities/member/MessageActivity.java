/*
 * Shows the in-site message list: the base SingleFragmentActivity hosts the MessageFragment
 * returned by onCreateFragment. This activity sets the screen title after the base onCreate and
 * answers true to needAuth.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralsavio.platform.member.views.activities.SingleFragmentActivity;
import com.ralsavio.platform.member.views.fragments.member.MessageFragment;

/*站内消息*/
public class MessageActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("站内消息");
    }

    @Override
    public boolean needAuth() {
        return true;
    }

    @Override
    public Fragment onCreateFragment() {
        return new MessageFragment();
    }
}
