/*
 * Static helpers that build an Intent for each screen of the app, attach the extras that screen
 * reads, and start it. Most methods end in one of three slide methods, slideInFromRight,
 * slideInFromLeft or slideInFromBottom, which pick the enter animation. go(context, clz, bundle)
 * is the shared path for callers that only need a target class plus a bundle. Extras are keyed by
 * string literals written inline, so each key must match the one the target activity reads. No
 * state is kept between calls, and each call starts at most one activity.
 */
package com.ralsavio.platform.member.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.BackBehaviour;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.constants.Tabs;
import com.ralsavio.platform.member.models.investment.InvestmentOverview;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.activities.GestureUnlockActivity;
import com.ralsavio.platform.member.views.activities.WebActivity;
import com.ralsavio.platform.member.views.activities.auth.LoginActivity;
import com.ralsavio.platform.member.views.activities.auth.RegisterActivity;
import com.ralsavio.platform.member.views.activities.investment.DXBInvestmentsActivity;
import com.ralsavio.platform.member.views.activities.investment.ExperienceInvestmentsActivity;
import com.ralsavio.platform.member.views.activities.investment.JucaibaoActivity;
import com.ralsavio.platform.member.views.activities.investment.PiaojuActivity;
import com.ralsavio.platform.member.views.activities.investment.TransferListActivity;
import com.ralsavio.platform.member.views.activities.investment.XinshoubiaoActivity;
import com.ralsavio.platform.member.views.activities.investment.XinwenyingActivity;
import com.ralsavio.platform.member.views.activities.investment.XpressActivity;
import com.ralsavio.platform.member.views.activities.main.MainActivity;
import com.ralsavio.platform.member.views.activities.product.ProductDetailActivity;
import com.ralsavio.platform.member.views.activities.product.ProductPurchaseActivity;

/**
 * Activity启动帮助类
 */
public class ActivityLauncher {

