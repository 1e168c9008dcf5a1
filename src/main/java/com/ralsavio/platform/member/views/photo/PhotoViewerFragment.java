/*
 * Creates each photo-viewer page from a single image URL stored in its arguments. On view
 * creation, it builds a PhotoViewLayout and passes it that URL, along with the host activity when
 * the activity implements PhotoViewLayout.PhotoViewListener.
 */
package com.ralsavio.platform.member.views.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the photo viewer: a zoomable image loaded from its URL. Taps go to the activity
 * when it is a PhotoViewLayout.PhotoViewListener.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument key written by newInstance and read in onCreateView.
     */
    private static final String ARG_IMAGE_URL = "arg_image_url";

    public static PhotoViewerFragment newInstance(String imageUrl) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoViewLayout photoView = new PhotoViewLayout(getActivity());
        // Stays null when the host activity does not implement the listener, and then setImageUrl
        // receives null.
        PhotoViewLayout.PhotoViewListener listener = null;
        if (getActivity() instanceof PhotoViewLayout.PhotoViewListener) {
            listener = (PhotoViewLayout.PhotoViewListener) getActivity();
        }
        photoView.setImageUrl(getArguments().getString(ARG_IMAGE_URL), listener);
        return photoView;
    }
}
