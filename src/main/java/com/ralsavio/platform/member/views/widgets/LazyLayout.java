/*
 * Holds loaded content and a MultiStateView in one inflated layout and switches between them.
 * Loading shows the state view's progress. Error and empty fill in the state view and fade the
 * content out, and real content fades in while the state view fades away. Both children are looked
 * up once at construction. The fades use each view's own property animator, so a listener set by
 * one fade must be cleared by the opposite fade.
 */
package com.ralsavio.platform.member.views.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.LogUtil;
import com.ralsavio.platform.member.utils.VersionUtil;

public class LazyLayout extends FrameLayout {
    private static final String TAG = LazyLayout.class.getName();

    private static final int DEFAULT_FADE_TIME = 500;

    private MultiStateView mStateView;
    private FrameLayout mContainer;

    public LazyLayout(Context context) {
        this(context, null);
    }

    public LazyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LazyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Inflating with this view as root adds the layout's views directly under this frame, and the
     * two lookups then search those children.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_lazy, this);
        mStateView = (MultiStateView) findViewById(R.id.multi_state_view);
        mContainer = (FrameLayout) findViewById(R.id.content_container);
    }

    public MultiStateView getStateView() {
        return mStateView;
    }

    public FrameLayout getContainer() {
        return mContainer;
    }

    /**
     * Only one content view is kept: an existing child is logged as an error and removed, then the
     * new view is added to fill the container and the content is faded in. A null view or a
     * missing container makes this call do nothing.
     */
    public void addViewToContentContainer(View contentView) {
        if (contentView != null && mContainer != null) {
            if (mContainer.getChildCount() > 0) {
                LogUtil.e(TAG, "主视图不可重复创建");
                mContainer.removeAllViews();
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mContainer.addView(contentView, layoutParams);

            showRealContent(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Content views are dropped on detach, so after re-attaching, the container stays empty
        // until content is added again.
        mContainer.removeAllViews();

        super.onDetachedFromWindow();
    }

    /**
     * Acts only when the container is not visible, so repeated calls do not restart the fade.
     */
    public void showRealContent() {
        if (mContainer != null && mContainer.getVisibility() != VISIBLE) {
            showRealContent(true);
        }
    }

    private void showRealContent(boolean animate) {
        // Fades only when asked to and when the VersionUtil check passes. Otherwise the state view
        // is hidden and the container shown at once, with alpha left as it is.
        if (animate && VersionUtil.upperHoneycombMR1()) {
            fadeInContent();
        } else {
            if(mStateView != null) {
                mStateView.hide();
            }
            if(mContainer != null) {
                mContainer.setVisibility(VISIBLE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void fadeInContent() {
        // Setting alpha to 0 before showing keeps the content from appearing at full opacity.
        // Clearing the listener drops the one fadeOutContent set on this animator, which would
        // otherwise hide the container when this fade-in ends.
        mContainer.setAlpha(0f);
        mContainer.setVisibility(VISIBLE);
        mContainer.animate().alpha(1f).setDuration(DEFAULT_FADE_TIME).setListener(null);
        // The state view is set GONE only when its fade ends and is left at alpha 0, which
        // showLoadingContent later undoes.
        mStateView.animate().alpha(0f).setDuration(DEFAULT_FADE_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mStateView.setVisibility(GONE);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void fadeOutContent() {
        // This mirrors fadeInContent. Clearing the listener drops the one fadeInContent set on the
        // state view's animator, which would otherwise hide the state view when this fade ends.
        // The container is set GONE when its own fade ends and is left at alpha 0 until the next
        // fadeInContent resets it.
        mStateView.setAlpha(0f);
        mStateView.setVisibility(VISIBLE);
        mStateView.animate().alpha(1f).setDuration(DEFAULT_FADE_TIME).setListener(null);
        mContainer.animate().alpha(0f).setDuration(DEFAULT_FADE_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mContainer.setVisibility(GONE);
            }
        });
    }

    /**
     * When both children exist, the error text and icon are filled in first so they are in place
     * as the state view fades in. Otherwise the container is hidden without animation and
     * whichever child exists is updated.
     */
    public void showErrorContent(RestError.Type type, int iconRes) {
        if (mContainer != null && mStateView != null) {
            mStateView.setErrorView(type, iconRes);
            fadeOutContent();
        } else {
            if (mContainer != null && mContainer.getVisibility() == VISIBLE) {
                mContainer.setVisibility(GONE);
            }
            if(mStateView != null) {
                mStateView.setErrorView(type, iconRes);
            }
        }
    }

    /**
     * Same flow as showErrorContent, but with the empty message and icon.
     */
    public void showEmptyContent(CharSequence message, int iconRes) {
        if (mContainer != null && mStateView != null) {
            mStateView.setEmptyView(message, iconRes);
            fadeOutContent();
        } else {
            if (mContainer != null && mContainer.getVisibility() == VISIBLE) {
                mContainer.setVisibility(GONE);
            }
            if(mStateView != null) {
                mStateView.setEmptyView(message, iconRes);
            }
        }
    }

    /**
     * Content is hidden at once, with no fade.
     */
    public void showLoadingContent() {
        if (mContainer != null && mContainer.getVisibility() == VISIBLE) {
            mContainer.setVisibility(GONE);
        }
        if(mStateView != null) {
            // After real content the state view is gone, and after the fade also transparent.
            mStateView.setAlpha(1f);
            mStateView.show();
            mStateView.loading();
        }
    }
}