    /**
     * 拨打电话
     */
    public static void makeCall(Context context, String phoneNumber) {
        // ACTION_CALL places the call directly rather than opening the dialer. If the system
        // refuses with a SecurityException, for example when the call permission is not granted,
        // the exception is caught and no call is placed.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is appended unchanged after the scheme, so "12345" becomes "tel:12345".
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
        }
    }

    /**
     * 显示登录界面
     */
    public static void goLoginPageForFinish(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);

        Bundle bundle = new Bundle();
        // The back behaviour travels as the enum constant's name string, so renaming a
        // BackBehaviour constant changes the value LoginActivity receives.
        bundle.putString("arg_behaviour", BackBehaviour.FINISH.name());
        intent.putExtras(bundle);

        // Login screens enter from the bottom, while most other screens here slide in from the
        // right.
        slideInFromBottom(context, intent);
    }

    /**
     * Same launch as goLoginPageForFinish, except it sends the ACCOUNT_PAGE behaviour.
     */
    public static void goLoginPageForMainPage(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("arg_behaviour", BackBehaviour.ACCOUNT_PAGE.name());
        intent.putExtras(bundle);

        slideInFromBottom(context, intent);
    }

    /**
     * Overload without a saved bundle, so arg_bundle is left out of the extras.
     */
    public static void goLoginPageForSpecialPage(Context context, String lastPage) {
        goLoginPageForSpecialPage(context, lastPage, null);
    }

    /**
     * Sends SPECIFIED_PARENT_PAGE together with lastPage and, when given, lastBundle, so the page
     * identifier and its bundle travel with the login intent.
     */
    public static void goLoginPageForSpecialPage(Context context, String lastPage, Bundle lastBundle) {
        Intent intent = new Intent(context, LoginActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("arg_behaviour", BackBehaviour.SPECIFIED_PARENT_PAGE.name());
        bundle.putString("arg_last_page", lastPage);

        // A null lastBundle leaves the key out entirely instead of storing a null entry.
        if (lastBundle != null) {
            bundle.putBundle("arg_bundle", lastBundle);
        }

        intent.putExtras(bundle);

        slideInFromBottom(context, intent);
    }

    /**
     * Plain launch with no extras, so none of arg_behaviour, arg_last_page or arg_disable_home is
     * present.
     */
    public static void goLoginPage(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        slideInFromBottom(context, intent);
    }

    public static void goLoginPage(Context context, boolean disableHome) {
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        // Only this overload sets arg_disable_home, and it sends no arg_behaviour.
        bundle.putBoolean("arg_disable_home", disableHome);
        intent.putExtras(bundle);
        slideInFromBottom(context, intent);
    }

    /**
     * 显示默认注册界面
     */
    public static void goRegisterPage(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        slideInFromRight(context, intent);
    }

    /**
     * Records the intercepted activity as a class path string, plus that activity's bundle, which
     * may be null.
     */
    public static void goLockPage(Context context, String interceptedActivityClassPath, Bundle interceptedBundle) {
        Intent intent = new Intent(context, GestureUnlockActivity.class);
        intent.putExtra("intercepted_activity", interceptedActivityClassPath);
        intent.putExtra("intercepted_bundle", interceptedBundle);
        slideInFromRight(context, intent);
    }

    public static void goMainPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // goMainPage is the only caller of slideInFromLeft.
        slideInFromLeft(context, intent);
    }

    /**
     * 跳转至首页并到账号页
     */
    public static void goAccountPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);

        Bundle bundle = new Bundle();
        // Passes the account tab's index under key_main_tab_index for MainActivity to select.
        bundle.putInt("key_main_tab_index", Tabs.ACCOUNT.getIndex());
        intent.putExtras(bundle);

        slideInFromRight(context, intent);
    }

    public static void goWebPage(Context context, String webUrl) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_url_key", webUrl);

        slideInFromRight(context, intent);
    }

    /**
     * Transfer purchases send both the product id and the TRANSFER type id. Each goProductPurchase
     * overload sends only one of the two.
     */
    public static void goTransferPurchase(Context context, String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_product_uuid", productId);
        bundle.putInt("key_product_type", ProductType.TRANSFER.getId());
        go(context, ProductPurchaseActivity.class, bundle);
    }

    public static void goProductPurchase(Context context, String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_product_uuid", productId);
        go(context, ProductPurchaseActivity.class, bundle);
    }

    /**
     * Opens the purchase screen by type alone, so key_product_uuid is absent.
     */
    public static void goProductPurchase(Context context, ProductType productType) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_product_type", productType.getId());
        go(context, ProductPurchaseActivity.class, bundle);
    }

    public static void goProductDetail(Context context, Product product) {
        Bundle bundle = new Bundle();
        // The whole Product goes through the bundle as a Serializable, so Product and its fields
        // must stay serializable.
        bundle.putSerializable("arg_product", product);
        go(context, ProductDetailActivity.class, bundle);
    }

    /**
     * 跳转至投资概览中的投资明细
     */
    public static void goMyInvestmentPage(Context context, InvestmentOverview investmentOverview) {
        // The overview carries a numeric type id. fromId maps it to a ProductType, and when it
        // yields null nothing is launched.
        ProductType productType = ProductType.fromId(investmentOverview.getProductTypeId());
        if (productType != null) {
            Intent intent = null;
            // Each listed type maps to its own investment list screen. There is no default case,
            // so a type without a case leaves intent null and the method returns without starting
            // anything.
            switch (productType) {
                case JCB:
                    intent = new Intent(context, JucaibaoActivity.class);
                    break;
                case XWY:
                    intent = new Intent(context, XinwenyingActivity.class);
                    break;
                case DXB:
                    intent = new Intent(context, DXBInvestmentsActivity.class);
                    break;
                case XPRESS:
                    intent = new Intent(context, XpressActivity.class);
                    break;
                case TRANSFER:
                    intent = new Intent(context, TransferListActivity.class);
                    break;
                case EXPERIENCE:
                    intent = new Intent(context, ExperienceInvestmentsActivity.class);
                    break;
                case YHB_PJ:
                    intent = new Intent(context, PiaojuActivity.class);
                    break;
                case NOVICE:
                    intent = new Intent(context, XinshoubiaoActivity.class);
                    break;
            }
            if (intent != null) {
                slideInFromRight(context, intent);
            }
        }
    }

    /**
     * 以从右侧滑入的方式启动Activity
     */
    public static void go(Context context, Class<? extends BaseActivity> clz) {
        Intent intent = new Intent(context, clz);
        slideInFromRight(context, intent);
    }

    /**
     * 启动 Activity
     */
    public static void goDefault(Context context, Class<? extends BaseActivity> clz) {
        Intent intent = new Intent(context, clz);
        // Starts with the system's default transition, even when context is a BaseActivity.
        context.startActivity(intent);
    }

    /**
     * Shared path for the purchase and detail launches above, which pass a freshly built bundle.
     */
    public static void go(Context context, Class<? extends BaseActivity> clz, Bundle bundle) {
        Intent intent = new Intent(context, clz);
        intent.putExtras(bundle);
        slideInFromRight(context, intent);
    }

    /**
     * Only a BaseActivity context gets the custom options. Any other context falls through to a
     * plain startActivity with no animation. The first resource animates the incoming screen and
     * the second animates the current one.
     */
    public static void slideInFromRight(Context context, Intent intent) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(baseActivity, R.anim.activity_slide_in_from_right, R.anim.do_nothing);
            ActivityCompat.startActivity(baseActivity, intent, activityOptionsCompat.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same dispatch as slideInFromRight, using the slide-in-from-left enter animation.
     */
    public static void slideInFromLeft(Context context, Intent intent) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(baseActivity, R.anim.activity_slide_in_from_left, R.anim.do_nothing);
            ActivityCompat.startActivity(baseActivity, intent, activityOptionsCompat.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same dispatch as slideInFromRight, using the slide-in-from-bottom enter animation, which the
     * login launches use.
     */
    public static void slideInFromBottom(Context context, Intent intent) {
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(baseActivity, R.anim.activity_slide_in_from_bottom, R.anim.do_nothing);
            ActivityCompat.startActivity(baseActivity, intent, activityOptionsCompat.toBundle());
        } else {
            context.startActivity(intent);
        }
    }
}
