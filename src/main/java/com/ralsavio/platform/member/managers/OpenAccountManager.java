/*
 * Gates purchases on the cached member's account setup. intercept checks, in order, for a mobile
 * number, then a name and ID card number, then a trade password, and shows a dialog for the first
 * one missing. The dialog's positive button opens the matching setup screen with a bundle from
 * prepareJumpBundle that records the calling activity's class name and its original bundle.
 * returnToSource later reads that bundle to reopen the caller.
 */
package com.ralsavio.platform.member.managers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.views.activities.auth.MobileCertificationActivity;
import com.ralsavio.platform.member.views.activities.auth.RealNameCertificationActivity;
import com.ralsavio.platform.member.views.activities.auth.SetTradePasswordActivity;

public class OpenAccountManager {

    /**
     * Returns true when it showed a dialog and false when all checks pass. Only the first failing
     * check prompts, so a member missing both a mobile number and a trade password sees only the
     * mobile prompt. A later call then catches the next gap.
     */
    public static boolean intercept(final Context context, final Bundle bundle) {
        boolean notAuth = false;

        // The checks use the cached member, so they see whatever was stored last.
        final Member cachedMember = MemberCache.readMember();
        if (StringUtil.isEmpty(cachedMember.getMobile())) {
            //没有认证手机号
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("您还没有认证手机号,只有认证过的用户才能购买")
                    .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // context and bundle are captured as finals so this handler, which
                            // runs after the user taps, can build the jump bundle at that moment.
                            ActivityLauncher.go(context,
                                    MobileCertificationActivity.class,
                                    prepareJumpBundle(context, bundle));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setCancelable(false)
                    .show();

            // The method returns as soon as show() does, without waiting for the user's choice.
            // setCancelable(false) means back presses and outside taps cannot dismiss the dialog,
            // so only its two buttons close it.
            notAuth = true;
        }
        else if (StringUtil.isEmpty(cachedMember.getName()) || StringUtil.isEmpty(cachedMember.getIdCardNumber())) {
            //没有实名认证
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("您还没有实名认证,只有认证过的用户才能购买")
                    .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityLauncher.go(context,
                                    RealNameCertificationActivity.class,
                                    prepareJumpBundle(context, bundle));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setCancelable(false)
                    .show();
            notAuth = true;
        }
        else if (StringUtil.isEmpty(cachedMember.getTradePassword())) {
            // 没有交易密码
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("您还没有设置交易密码,先去设置交易密码吧")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityLauncher.go(context,
                                    SetTradePasswordActivity.class,
                                    prepareJumpBundle(context, bundle));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setCancelable(false)
                    .show();
            notAuth = true;
        }
        return notAuth;
    }

    /**
     * Builds the extras for the setup screen: the fully qualified runtime class name of context,
     * plus the caller's bundle when there is one. returnToSource reads the same two keys.
     */
    private static Bundle prepareJumpBundle(Context context, Bundle requestBundle) {
        Bundle bundle = new Bundle();
        bundle.putString("key_source_activity", context.getClass().getName());
        if (requestBundle != null) {
            // A null request bundle leaves the key out, and returnToSource then reopens the source
            // without extras.
            bundle.putBundle("key_source_bundle", requestBundle);
        }
        return bundle;
    }

    /**
     * The end of the flow that prepareJumpBundle started: reopens the recorded activity with its
     * own bundle. key_source_activity is a fully qualified class name; CLEAR_TOP returns to an
     * existing instance and removes the activities above it. Nothing happens when sourceBundle
     * records no activity or its class cannot be loaded.
     */
    public static void returnToSource(Activity activity, Bundle sourceBundle) {
        String sourceName = null;
        if (sourceBundle != null) {
            sourceName = sourceBundle.getString("key_source_activity");
        }

        // sourceName can only be non-null when sourceBundle is non-null, so the getBundle call
        // below always has a bundle to read.
        if (sourceName != null) {
            Bundle bundle = sourceBundle.getBundle("key_source_bundle");
            try {
                Class sourceCls = Class.forName(sourceName);
                Intent jumpBack = new Intent(activity, sourceCls);
                if (bundle != null) {
                    jumpBack.putExtras(bundle);
                }
                // setFlags replaces any flags already on the intent rather than adding to them.
                jumpBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(jumpBack);
            } catch (ClassNotFoundException e) {
                // 跳转失败，什么都不做，关闭此页面就好。
            }
        }
    }
}
