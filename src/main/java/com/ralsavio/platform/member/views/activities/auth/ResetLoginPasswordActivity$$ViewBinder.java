/*
 * Binds ResetLoginPasswordActivity's password and confirmation fields by id and routes debounced
 * submit clicks to submitForm; unbind clears both fields. bind fails if any of the three ids is
 * missing from the layout.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class ResetLoginPasswordActivity$$ViewBinder<T extends  ResetLoginPasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.password, "field 'password'");
        target.password = finder.castView(view, R.id.password, "field 'password'");
        view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPassword'");
        target.confirmPassword = finder.castView(view, R.id.confirm_password, "field 'confirmPassword'");
        // The submit view is not kept, only given a listener.
        view = finder.findRequiredView(source, R.id.submit, "method 'submitForm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.submitForm();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.password = null;
        target.confirmPassword = null;
    }
}
