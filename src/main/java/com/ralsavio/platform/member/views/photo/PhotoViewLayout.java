/*
 * A zoomable single-photo view that inflates an image, an error text and a progress bar into
 * itself. It downloads an image URL with Picasso and switches between progress, image and error as
 * the request runs. Loading is attempted both when setImageUrl is called and once after the first
 * layout, and it only proceeds when the view has a size and a URL is set. After a successful load,
 * a PhotoViewAttacher is attached for zooming, and its photo and view taps are forwarded to the
 * registered PhotoViewListener. Detaching cancels the request and resets the first-layout flag, so
 * re-attaching loads again.
 */
package com.ralsavio.platform.member.views.photo;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.utils.DisplayUtil;
import com.ralsavio.platform.widgets.photoview.PhotoViewAttacher;

public class PhotoViewLayout extends RelativeLayout {
    public interface PhotoViewListener {
        public void onTapPhotoView();
    }

    private final TextView mTxtError;
    private final ImageView mImageView;
    private final ProgressBar mProgress;
    private PhotoViewAttacher mAttacher;
    private String mImageUrl;

    /**
     * True until the first layout after construction or after each detach, so that the deferred
     * load is posted only once per attachment.
     */
    private boolean mIsInitialLayout = true;
    private PhotoViewListener mPhotoViewListener;

    public PhotoViewLayout(Context context) {
        this(context, null);
    }

    public PhotoViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.view_photo_viewer, this);

        mImageView = (ImageView) findViewById(R.id.image_photo);
        mTxtError = (TextView) findViewById(R.id.text_error);
        mProgress = (ProgressBar) findViewById(R.id.progress_loading);
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        super.onLayout(isChanged, left, top, right, bottom);

        if (!isInEditMode() && mIsInitialLayout) {
            mIsInitialLayout = false;
            // The load is posted rather than run inline, so it executes after the current layout
            // pass has finished and hasLayout can see the assigned width and height.
            post(new Runnable() {
                @Override
                public void run() {
                    loadImage();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the Picasso request on detach stops a late callback from showing the image or
        // creating an attacher on a view that is no longer in a window.
        Picasso.with(getContext()).cancelRequest(mImageView);
        mImageView.setImageDrawable(null);

        // Resetting the flag makes the next attach-and-layout cycle post a fresh load, because the
        // drawable was just cleared.
        mIsInitialLayout = true;

        if (mAttacher != null) {
            mAttacher.cleanup();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        this.invalidate();
    }

    private boolean hasLayout() {
        // Counts as laid out when either dimension is non-zero, or when both layout params are
        // WRAP_CONTENT. For example, a 0x0 view with MATCH_PARENT params returns false, so
        // loadImage returns early and waits for the load posted after layout.
        return (getWidth() != 0)
                || (getHeight() != 0)
                || ((getLayoutParams() != null)
                && (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)
                && (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Attach the Image View to create zoomable View.
     */
    private void setAttacher() {
        // A new attacher is created on every successful load, after Picasso has set the drawable,
        // so zooming works on the loaded bitmap. Both tap kinds call the same listener, so tapping
        // on or off the photo has the same effect.
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (mPhotoViewListener != null)
                    mPhotoViewListener.onTapPhotoView();
            }
        });

        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mPhotoViewListener != null)
                    mPhotoViewListener.onTapPhotoView();
            }
        });
    }

    private void loadImage() {
        // Called from setImageUrl and from the posted first-layout runnable. Whichever call finds
        // both a size and a non-empty URL starts the request.
        if (!hasLayout() || TextUtils.isEmpty(mImageUrl)) {
            return;
        }

        Point pt = DisplayUtil.getDisplayPixelSize();
        int maxSize;

        maxSize = Math.min(pt.x, pt.y);

        showProgress();

        // onSuccess shows the image before attaching the zoom handler. onError only hides the
        // progress and shows the error text, so no attacher exists after a failed load.
        Picasso.with(getContext()).load(mImageUrl).into(mImageView, new Callback() {
            @Override
            public void onSuccess() {
                showImage();
                setAttacher();
            }

            @Override
            public void onError() {
                showError();
            }
        });
    }

    private void showError() {
        hideProgress();
        if (mTxtError != null) {
            mTxtError.setVisibility(View.VISIBLE);
        }
    }

    private void showImage() {
        hideProgress();
        if (mImageView != null) {
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    private void showProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Set an image URL along with a listener to be notified when the user taps on the View.
     *
     * @param strImageUrl URL of the image to load
     * @param listener    listener notified on tap
     */
    public void setImageUrl(String strImageUrl, PhotoViewListener listener) {
        // The listener is stored before the load starts, so it is already in place when
        // setAttacher wires the tap callbacks after a successful download.
        this.mImageUrl = strImageUrl;
        this.mPhotoViewListener = listener;
        loadImage();
    }
}
