/*
 * Retrofit callback base that hides an optional loading indicator before handing the outcome to
 * the subclass, converting failures into a RestError first. The indicator is held weakly, so a
 * pending request does not keep a discarded screen alive; subclasses supply onSuccess and
 * onFailure.
 */
package com.ralsavio.platform.member.network.rest;

import com.ralsavio.platform.member.views.widgets.loading.LoadingInterface;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class RestCallback<T> implements Callback<T>, RestCallbackInterface<T> {
    /**
     * Null when the no-argument constructor is used, and the referent may be cleared later, so
     * both are checked before each use.
     */
    WeakReference<LoadingInterface> mDialogInterface;

    public RestCallback() {
    }

    public RestCallback(LoadingInterface dialogInterface) {
        mDialogInterface = new WeakReference<>(dialogInterface);
    }

    @Override
    public void success(T data, Response response) {
        if (mDialogInterface != null && mDialogInterface.get() != null) mDialogInterface.get().hideProgress();
        onSuccess(data, response);
    }

    @Override
    public void failure(RetrofitError error) {
        if (mDialogInterface != null && mDialogInterface.get() != null) mDialogInterface.get().hideProgress();
        RestError restError = RestError.from(error);
        onFailure(restError);
    }
}
