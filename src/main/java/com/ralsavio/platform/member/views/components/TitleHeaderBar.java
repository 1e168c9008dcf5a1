/*
 * Builds a bar with three code-made children inside a RelativeLayout: a left image, a centred
 * single-line title and a right image. Callers supply the icons through the getters and attach
 * click handlers through the two setters. Only the title text and colour are set through the bar
 * itself.
 */
package com.ralsavio.platform.member.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the main tabs: an image button on each side and the title in the centre. The
 * children are built here; the bar's height and background come from the layout.
 */
public class TitleHeaderBar extends RelativeLayout {

    private final ImageView mLeftImageView;
    private final TextView mTitleTextView;
    private final ImageView mRightImageView;

    public TitleHeaderBar(Context context) {
        this(context, null);
    }

    public TitleHeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleHeaderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 12dp turned into pixels, e.g. density 2.0 gives 24 px; the cast truncates any fraction.
        // The same padding goes on both sides of each image.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        mLeftImageView = new ImageView(context);
        mLeftImageView.setPadding(padding, 0, padding, 0);
        // Full parent height, so the tappable area spans the whole bar height at the left edge.
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftImageView, left);

        mTitleTextView = new TextView(context);
        // Measured in sp, so the title follows the user's font scale.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setSingleLine(true);
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than between the two buttons, so the title sits in the
        // same place whatever the icon widths are.
        title.addRule(CENTER_IN_PARENT);
        addView(mTitleTextView, title);

        mRightImageView = new ImageView(context);
        mRightImageView.setPadding(padding, 0, padding, 0);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightImageView, right);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleTextView.setTextColor(color);
    }

    /**
     * The bar sets no drawable itself; callers set icons and visibility through this view.
     */
    public ImageView getLeftImageView() {
        return mLeftImageView;
    }

    public ImageView getRightImageView() {
        return mRightImageView;
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLeftImageView.setOnClickListener(listener);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        mRightImageView.setOnClickListener(listener);
    }
}
