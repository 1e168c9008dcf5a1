/*
 * Holds a fragment instance, its argument Bundle and a class together, plus two public string key
 * constants.
 */
package com.ralsavio.platform.member.models.entities;

import android.os.Bundle;

import com.ralsavio.platform.member.views.fragments.BaseFragment;

public class FragmentParam {
    public static final String ARG_TITLE = "fragment_param_title";

    public static final String ARG_PAGER_CURRENT_ITEM = "viewpager_num";

    public BaseFragment instance;
    public Bundle args;
    public Class<?> cls;
}
