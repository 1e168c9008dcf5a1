package com.ralsavio.platform.member.views.photo;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change effect of the photo viewer.
 */
public class PhotoViewPagerTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        /**
         * pages turn about their vertical axis as they slide, like a cover flow
         */
        FLOW
    }

    private final TransformType mTransformType;

    public PhotoViewPagerTransformer(TransformType transformType) {
        mTransformType = transformType;
    }

    @Override
    public void transformPage(View page, float position) {
        if (mTransformType == TransformType.FLOW) {
            page.setRotationY(position * -30f);
        }
    }
}
