/*
 * Full-screen photo pager that shows one PhotoViewerFragment per image URL. The URL array and the
 * initially selected URL come from saved state if present, otherwise from the intent extras. They
 * are merged into an ImageList, which the adapter copies before moving the pager to the initial
 * URL. An "n of m" overview is shown only when there are several images: it is updated on page
 * changes and faded in or out by onTapPhotoView. The adapter is created lazily by getAdapter and
 * is shared by the save, count and overview code.
 */
package com.ralsavio.platform.member.views.photo;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.utils.AnimationUtil;

public class PhotoViewerActivity extends AppCompatActivity implements PhotoViewLayout.PhotoViewListener {
    public static final String ARG_IMAGE_URL = "photo_viewer_activity_arg_image_url";
    public static final String ARG_IMAGE_LIST = "photo_viewer_activity_arg_image_array";
    private PhotoPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private TextView mTextOverview;
    private String mInitialImageUrl;
    private String[] mImageArray;

    /**
     * Tracks whether the overview is meant to be showing, so toggleTitle knows which fade to run.
     * It is set to true only when setImageList finds the initial image and there is more than one
     * image.
     */
    private boolean mIsOverviewVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTextOverview = (TextView) findViewById(R.id.text_title);
        mTextOverview.setVisibility(View.GONE);

        // Saved state wins over the intent, so after recreation the pager reopens on the page that
        // was current when the state was saved.
        if (savedInstanceState != null) {
            mInitialImageUrl = savedInstanceState.getString(ARG_IMAGE_URL);
            mImageArray = savedInstanceState.getStringArray(ARG_IMAGE_LIST);
        } else if (getIntent() != null && getIntent().getExtras() != null) {

            Bundle args = getIntent().getExtras();
            mInitialImageUrl = args.getString(ARG_IMAGE_URL);
            mImageArray = args.getStringArray(ARG_IMAGE_LIST);
        }

        mViewPager.setPageTransformer(false, new PhotoViewPagerTransformer(PhotoViewPagerTransformer.TransformType.FLOW));
        mViewPager.setAdapter(getAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateOverview(position);
            }
        });

        loadImageList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (hasAdapter()) {
            // The current page's URL is saved as the initial URL, so on restore setImageList
            // selects that page again instead of the one from the intent.
            String strImageUrl = getAdapter().getImageUrl(mViewPager.getCurrentItem());
            outState.putString(ARG_IMAGE_URL, strImageUrl);
            outState.putStringArray(ARG_IMAGE_LIST, mImageArray);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTapPhotoView() {
        toggleTitle();
    }

    private void loadImageList() {
        ImageList imageList = new ImageList();

        // add all passed image URLs
        if (mImageArray != null && mImageArray.length > 0) {
            for (String url : mImageArray) {
                imageList.add(url);
            }
        }

        // add passed image URL if it doesn't already exist in the list
        if (!TextUtils.isEmpty(mInitialImageUrl) && !imageList.hasImageUrl(mInitialImageUrl)) {
            imageList.addImageUrl(0, mInitialImageUrl);
        }

        getAdapter().setImageList(imageList, mInitialImageUrl);
    }


    private int getImageCount() {
        return (hasAdapter() ? getAdapter().getCount() : 0);
    }

    /**
     * Show/Update the title overview text
     */
    private void updateOverview(int position) {
        if (isFinishing() || !shouldShowOverview())
            return;

        String titlePhotoViewer = getString(R.string.photo_viewer_overview);
        // The position is zero-based, so position 2 in a list of 5 is formatted with the values 3
        // and 5. The text is compared first so that an unchanged title is not set again.
        String strTitle = String.format(titlePhotoViewer, position + 1, getImageCount());
        if (!strTitle.equals(mTextOverview.getText())) {
            mTextOverview.setText(strTitle);
        }
    }

    private boolean shouldShowOverview() {
        return getImageCount() > 1;
    }

    private void toggleTitle() {
        if (isFinishing() || !shouldShowOverview())
            return;

        // stop any existing animation so it doesn't fight with this one
        mTextOverview.clearAnimation();

        if (mIsOverviewVisible) {
            AnimationUtil.fadeOut(mTextOverview, AnimationUtil.Duration.SHORT);
        } else {
            AnimationUtil.fadeIn(mTextOverview, AnimationUtil.Duration.SHORT);
        }

        // The flag is flipped after the animation starts, so it reflects the state being animated
        // towards. clearAnimation above lets a quick second tap reverse a fade that is still
        // running.
        mIsOverviewVisible = !mIsOverviewVisible;
    }

    private PhotoPagerAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        }

        return mAdapter;
    }

    private boolean hasAdapter() {
        return (mAdapter != null);
    }

    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        private ImageList mImageList;

        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void setImageList(ImageList imageList, String initialImageUrl) {
            // The adapter keeps the clone rather than the caller's list instance.
            // notifyDataSetChanged runs before setCurrentItem, so the pager knows the new page
            // count; otherwise it would still see the old count of zero.
            mImageList = (ImageList) imageList.clone();
            notifyDataSetChanged();

            int imagePosition = indexOfImageUrl(initialImageUrl);
            // If the initial URL is null or not in the list, indexOfImageUrl returns -1, the pager
            // stays on its first page, and the overview keeps the GONE visibility set in onCreate.
            if (isValidPosition(imagePosition)) {
                mViewPager.setCurrentItem(imagePosition);

                // display the initial overview if there's more than one image
                if (shouldShowOverview()) {
                    mTextOverview.setVisibility(View.VISIBLE);
                    mIsOverviewVisible = true;
                    updateOverview(imagePosition);
                } else {
                    mIsOverviewVisible = false;
                }
            }
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                // An IllegalStateException thrown while restoring saved fragment state is caught
                // and discarded, so it does not propagate out of the pager's restore.
                super.restoreState(state, loader);
            } catch (IllegalStateException t) {
                // simply ignore
            }
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is only called for positions below getCount, and getCount is 0 while
            // mImageList is null, so mImageList is set whenever this runs.
            return PhotoViewerFragment.newInstance(mImageList.get(position));
        }

        @Override
        public int getCount() {
            return mImageList != null ? mImageList.size() : 0;
        }

        private int indexOfImageUrl(String imageUrl) {
            return mImageList == null ? -1 : mImageList.indexOfImageUrl(imageUrl);
        }

        private boolean isValidPosition(int position) {
            return mImageList != null && position >= 0 && position < getCount();
        }

        private String getImageUrl(int position) {
            return isValidPosition(position) ? mImageList.get(position) : null;
        }
    }
}
