/*
 * Serves pre-built fragments and their tab titles from a list of FragmentParam, such as the one
 * ProductDetailActivity builds.
 */
package com.ralsavio.platform.member.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsavio.platform.member.models.entities.FragmentParam;

import java.util.ArrayList;
import java.util.List;

public class SimplePagerAdapter extends FragmentPagerAdapter {

	private final List<FragmentParam> mFragments = new ArrayList<FragmentParam>();

	public SimplePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<FragmentParam> fragments) {
		// A null list keeps the current pages. Otherwise the entries are copied into this
		// adapter's own list, and no change notification is sent.
		if (fragments != null) {
			mFragments.clear();
			mFragments.addAll(fragments);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position).instance;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title is read from args under ARG_TITLE, so every param needs non-null args.
		return mFragments.get(position).args.getString(FragmentParam.ARG_TITLE);
	}
}
