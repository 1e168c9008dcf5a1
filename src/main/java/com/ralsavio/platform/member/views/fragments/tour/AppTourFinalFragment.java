package com.ralsavio.platform.member.views.fragments.tour;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavio.platform.member.R;

/**
 * Last page of the app tour. It only inflates a fixed layout; the POSITION argument is stored but
 * never read here.
 */
public class AppTourFinalFragment extends Fragment {
    public static final String POSITION = "position";

    /**
     * Create AppTourFinalFragment with supplied Arguments.
     *
     * @param position pager position
     * @return new instance of fragment
     */
    public static AppTourFinalFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        return create(args);
    }

    /**
     * Create Instance with given arguments.
     *
     * @param args arguments (e.g. POSITION)
     * @return new instance
     */
    private static AppTourFinalFragment create(Bundle args) {
        AppTourFinalFragment pane = new AppTourFinalFragment();
        // Passed through setArguments so the values survive the framework recreating the fragment.
        pane.setArguments(args);
        return pane;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tour_final, container, false);
    }
}
