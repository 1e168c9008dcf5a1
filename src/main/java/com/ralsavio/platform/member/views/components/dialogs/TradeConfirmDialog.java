/*
 * A title-less, non-cancelable dialog that collects a trade password. Confirm passes the typed
 * text to the listener and leaves the dialog open, so the caller can check it and then call
 * setErrorTip() or dismiss(). Cancel dismisses first and then notifies. Every dismissal through
 * dismiss() empties the password field.
 */
package com.ralsavio.platform.member.views.components.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralsavio.platform.member.R;

public class TradeConfirmDialog extends DialogFragment implements View.OnClickListener {

    @Bind(R.id.btn_cancel)
    TextView btnCancel;
    @Bind(R.id.btn_confirm)
    TextView btnConfirm;
    @Bind(R.id.trade_password)
    EditText tradePassword;
    @Bind(R.id.tip_message)
    TextView tipMessage;

    private OnCancelButtonClickListener mOnCancelButtonClickListener;
    private OnConfirmButtonClickListener mOnConfirmButtonClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        return inflater.inflate(R.layout.dialog_trade_confirm, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // All four fields are filled only by this binding, so setErrorTip() and getTradePassword()
        // are usable only after onViewCreated has run.
        ButterKnife.bind(this, view);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_confirm:
                if (mOnConfirmButtonClickListener != null)
                    mOnConfirmButtonClickListener.onConfirmButtonClick(tradePassword.getText().toString());
                break;

            case R.id.btn_cancel:
                // Dismissal runs before the listener, so the field is already cleared when
                // onCancelButtonClick() is called.
                dismiss();
                if (mOnCancelButtonClickListener != null)
                    mOnCancelButtonClickListener.onCancelButtonClick();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Clearing before super.dismiss() means a later show starts with an empty password.
        tradePassword.setText("");
        super.dismiss();
    }

    public void setErrorTip(CharSequence tip) {
        tipMessage.setText(tip);
        // The tip is made visible here, and no method in this class hides it again.
        tipMessage.setVisibility(View.VISIBLE);
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener onConfirmButtonClickListener) {
        mOnConfirmButtonClickListener = onConfirmButtonClickListener;
    }

    public void setOnCancelButtonClickListener(OnCancelButtonClickListener onCancelButtonClickListener) {
        mOnCancelButtonClickListener = onCancelButtonClickListener;
    }

    public EditText getTradePassword() {
        return tradePassword;
    }

    public interface OnConfirmButtonClickListener {
        void onConfirmButtonClick(String tradePassword);
    }

    public interface OnCancelButtonClickListener {
        void onCancelButtonClick();
    }

}
