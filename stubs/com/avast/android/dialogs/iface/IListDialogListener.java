// Stand-in for Avast's SimpleDialogs list-dialog listener (com.avast.android.dialogs.iface.IListDialogListener),
// which no registry serves. The activity that shows a ListDialogFragment implements it to receive the pick.
package com.avast.android.dialogs.iface;

public interface IListDialogListener {
    void onListItemSelected(CharSequence value, int number, int requestCode);
}
