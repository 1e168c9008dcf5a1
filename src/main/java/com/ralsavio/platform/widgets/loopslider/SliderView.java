/*
 * Builds and binds one slider page: a lazily inflated layout whose image Picasso loads from the
 * item's URL or resource id, with optional placeholder and error images and a scale mode. The
 * Builder copies its settings into a new instance and requires an item. The first getView call
 * inflates the layout, hooks a click handler that reports to OnSliderClickListener, and starts the
 * load, reporting start, success and failure to SliderImageLoadCallBack. Scale, placeholder and
 * error settings therefore only affect the load if set before that first getView, while the
 * listener and callback are read when their events happen.
 */
package com.ralsavio.platform.widgets.loopslider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ralsavio.platform.widgets.R;

/**
 * 作用：用来显示每一页信息的控件，通过 Builder 创建
 */
public class SliderView {
    protected OnSliderClickListener mOnSliderClickListener;
    protected Context mContext;
    protected LayoutInflater mInflater;

    private ItemData mItem;
    private ImageView mImageView;
    private View mView;
    private ScaleType mScaleType = ScaleType.Fit;
    /**
     * Set from the builder's removeWhenError, but only read back through isShowErrorView.
     */
    private boolean mIsShowErrorView;
    /**
     * Zero means unset for both image resources: nothing is passed to Picasso for that case.
     */
    private int mImageResForError;
    private int mImageResForEmpty;
    private SliderImageLoadCallBack mSliderImageLoadCallBack;

