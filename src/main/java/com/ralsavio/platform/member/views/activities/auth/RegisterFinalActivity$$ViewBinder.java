/*
 * Connects RegisterFinalActivity's layout. bind finds each required view by id and casts it into
 * the username, password, confirmation, referrer, agreement checkbox and protocol fields. It then
 * attaches debounced click listeners that call viewProtocol and submitForm. unbind clears the six
 * stored fields. The protocol view is both stored and clickable, while the submit view only
 * receives a listener.
 */
package com.ralsavio.platform.member.views.activities.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavio.platform.member.R;

public class RegisterFinalActivity$$ViewBinder<T extends  RegisterFinalActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.username, "field 'username'");
        target.username = finder.castView(view, R.id.username, "field 'username'");
        view = finder.findRequiredView(source, R.id.password, "field 'password'");
        target.password = finder.castView(view, R.id.password, "field 'password'");
        view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPassword'");
        target.confirmPassword = finder.castView(view, R.id.confirm_password, "field 'confirmPassword'");
        view = finder.findRequiredView(source, R.id.referrer, "field 'referrer'");
        target.referrer = finder.castView(view, R.id.referrer, "field 'referrer'");
        // The agree id is stored as mCheckBox, whose checked state submitForm reads before
        // registering.
        view = finder.findRequiredView(source, R.id.agree, "field 'mCheckBox'");
        target.mCheckBox = finder.castView(view, R.id.agree, "field 'mCheckBox'");
        // One lookup serves both the field and the listener, so its description names both uses in
        // the failure message when the id is missing.
        view = finder.findRequiredView(source, R.id.protocol_name, "field 'protocol' and method 'viewProtocol'");
        target.protocol = finder.castView(view, R.id.protocol_name, "field 'protocol'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewProtocol();
            }
        });
        view = finder.findRequiredView(source, R.id.submit, "method 'submitForm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.submitForm();
            }
        });
    }

    /**
     * Only stored fields are nulled; the click listeners stay attached to their views.
     */
    @Override
    public void unbind(T target) {
        target.username = null;
        target.password = null;
        target.confirmPassword = null;
        target.referrer = null;
        target.mCheckBox = null;
        target.protocol = null;
    }
}
