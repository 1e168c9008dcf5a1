/*
 * Defines the four bottom navigation tabs, each with an index, title, normal and selected icon
 * resources and the BaseFragment subclass it shows. assembleTabItems walks values() in declaration
 * order and turns every constant into a TabSwitcherLayout.TabItem, so reordering the constants
 * reorders the tab bar. Each item's index comes from the constant, which here matches its
 * position, 0 to 3.
 */
package com.ralsavio.platform.member.constants;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.views.components.tabbar.TabSwitcherLayout;
import com.ralsavio.platform.member.views.fragments.BaseFragment;
import com.ralsavio.platform.member.views.fragments.main.HomeFragment;
import com.ralsavio.platform.member.views.fragments.main.LiveFragment;
import com.ralsavio.platform.member.views.fragments.main.MemberFragment;
import com.ralsavio.platform.member.views.fragments.main.RegularFragment;

import java.util.ArrayList;
import java.util.List;

public enum Tabs {

	/**
	 * Keep index equal to declaration position; the list built below is ordered by position while
	 * each item reports its own index, and a mismatch would make the two disagree.
	 */
	HOME(0, "首页", R.drawable.icon_tab_home_normal, R.drawable.icon_tab_home_selected, HomeFragment.class),

	LIVE(1, "活期", R.drawable.icon_tab_arrange_finance_normal, R.drawable.icon_tab_arrange_finance_selected,
			LiveFragment.class),

	REGULAR(2, "定期", R.drawable.icon_tab_investment_normal, R.drawable.icon_tab_investment_selected, RegularFragment.class),

	ACCOUNT(3, "我", R.drawable.icon_tab_account_normal, R.drawable.icon_tab_account_selected, MemberFragment.class);

	private int index;
	private String title;
	private int drawableNormal;
	private int drawableSelected;
	private Class<? extends BaseFragment> clazz;

	Tabs(int index, String title, int drawableNormal, int drawableSelected,
			Class<? extends BaseFragment> clazz) {
		this.index = index;
		this.title = title;
		this.drawableNormal = drawableNormal;
		this.drawableSelected = drawableSelected;
		this.clazz = clazz;
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public int getDrawableNormal() {
		return drawableNormal;
	}

	public int getDrawableSelected() {
		return drawableSelected;
	}

	public Class<? extends BaseFragment> getClazz() {
		return clazz;
	}

	/**
	 * Builds a fresh list on every call, so callers may modify it without touching other callers'
	 * lists.
	 */
	public static List<TabSwitcherLayout.TabItem> assembleTabItems() {
		// Capacity 4 matches the current constant count; adding a tab only makes the list grow
		// past it.
		List<TabSwitcherLayout.TabItem> tabItems = new ArrayList<>(4);

		for (Tabs tab : Tabs.values()) {
			TabSwitcherLayout.TabItem item = new TabSwitcherLayout.TabItem();
			item.setIndex(tab.getIndex());
			item.setName(tab.getTitle());
			item.setIconNormal(tab.getDrawableNormal());
			item.setIconSelected(tab.getDrawableSelected());

			FragmentParam param = new FragmentParam();
			// Only the fragment class is placed in the param; no other FragmentParam field is
			// filled in here.
			param.cls = tab.getClazz();
			item.setFragmentParam(param);

			tabItems.add(item);
		}

		return tabItems;
	}
}
