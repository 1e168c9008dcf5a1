// Stand-in for Avast's SimpleDialogs list dialog (com.avast.android.dialogs.fragment.ListDialogFragment),
// which no registry serves. A support DialogFragment that shows the items in an AlertDialog list and
// hands the picked item to its activity when that activity implements IListDialogListener.
package com.avast.android.dialogs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.avast.android.dialogs.iface.IListDialogListener;

public class ListDialogFragment extends DialogFragment {
    private static final String TAG = "list_dialog";
    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";
    private static final String ARG_REQUEST_CODE = "request_code";

    /**
     * The context argument is not used in this stub, and only the fragment manager is kept; the
     * library's builder keeps the context to build the dialog.
     */
    public static Builder createBuilder(FragmentActivity context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final String[] items = args.getStringArray(ARG_ITEMS);
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 选中即关闭, 结果交给实现了监听接口的Activity
                        if (getActivity() instanceof IListDialogListener) {
                            ((IListDialogListener) getActivity())
                                    .onListItemSelected(items[which], which, args.getInt(ARG_REQUEST_CODE));
                        }
                    }
                })
                .create();
    }

    public static class Builder {
        private FragmentManager mFragmentManager;
        private Bundle mArgs = new Bundle();

        Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            mArgs.putString(ARG_TITLE, title);
            return this;
        }

        public Builder setItems(String[] items) {
            mArgs.putStringArray(ARG_ITEMS, items);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mArgs.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        /**
         * Only a single pick is offered: tapping an item picks it and closes the dialog.
         */
        public Builder setChoiceMode(int choiceMode) {
            return this;
        }

        public ListDialogFragment show() {
            ListDialogFragment fragment = new ListDialogFragment();
            fragment.setArguments(mArgs);
            fragment.show(mFragmentManager, TAG);
            return fragment;
        }
    }
}
