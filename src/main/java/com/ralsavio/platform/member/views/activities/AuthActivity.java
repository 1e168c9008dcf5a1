/*
 * Sends a user who is not logged in toward the login page before running the base activity's
 * creation; screens that need a login extend it.
 */
package com.ralsavio.platform.member.views.activities;

import android.os.Bundle;

import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.utils.AuthUtil;

/**
 * auth all activities
 */
public class AuthActivity extends BaseActivity{

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Creation still goes ahead after the launch, because nothing here returns early or finishes
    // this activity.
    if(!AuthUtil.isLogin()){
      ActivityLauncher.goLoginPage(this);
    }

    super.onCreate(savedInstanceState);
  }
}