    private SliderView(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    public void setItem(ItemData item) {
        mItem = item;
    }

    public ItemData getItem() {
        return mItem;
    }

    public void setImageResForError(int imageResForError) {
        mImageResForError = imageResForError;
    }

    public void setImageResForEmpty(int imageResForEmpty) {
        mImageResForEmpty = imageResForEmpty;
    }

    public void setIsShowErrorView(boolean isShowErrorView) {
        mIsShowErrorView = isShowErrorView;
    }

    public void setScaleType(ScaleType type) {
        mScaleType = type;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
    }

    public void setSliderImageLoadCallBack(SliderImageLoadCallBack sliderImageLoadCallBack) {
        mSliderImageLoadCallBack = sliderImageLoadCallBack;
    }

    @SuppressWarnings("unused")
    public Context getContext() {
        return mContext;
    }

    @SuppressWarnings("unused")
    public boolean isShowErrorView() {
        return mIsShowErrorView;
    }

    /**
     * 绑定处理事件以及显示
     */
    protected void bindEventAndShow() {
        // The listener is read at click time, so it can be set after the view exists.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(SliderView.this);
                }
            }
        });

        if (mImageView != null) {
            // Start is reported before the request; if loadByPicasso returns early for a zero
            // resource id, neither complete nor fail follows.
            if (mSliderImageLoadCallBack != null) {
                mSliderImageLoadCallBack.onSliderImageLoadStart(this);
            }
            loadByPicasso();
        }
    }

    /**
     * 通过Picasso 加载图片
     */
    protected void loadByPicasso() {
        Picasso picasso = Picasso.with(mContext);
        //load a url or drawable
        RequestCreator requestCreator;
        // A URL wins over a resource id when both are set.
        if (mItem.getDrawableUrl() != null) {
            requestCreator = picasso.load(mItem.getDrawableUrl());
        } else {
            // A resource id of 0 means no image: no request is made and the image view keeps
            // whatever the layout gave it.
            if (mItem.getDrawableRes() == 0) {
                return;
            }
            requestCreator = picasso.load(mItem.getDrawableRes());
        }

        if (requestCreator != null) {
            if (mImageResForEmpty != 0) {
                requestCreator.placeholder(mImageResForEmpty);
            }
            if (mImageResForError != 0) {
                requestCreator.error(mImageResForError);
            }
            // CenterCrop and FitCenterCrop load the same way; every mode uses fit(), which sizes
            // the image to the ImageView's measured size.
            switch (mScaleType) {
                case CenterCrop:
                case FitCenterCrop:
                    requestCreator.fit().centerCrop();
                    break;
                case CenterInside:
                    requestCreator.fit().centerInside();
                    break;
                case Fit:
                    requestCreator.fit();
                    break;
            }
            requestCreator.into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    // The loading bar is optional and is hidden only on success, keeping its space
                    // as INVISIBLE; on failure it stays as it was and Picasso shows the error
                    // image if one was set.
                    View loadingBar = mView.findViewById(R.id.loading_bar);
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.INVISIBLE);
                    }

                    if (mSliderImageLoadCallBack != null) {
                        mSliderImageLoadCallBack.onSliderImageLoadComplete(SliderView.this);
                    }
                }

                @Override
                public void onError() {
                    if (mSliderImageLoadCallBack != null) {
                        mSliderImageLoadCallBack.onSliderImageLoadFail(SliderView.this);
                    }
                }
            });
        }
    }

    public View getView() {
        // Inflates at most once per instance; later calls return the same view without reloading.
        if (mView == null) {
            // Inflated without a parent, so the root's layout attributes from XML are not applied;
            // the container that adds the view supplies default params.
            mView = mInflater.inflate(R.layout.loop_slider_view_item, null);
            mImageView = (ImageView) mView.findViewById(R.id.slider_image);
            bindEventAndShow();
        }

        return mView;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o == this) {
            result = true;
        } else if (o instanceof SliderView) {
            SliderView other = (SliderView) o;
            // Pages are equal when their items are equal under ItemData.equals; mItem is non-null
            // for builder-made instances.
            result = mItem.equals(other.mItem);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Collects page settings; each setter returns the builder for chaining and nothing is checked
     * until build.
     */
    public static class Builder {
        private Context mContext;
        private ItemData mItemData;
        private int imageResForError;
        private int imageResForEmpty;
        /**
         * False by default, which leaves isShowErrorView true.
         */
        private boolean removeWhenError = false;
        private ScaleType mScaleType;
        private OnSliderClickListener mClickListener;
        private SliderImageLoadCallBack mCallBack;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder imageResForEmpty(int res) {
            this.imageResForEmpty = res;
            return this;
        }

        public Builder imageResForError(int res) {
            this.imageResForError = res;
            return this;
        }

        public Builder removeWhenError(boolean flag) {
            this.removeWhenError = flag;
            return this;
        }

        public Builder scaleType(ScaleType type) {
            this.mScaleType = type;
            return this;
        }

        public Builder loopItem(ItemData item) {
            this.mItemData = item;
            return this;
        }

        public Builder setSliderClickListener(OnSliderClickListener listener) {
            this.mClickListener = listener;
            return this;
        }

        public Builder setImageLoadCallback(SliderImageLoadCallBack callback) {
            this.mCallBack = callback;
            return this;
        }

        public SliderView build() {
            SliderView sliderView = new SliderView(mContext);
            if (mItemData != null) {
                // A missing scale type becomes Fit, matching the instance default.
                if (mScaleType == null) {
                    mScaleType = ScaleType.Fit;
                }
                sliderView.setItem(mItemData);
                sliderView.setImageResForEmpty(this.imageResForEmpty);
                sliderView.setImageResForError(this.imageResForError);
                sliderView.setIsShowErrorView(!removeWhenError);
                sliderView.setScaleType(mScaleType);
                sliderView.setOnSliderClickListener(mClickListener);
                sliderView.setSliderImageLoadCallBack(mCallBack);
            } else {
                // Only the item is mandatory; building without loopItem throws.
                throw new RuntimeException("loop item must be set");
            }
            return sliderView;
        }
    }

    /**
     * Receives load events for a page: start before the Picasso request, then complete or fail
     * from Picasso's callback.
     */
    public interface SliderImageLoadCallBack {
        /**
         * 设置开始加载图片
         */
        void onSliderImageLoadStart(SliderView target);

        /**
         * 加载图片完成
         */
        void onSliderImageLoadComplete(SliderView target);

        /**
         * 加载图片失败
         */
        void onSliderImageLoadFail(SliderView target);
    }


    /**
     * Receives clicks on a page's root view.
     */
    public interface OnSliderClickListener {
        /**
         * 点击事件回调
         */
        void onSliderClick(SliderView slider);
    }

    /**
     * Mapped to Picasso fit options in loadByPicasso, where FitCenterCrop is handled the same as
     * CenterCrop.
     */
    public enum ScaleType {
        /**
         * Fit
         */
        Fit,
        /**
         * CenterCrop
         */
        CenterCrop,
        /**
         * Fit CenterCrop
         */
        FitCenterCrop,
        /**
         * CenterInside
         */
        CenterInside
    }
}
