/*
 * A title-less, non-cancelable dialog for a redemption that reads an amount and a trade password.
 * Confirm hands both texts, unparsed, to the confirm listener, and cancel only notifies its
 * listener. Neither button closes the dialog, so the caller owns dismissal.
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

public class XpressRedemptionDialog extends DialogFragment implements View.OnClickListener {

    @Bind(R.id.btn_cancel) TextView btnCancel;
    @Bind(R.id.btn_confirm) TextView btnConfirm;
    @Bind(R.id.trade_password) EditText tradePassword;
    @Bind(R.id.redemption_amount) EditText redemptionAmount;

    private OnCancelButtonClickListener mOnCancelButtonClickListener;
    private OnConfirmButtonClickListener mOnConfirmButtonClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, back presses and outside touches are ignored, leaving the buttons
        // as the dialog's own exits.
        setCancelable(false);

        return inflater.inflate(R.layout.dialog_xpress_redemption, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding is the only place the amount and password fields get their values.
        ButterKnife.bind(this, view);

        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_confirm:
                // Both values are passed as raw strings, amount first and then password. Parsing
                // and validation are left to the listener, and empty fields arrive as empty
                // strings.
                if (mOnConfirmButtonClickListener != null)
                    mOnConfirmButtonClickListener.onConfirmButtonClick(redemptionAmount.getText().toString(),
                            tradePassword.getText().toString());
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
        void onConfirmButtonClick(String amount, String tradePassword);
    }

    public interface OnCancelButtonClickListener {
        void onCancelButtonClick();
    }

}
