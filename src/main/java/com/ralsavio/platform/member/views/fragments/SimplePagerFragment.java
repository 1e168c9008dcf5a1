package com.ralsavio.platform.member.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.views.adapters.SimplePagerAdapter;

import java.util.List;

/**
 * Tabbed pages inside a fragment. The pages are child fragments given by onCreatePagers, each
 * with its tab title under "fragment_param_title" in args.
 */
public abstract class SimplePagerFragment extends BaseFragment {

    protected ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_simple_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Pages live in the child fragment manager, so they are kept while the host hides and
        // shows this fragment.
        SimplePagerAdapter adapter = new SimplePagerAdapter(getChildFragmentManager());
        adapter.setFragments(onCreatePagers());
        mViewPager.setAdapter(adapter);
    }

    public abstract List<FragmentParam> onCreatePagers();
}
