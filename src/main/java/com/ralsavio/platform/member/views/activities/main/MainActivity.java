/*
 * Runs the app's main tabbed screen. onCreate sets the layout, handles any notification intent,
 * fills the tab bar from Tabs and registers with EventBus. Tab switches go through canChangeTo,
 * which blocks the ACCOUNT tab while logged out and opens the login page. Allowed clicks swap in
 * the tab's fragment through onTabClick. AuthEvents move the selection to HOME on logout, or to
 * ACCOUNT after a login that asks for it. New intents can pick a tab by index, and the back key is
 * handed to a double-press exit manager.
 */
package com.ralsavio.platform.member.views.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.Bind;

import com.umeng.update.UmengUpdateAgent;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.BackBehaviour;
import com.ralsavio.platform.member.constants.Tabs;
import com.ralsavio.platform.member.events.AuthEvent;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.DoubleClickExitManager;
import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.components.tabbar.TabSwitcherLayout;
import com.ralsavio.platform.member.views.components.tabbar.TabView;
import com.ralsavio.platform.member.views.fragments.main.HomeFragment;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements TabSwitcherLayout.OnTabChangeListener,
        TabSwitcherLayout.TabChangeInterceptor {

    /**
     * Set by MainActivity$$ViewBinder and set to null by its unbind, so it must be bound before
     * initTab or onNewIntent use it.
     */
    @Bind(R.id.tab_switcher)
    TabSwitcherLayout mTabSwitcher;

    private DoubleClickExitManager mExitManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs before the layout is set or the tabs exist.
        checkShowTutorial();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Intent handling runs before initTab, so it cannot rely on the tab bar being filled.
        handleIntent(getIntent());

        initTab();

        //自动更新
        UmengUpdateAgent.update(this);
        //初始化，双击退出app
        mExitManager = new DoubleClickExitManager(this);
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register call in onCreate, so the bus stops delivering AuthEvents to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Because super is not called, no view or fragment state is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SCAN_REQUEST is handled: with RESULT_OK, a "result" extra that StringUtil.isUrl
        // accepts opens in the web page; any other code or result is ignored.
        switch (requestCode) {
            // 扫码结果
            case HomeFragment.SCAN_REQUEST: {
                if (RESULT_OK == resultCode) {
                    String code = data.getStringExtra("result");
                    if (StringUtil.isUrl(code)) {
                        ActivityLauncher.goWebPage(this, code);
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same notification check as onCreate runs first, and then the requested tab is
        // applied.
        handleIntent(intent);
        // As in initTab, a requested tab is selected; no tab (-1) keeps the current one.
        TabView view = mTabSwitcher.getTabViewByIndex(intent.getIntExtra("key_main_tab_index", -1));
        if (mTabSwitcher.canChangeTo(view)) {
            mTabSwitcher.setTabSelected(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit manager decides whether the back press is consumed. The menu key is always
        // reported as handled, so it has no further effect.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mExitManager.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean showBackButton() {
        // The main screen shows no back button.
        return false;
    }

    private void initTab() {
        // The listener and interceptor are both registered before the first selection below.
        mTabSwitcher.setTabItems(Tabs.assembleTabItems());
        mTabSwitcher.setOnTabChangeListener(this);
        mTabSwitcher.setTabChangeInterceptor(this);
        Intent intent = getIntent();
        if (intent != null) {
            int index = intent.getIntExtra("key_main_tab_index", -1);
            // -1 is the default when the extra is absent, and selects HOME by index without a
            // canChangeTo check. Any other index selects that tab only if canChangeTo allows it;
            // for example, ACCOUNT while logged out opens the login page instead.
            if (index == -1) {
                mTabSwitcher.setTabSelected(Tabs.HOME.getIndex());
            } else {
                TabView view = mTabSwitcher.getTabViewByIndex(index);
                if (mTabSwitcher.canChangeTo(view)) {
                    mTabSwitcher.setTabSelected(view);
                }
            }
        } else {
            mTabSwitcher.setTabSelected(Tabs.HOME.getIndex());
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Intents with ACTION_VIEW are skipped; any other action, or none, is treated as a
            // notification only when the boolean "Notice" extra is true.
            if (action == null || !action.equals(Intent.ACTION_VIEW)) {
                boolean isNotification = intent.getBooleanExtra("Notice", false);
                if (isNotification) {
                    // 打开通知
                    notificationBarClick(intent);
                }
            }
        }
    }

    /**
     * 通知栏点击事件
     */
    private void notificationBarClick(Intent formWhich) {
        if (formWhich != null) {
            boolean isNotification = formWhich.getBooleanExtra("Notice", false);
            if (isNotification) {
            }
        }
    }

    @Override
    public void onTabClick(TabView tabSelected) {
        // The fragment shown comes from the FragmentParam stored on the clicked tab's item.
        TabSwitcherLayout.TabItem tabItem = tabSelected.getItem();
        FragmentParam param = tabItem.getFragmentParam();
        // 直接切换到指定的Fragment
        goToFragment(param);
    }

    @Override
    public boolean canChangeTo(TabView to) {
        boolean allowSwitch = true;
        // This is the only refusal. Logged out with the ACCOUNT tab returns false and launches the
        // login page as a side effect, so each such check opens login again. Every other tab, or
        // any tab while logged in, returns true.
        if (!AuthUtil.isLogin() && to.getItem().getIndex() == Tabs.ACCOUNT.getIndex()) {
            allowSwitch = false;
            ActivityLauncher.goLoginPage(this);
        }
        return allowSwitch;
    }

    /**
     * Delivered through the EventBus registration made in onCreate. On logout the target is HOME.
     * On login the target is ACCOUNT only when behaviour is BackBehaviour.ACCOUNT_PAGE, and
     * otherwise stays null when passed to the tab switcher.
     */
    public void onEvent(AuthEvent event) {
        TabView target = null;
        // 2: 退出登录, 1: 登录
        if (event.type == AuthEvent.TYPE_LOGOUT) {
            target = mTabSwitcher.getTabViewByIndex(Tabs.HOME.getIndex());
        } else if (event.type == AuthEvent.TYPE_LOGIN) {
            if (event.behaviour == BackBehaviour.ACCOUNT_PAGE) {
                target = mTabSwitcher.getTabViewByIndex(Tabs.ACCOUNT.getIndex());
            }
        }
        if (mTabSwitcher.canChangeTo(target)) {
            mTabSwitcher.setTabSelected(target);
        }
    }
}
