/*
 * Wraps a donut progress view and a rotating background image in one inflated layout. The
 * constructor inflates the layout, finds both views, then builds a one-second rotation animator on
 * the image. startRotate() plays the animation, and setProgress() passes the value straight to the
 * donut view.
 */
package com.ralsavio.platform.member.views.components.product;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.components.progress.ProductDonutProgress;
import com.ralsavio.platform.widgets.common.SquareLayout;

/**
 * 产品投资进度条区域
 */
public class ProductProgressLayout extends SquareLayout {

    /**
     * 自定义进度条
     */
    private ProductDonutProgress mProductDonutProgress;

    /**
     * 背景转动
     */
    private ImageView progressRotating;

    /**
     * 动画对象
     */
    private ObjectAnimator mAnimator;

    public ProductProgressLayout(Context context) {
        this(context, null);
    }

    public ProductProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_product_progress_layout, this);

        init();

        // Created after init() because the animator needs the image view found there as its
        // target. With no repeat set, each startRotate() call runs a single 0 to 360 degree turn
        // over 1000 ms.
        mAnimator = ObjectAnimator.ofFloat(progressRotating, "rotation", 0, 360);
        mAnimator.setDuration(1000);
    }

    /**
     * 初始化
     */
    private void init() {
        progressRotating = (ImageView) findViewById(R.id.progress_rotating);
        mProductDonutProgress = (ProductDonutProgress) findViewById(R.id.progress_circle);
    }

    /**
     * 进度背景加载动画效果
     */
    public void startRotate() {
        mAnimator.start();
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // No range check is done here; the value is handed to ProductDonutProgress unchanged.
        mProductDonutProgress.setProgress(progress);
    }
}
