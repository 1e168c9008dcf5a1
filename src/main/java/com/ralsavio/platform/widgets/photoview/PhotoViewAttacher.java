/*
 * Sends the ImageView's touch events through a ScaleGestureDetector and a GestureDetector, which
 * edit mSuppMatrix (the user's zoom and pan) on top of mBaseMatrix (the fit-center placement).
 * Each change goes through applyMatrix, which first translates mSuppMatrix to center the image or
 * keep its edges on the view, then sets base followed by supp as the image matrix. A size change
 * of the view rebuilds the base and drops any zoom. Zoom is read from mSuppMatrix alone and held
 * between 1 and 3.
 */
package com.ralsavio.platform.widgets.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放: 双指缩放、双击放大/还原、放大后拖动; 单击图片或图片外的区域分别通知监听。
 * 图片先按fitCenter显示, 缩放和拖动叠加在其上, 一并写入ImageView的Matrix。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch matrix that both getDisplayRect and getDrawMatrix overwrite with base followed by
     * supp.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, which returns this same object, so a caller's rect changes on the
     * next call.
     */
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;

    public interface OnPhotoTapListener {
        /**
         * x, y 为点击位置在图片宽高中的比例(0~1)
         */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // MATRIX scale type is what makes setImageMatrix take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The factor is clamped so scale*factor stays in [1, 3]: at 2.8 a pinch of 1.2
                // becomes min(3/2.8, 1.2), about 1.071, which lands on 3.0.
                float factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is ignored while a pinch is in progress, so two-finger motion doesn't
                // also translate.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // Negated because the detector's distance is the previous position minus the
                // current one.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2 it zooms to 2 around the tap, otherwise it returns to 1: 1.5 goes to 2,
                // while 2 or 2.5 goes to 1.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (mPhotoTapListener != null) {
                        // The tap is given as a fraction of the drawn image: a rect at left 100
                        // and 400 wide tapped at x 300 gives 0.5.
                        mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                } else if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }
        });
        // Built before layout, the view has no size yet, so the base stays identity until
        // onLayoutChange sees the first real size.
        updateBaseMatrix();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * 解除与ImageView的关联, ImageView不再使用后调用
     */
    public void cleanup() {
        if (mImageView != null) {
            mImageView.setOnTouchListener(null);
            mImageView.removeOnLayoutChangeListener(this);
            mImageView = null;
        }
        mPhotoTapListener = null;
        mViewTapListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the event is not consumed and falls through to the view.
        if (mImageView == null || mImageView.getDrawable() == null) {
            return false;
        }
        // 放大时由自己处理拖动, 不让外层的ViewPager翻页
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // Decided once per gesture at ACTION_DOWN: when zoomed in, the parent may not
            // intercept, so drags pan the image.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumed, so both detectors receive the whole event sequence.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only size changes rebuild the base; a move of the same size keeps the current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
        }
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // MSCALE_X equals the zoom because mSuppMatrix only ever receives uniform scales and
        // translations.
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // postConcat applies the user's supp matrix after the base placement.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDrawMatrix.mapRect(mRect);
        return mRect;
    }

    /**
     * 按fitCenter计算基础矩阵, 并清除缩放和拖动
     */
    private void updateBaseMatrix() {
        Drawable d = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        // Resetting supp here is why any zoom or pan is lost when the size changes.
        mSuppMatrix.reset();
        // An unknown intrinsic size (such as -1) or an unmeasured view leaves the base as
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 限制拖动范围: 图片小于View时居中, 大于View时边缘不离开View, 然后写入ImageView
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // The corrections are added into mSuppMatrix itself, so they carry into later gestures.
        mSuppMatrix.postTranslate(fix(rect.left, rect.right, viewWidth), fix(rect.top, rect.bottom, viewHeight));
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private static float fix(float start, float end, int size) {
        if (end - start <= size) {
            // Smaller than the view: centered, e.g. size 1000 with an image spanning 100 to 700
            // moves by 100 to span 200 to 800.
            return (size - (end - start)) / 2 - start;
        }
        // Larger and with a gap at the start: pulled back so the start edge meets the view's edge.
        if (start > 0) {
            return -start;
        }
        // Larger with a gap at the end: e.g. spanning -300 to 900 in 1000 moves by 100; otherwise
        // no change.
        return end < size ? size - end : 0;
    }
}
