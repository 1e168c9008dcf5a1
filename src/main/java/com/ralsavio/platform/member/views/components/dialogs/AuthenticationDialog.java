/*
 * A title-less, non-cancelable dialog with cancel and confirm buttons that only forwards each
 * click to its own optional listener. Views are bound when the content view is created. Neither
 * button dismisses the dialog here, so closing it is left to the listeners or the caller.
 */
package com.ralsavio.platform.member.views.components.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

public class AuthenticationDialog extends DialogFragment implements View.OnClickListener {

    @Bind(R.id.btn_cancel) TextView btnCancel;
    @Bind(R.id.btn_confirm) TextView btnConfirm;

    private OnCancelButtonClickListener mOnCancelButtonClickListener;
    private OnConfirmButtonClickListener mOnConfirmButtonClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Removing the title has to happen before the content view is returned, which is why it
        // sits in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close it, so the two buttons are the only exits
        // the dialog offers.
        setCancelable(false);

        return inflater.inflate(R.layout.dialog_authentication, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Clicks from any other view fall through the switch with no effect, and a listener left
        // unset makes its button do nothing.
        switch (v.getId()) {

            case R.id.btn_confirm:
                if (mOnConfirmButtonClickListener != null)
                    mOnConfirmButtonClickListener.onConfirmButtonClick();
                break;

            case R.id.btn_cancel:
                if (mOnCancelButtonClickListener != null)
                    mOnCancelButtonClickListener.onCancelButtonClick();
                break;
        }
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener OnConfirmButtonClickListener) {
        mOnConfirmButtonClickListener = OnConfirmButtonClickListener;
    }

    public void setOnCancelButtonClickListener(OnCancelButtonClickListener onCancelButtonClickListener) {
        mOnCancelButtonClickListener = onCancelButtonClickListener;
    }

    public interface OnConfirmButtonClickListener {
        void onConfirmButtonClick();
    }

    public interface OnCancelButtonClickListener {
        void onCancelButtonClick();
    }

}
