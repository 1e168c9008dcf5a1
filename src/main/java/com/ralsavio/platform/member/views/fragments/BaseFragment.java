/*
 * Base for the app's fragments: on attach it keeps the inflater and resources and picks how
 * progress is shown, using the host activity when it implements LoadingInterface and a
 * LoadingDialogHelper for the context otherwise. Views are bound with ButterKnife once created,
 * and getRestCreator hands out the API creator wired to the host activity for unauthorized
 * answers.
 */
package com.ralsavio.platform.member.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.rest.RestCreator;
import com.ralsavio.platform.member.network.rest.UnauthorizedHandler;
import com.ralsavio.platform.member.views.widgets.loading.LoadingDialogHelper;
import com.ralsavio.platform.member.views.widgets.loading.LoadingInterface;

public class BaseFragment extends Fragment {

    protected LayoutInflater mInflater;
    protected Resources mResources;

    private LoadingInterface mProgressDialogInterface;
    private LoadingDialogHelper mLoadingDialogHelper;

    /**
     * Only one of the two progress fields is assigned here; before attach both are null and
     * showProgress and hideProgress do nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        if (context instanceof LoadingInterface) {
            mProgressDialogInterface = (LoadingInterface) context;
        } else {
            mLoadingDialogHelper = LoadingDialogHelper.getInstance(context);
        }
    }

    /**
     * Subclasses that override onViewCreated without calling super, as LazyFragment does, skip
     * this binding.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    protected void showProgress() {
        showProgress("请稍后...");
    }

    protected void showProgress(final CharSequence message) {
        if (mProgressDialogInterface != null) {
            mProgressDialogInterface.showProgress(message);
        } else if (mLoadingDialogHelper != null) {
            mLoadingDialogHelper.show(message);
        }
    }

    protected void hideProgress() {
        if (mProgressDialogInterface != null) {
            mProgressDialogInterface.hideProgress();
        } else if (mLoadingDialogHelper != null) {
            mLoadingDialogHelper.hide();
        }
    }

    /**
     * A null title, or a fragment with no activity, leaves the title unchanged. isAdded() is not
     * asked: the support library can run a fragment's onCreate before it turns true.
     */
    protected void setTitle(CharSequence title) {
        if (title != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setTitle(title);
            }
        }
    }

    /**
     * The host activity becomes the unauthorized handler only when it implements
     * UnauthorizedHandler; otherwise the creator is returned as ApiManager.getV1 gives it.
     */
    public RestCreator getRestCreator() {
        RestCreator creator = ApiManager.getV1();
        if (getActivity() instanceof UnauthorizedHandler) {
            creator.setUnauthorizedHandler((UnauthorizedHandler) getActivity());
        }
        return creator;
    }


}
