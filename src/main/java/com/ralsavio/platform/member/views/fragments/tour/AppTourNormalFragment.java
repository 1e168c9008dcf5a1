/*
 * Builds one tour page whose background can be set per instance. newInstance stores a drawable
 * resource id in the arguments bundle, and onCreateView reads it back after inflating the page
 * layout and applies it to the view with id welcome_fragment.
 */
package com.ralsavio.platform.member.views.fragments.tour;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavio.platform.member.R;

public class AppTourNormalFragment extends Fragment {
    public static final String BACKGROUND_ID = "background_id";

    /**
     * Create AppTourNormalFragment with supplied Arguments.
     *
     * @param backgroundId background resource id
     * @return new instance of fragment
     */
    public static AppTourNormalFragment newInstance(int backgroundId) {
        Bundle args = new Bundle();
        args.putInt(BACKGROUND_ID, backgroundId);
        return create(args);
    }

    /**
     * Create Instance with given arguments.
     *
     * @param args arguments
     * @return new instance
     */
    private static AppTourNormalFragment create(Bundle args) {
        AppTourNormalFragment pane = new AppTourNormalFragment();
        pane.setArguments(args);
        return pane;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_normal, container, false);

        View backgroundView = view.findViewById(R.id.welcome_fragment);

        // -1 means no background was supplied, and in that case the page keeps the background from
        // its layout. getArguments is only guaranteed to be non-null for fragments built through
        // newInstance, which always puts a bundle in place.
        int backgroundResId = getArguments().getInt(BACKGROUND_ID, -1);
        if (backgroundResId != -1) {
            backgroundView.setBackgroundResource(backgroundResId);
        }

        return view;
    }
}
