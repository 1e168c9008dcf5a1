package com.ralsavio.platform.member.views.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.managers.ActivityLifecycleManager;
import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.rest.RestCreator;
import com.ralsavio.platform.member.network.rest.UnauthorizedHandler;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.GestureUtil;
import com.ralsavio.platform.member.utils.PrefUtil;
import com.ralsavio.platform.member.utils.VersionUtil;
import com.ralsavio.platform.member.views.activities.member.ChangeGestureActivity;
import com.ralsavio.platform.member.views.activities.tour.AppTourActivity;
import com.ralsavio.platform.member.views.fragments.BaseFragment;
import com.ralsavio.platform.member.views.notifications.HomeKeyReceiver;
import com.ralsavio.platform.member.views.widgets.loading.LoadingDialogHelper;
import com.ralsavio.platform.member.views.widgets.loading.LoadingInterface;

/**
 * 基础activity
 */
public class BaseActivity extends AppCompatActivity implements LoadingInterface,
    UnauthorizedHandler {

  protected AppContext mAppContext;

  /**
   * loading dialog
   */
  protected LoadingDialogHelper mLoadingDialogHelper;

  /**
   * the fragment shown currently.
   *
   * @see #goToFragment(FragmentParam)
   */
  protected BaseFragment mCurrentFragment;

  /**
   * toolbar
   */
  private Toolbar mToolbar;

  /**
   * title in toolbar
   */
  private TextView mToolbarTitle;

  /**
   * Matches the broadcast sent when system dialogs close, which a home key press also sends. It is
   * only registered between onResume and onPause.
   */
  private final IntentFilter homeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

  private HomeKeyReceiver mHomeKeyReceiver;

  /**
   * whether the title is locked.
   */
  private boolean isTitleLocked = false;

  //fragment transactions are only committed while the activity is started;
  //otherwise the requested fragment is kept and shown in onResume.
  private boolean mCanCommitTransaction = false;//can commit fragment transactions or not.
  /**
   * Set when goToFragment is called while transactions can't be committed. onResume replays the
   * saved param once and then clears both fields.
   */
  private boolean mChangeWithFragmentParam = false;
  private FragmentParam mFragmentParam;


  /**
   * Views are bound and the status bar tinted right after the layout is inflated, and only then is
   * the toolbar looked up.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    ButterKnife.bind(this);
    if (isUseCustomStatusBar()) {
      initStatusBar();
    }
    initToolbar();
  }

  private void initStatusBar() {
    // The translucent flags are only set on KitKat and up; the tint manager is still created on
    // older versions.
    if (VersionUtil.upperKitKat()) {
      Window mWindow = getWindow();
      mWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      mWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    SystemBarTintManager mSystemBarTintManager = new SystemBarTintManager(this);
    mSystemBarTintManager.setStatusBarTintEnabled(true);
    mSystemBarTintManager.setNavigationBarTintEnabled(true);
    mSystemBarTintManager.setTintColor(getStatusBarColor());
  }

  /**
   * initToolbar
   */
  protected void initToolbar() {
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
    // Layouts without a toolbar skip all toolbar setup. The action bar settings below apply only
    // when toolbar_title also exists, and the default title is hidden so only that view shows
    // text.
    if (mToolbar != null) {
      setSupportActionBar(mToolbar);
      //hide the default title
      if (mToolbarTitle != null) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
          //set the elevation to 0 in toolbar
          if (VersionUtil.upperLollipop()) {
            actionBar.setElevation(0);
          }
          actionBar.setDisplayShowTitleEnabled(false);

          if (showBackButton()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.icon_nav_back_normal);
          }
        }
      }
    }
  }

  @Override
  public void setTitle(CharSequence title) {
    // Once lockTitle has been called, every later title change is dropped, including those from
    // subclasses.
    if (!isTitleLocked) {
      super.setTitle(title);
    }
  }

  /**
   * Lock the title, any changes to the title will not be changed.
   * Just used when the logic of {@link BaseActivity#onTitleChanged(CharSequence , int) }
   * can't meet all the business requirements of the child classes.
   */
  public void lockTitle() {
    isTitleLocked = true;
  }

  /**
   * when using {@link Toolbar} override the default title processing logic.
   */
  @Override
  protected void onTitleChanged(CharSequence title, int color) {
    // Mirrors every title change into the custom toolbar title view, when the layout has one.
    super.onTitleChanged(title, color);
    if (mToolbarTitle != null) {
      mToolbarTitle.setText(title);
    }
  }

  /**
   * whether the user is logged in and the gesture unlock is enabled.
   *
   * @return true if the needs unlock when onStart.
   */
  public boolean isNeedUnlock() {
    return AuthUtil.isLogin()
        && GestureUtil.isGestureEnabled();
  }

  /**
   * is use system bar tint
   */
  public boolean isUseCustomStatusBar() {
    return false;
  }

  /**
   * the tint color of the system bars
   *
   * @return {@link Color#BLACK}
   */
  public int getStatusBarColor() {
    return Color.BLACK;
  }

  /**
   * need show back button?
   *
   * @return true
   */
  public boolean showBackButton() {
    return true;
  }

  /**
   * whether show tutorial.
   */
  protected void checkShowTutorial() {
    // The stored code defaults to -1, so the tour shows on first run and again after each upgrade
    // to a higher versionCode. For example, stored 3 and current 4 shows the tour and stores 4. If
    // the version can't be read, -1 > -1 is false and nothing is shown.
    int oldVersionCode = PrefUtil.readInt(this, "com.ralsavio.member.center.version_file", "version_code", -1);
    int currentVersionCode = getAppVersionCode();
    if (currentVersionCode > oldVersionCode) {
      startActivity(new Intent(this, AppTourActivity.class));
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      PrefUtil.write(this, "com.ralsavio.member.center.version_file", "version_code", currentVersionCode);
    }
  }

  protected int getAppVersionCode() {
    // -1 when the package info can't be read.
    int version = -1;
    try {
      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
      version = info.versionCode;
    } catch (PackageManager.NameNotFoundException ignore) {
    }
    return version;
  }

  protected String getAppVersionName() {
    // Empty when the package info can't be read.
    String version = "";
    try {
      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
      version = info.versionName;
    } catch (PackageManager.NameNotFoundException ignore) {
    }
    return version;
  }

  /**
   * if current system version is {@link android.os.Build.VERSION_CODES#LOLLIPOP} or up.
   * change the color of the status bar
   */
  @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
  protected void setStatusBarColor(@ColorInt int color) {
    // Checked at runtime as well, so this is a no-op below Lollipop.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(color);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow acts as back, and the item is still passed on to super.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate, so it is available to anything super.onCreate triggers.
    mAppContext = (AppContext) getApplicationContext();
    super.onCreate(savedInstanceState);
    mLoadingDialogHelper = LoadingDialogHelper.getInstance(this);
  }

  @Override
  protected void onStart() {
    // Runs before super.onStart. A logged-in user with gesture lock who hasn't unlocked yet is
    // sent to the lock page, which gets this class name so it can reopen it. Without a saved
    // gesture, the user goes to gesture setup instead. This activity still starts either way.
    if (isNeedUnlock() && !mAppContext.isUnlocked()) {
      if (GestureUtil.isSetGesture()) {
        ActivityLauncher.goLockPage(this, getClass().getName(), null);
      } else {
        ActivityLauncher.go(this, ChangeGestureActivity.class);
      }
    }

    super.onStart();
    // Fragment transactions are allowed from here until onStop.
    mCanCommitTransaction = true;
    // Added on every start; removed only in onDestroy.
    ActivityLifecycleManager.getInstance().addActivity(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mCanCommitTransaction = true;

    // A new receiver is registered on each resume and unregistered in onPause.
    registerHomeKeyReceiver();
    ActivityLifecycleManager.getInstance().setCurrentActivity(this);
    MobclickAgent.onResume(this);

    // A fragment switch requested while stopped is applied here, once.
    if (mChangeWithFragmentParam) {
      goToFragment(mFragmentParam);
      mChangeWithFragmentParam = false;
      mFragmentParam = null;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    unregisterHomeKeyReceiver();

    // No activity counts as current while this one is paused.
    ActivityLifecycleManager.getInstance().setCurrentActivity(null);
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onStop() {
    // Cleared before super.onStop, so goToFragment queues requests instead of committing them
    // while stopped.
    mCanCommitTransaction = false;
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityLifecycleManager.getInstance().removeActivity(this);
  }

  public void showProgress() {
    showProgress("请稍后...");
  }

  /**
   * execute when show loading for network request.
   */
  @Override
  public void showProgress(CharSequence tips) {
    if (mLoadingDialogHelper != null) {
      // Calls made while the dialog is showing are ignored, so a single hideProgress closes it
      // however many times show was called.
      if (mLoadingDialogHelper.isHiding()) {
        mLoadingDialogHelper.show(tips);
      }
    }
  }

  /**
   * execute when hide loading for network request.
   */
  @Override
  public void hideProgress() {
    if (mLoadingDialogHelper != null) {
      if (mLoadingDialogHelper.isShowing()) {
        mLoadingDialogHelper.hide();
      }
    }
  }

  /**
   * Register to listener home key clicked.
   */
  private void registerHomeKeyReceiver() {
    mHomeKeyReceiver = new HomeKeyReceiver();
    registerReceiver(mHomeKeyReceiver, homeKeyFilter);
  }

  /**
   * Un register to listener home key clicked.
   */
  private void unregisterHomeKeyReceiver() {
    if (mHomeKeyReceiver != null) {
      unregisterReceiver(mHomeKeyReceiver);
    }
  }

  /**
   * the v1 rest creator, with this activity as its unauthorized handler
   *
   * @return the rest creator
   * @see ApiManager#getV1()
   */
  public RestCreator getRestCreator() {
    // The handler is set on each call, so 401 responses on this creator log out and go to login
    // from this activity.
    RestCreator creator = ApiManager.getV1();
    creator.setUnauthorizedHandler(this);
    return creator;
  }

  /**
   * 401未授权
   */
  @Override
  public void unauthorized() {
    // The session is cleared before the login page opens.
    AuthUtil.logout();
    ActivityLauncher.goLoginPage(this);
  }

  /**
   * the container fragment switch to.
   *
   * @return the id resource of container
   */
  public int getFragmentContainer() {
    return R.id.content_container;
  }

  /**
   * simple replace current container fragment with target
   */
  public void replaceFragment(Fragment targetFragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(getFragmentContainer(), targetFragment,
        targetFragment.getClass().getName());
    // Unlike goToFragment, this is never deferred and may commit after state has been saved.
    transaction.commitAllowingStateLoss();
  }

  /**
   * jump to the specific fragment.
   *
   * @param param
   * @see FragmentParam
   */
  public void goToFragment(FragmentParam param) {
    // While stopped, only the latest request is kept, and onResume replays it.
    if (!mCanCommitTransaction) {
      //Can't commit the fragment  transaction currently
      mChangeWithFragmentParam = true;
      mFragmentParam = param;
    } else if (param != null && param.cls != null) {
      try {
        //generate the fragment tag
        String tag = generateFragmentTag(param);

        FragmentManager manager = getSupportFragmentManager();
        // One fragment per tag: an existing one is reused and gets the new args merged into its
        // arguments, while a new one gets them (or an empty bundle) as its initial arguments.
        BaseFragment fragment = (BaseFragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
          // Needs a public no-arg constructor. Reflection failures are only printed, and no
          // transaction is made.
          fragment = (BaseFragment) param.cls.newInstance();

          //arguments for this fragment
          if (param.args != null) {
            fragment.setArguments(param.args);
            // The args are consumed so a replayed param doesn't apply them again.
            param.args = null; //help GC
          } else {
            // Arguments can't be set once the fragment is added, so later args merge into these.
            fragment.setArguments(new Bundle());
          }
        } else if (param.args != null) {
          //update arguments
          Bundle bundle = fragment.getArguments();
          bundle.putAll(param.args);
          param.args = null; //help GC
        }

        FragmentTransaction transaction = manager.beginTransaction();

        //hide current fragment
        if (mCurrentFragment != null && mCurrentFragment != fragment) {
          transaction.hide(mCurrentFragment);
        }

        //append or show a new fragment
        if (fragment.isAdded()) {
          transaction.show(fragment);
        } else {
          transaction.add(getFragmentContainer(), fragment, tag);
        }

        mCurrentFragment = fragment;
        // A plain commit, reached only while mCanCommitTransaction is true.
        transaction.commit();

      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * you can override the logic of generate tag.
   * <p>
   * the default tag is the fragment class, so each fragment class has only one instance.
   */
  public String generateFragmentTag(FragmentParam param) {
    // Class.toString prefixes "class ", so the tag looks like "class com.x.HomeFragment".
    return param.cls.toString();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // On each touch down, the keyboard is hidden if an EditText has focus and the touch lands
    // outside it. The event is always dispatched on.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isShouldHideKeyboard(v, ev)) {
        hideKeyboardForCurrentFocus();
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  private boolean isShouldHideKeyboard(View v, MotionEvent event) {
    boolean result = false;

    if (v != null && v instanceof EditText) {
      int[] location = {0, 0};
      v.getLocationInWindow(location);
      // The comparisons are strict, so a touch on the exact edge counts as outside. With left 0
      // and width 100, x = 0 or x = 100 hides the keyboard.
      int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
      if (event.getX() > left && event.getX() < right && event.getY() > top
          && event.getY() < bottom) {
        // 点击的是输入框区域，保留点击EditText的事件
        result = false;
      } else {
        result = true;
      }
    }

    return result;
  }

  /**
   * hide the native input keyboard
   */
  public void hideKeyboardForCurrentFocus() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // With no focused view there is no window token, so the keyboard is toggled with
    // HIDE_IMPLICIT_ONLY instead.
    if (getCurrentFocus() != null) {
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    } else {
      imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }
  }

  /**
   * show the native input keyboard
   *
   * @param view view
   */
  public void showKeyboardAtView(final View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * show the native input keyboard
   */
  public void forceShowKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // This toggles, so calling it while the keyboard is shown can hide it.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }

  /**
   * exit full screen mode
   */
  protected void exitFullScreen() {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
  }
}
