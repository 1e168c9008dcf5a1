/*
 * Shows the member's bank cards in a list, with an add action and deletion of single cards. The
 * add menu item opens AddBankCardActivity for a result, and a result that carries data reloads the
 * list. The adapter reports delete taps back through the DeleteBankCardDelegate interface.
 * deleteBankCard asks for confirmation in a dialog, then doDelete calls BankCardApi and refreshes
 * the list on success. mBankCardApi is built in onCreate, and requests and deletes both depend on
 * it.
 */
package com.ralsavio.platform.member.views.fragments.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.OpenAccountManager;
import com.ralsavio.platform.member.models.BankCard;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.network.BankCardApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.member.AddBankCardActivity;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.member.BankCardAdapter;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BankCardFragment extends SimpleListFragment<BankCard> implements BankCardAdapter.DeleteBankCardDelegate {

    /**
     * Request code shared by goAddPage and onActivityResult, so the add screen's result can be
     * recognised when it comes back.
     */
    public static final int REQUEST_DETAIL = 0x110;

    private BankCardApi mBankCardApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, Android never calls this fragment's onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        mBankCardApi = getRestCreator().create(BankCardApi.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bank_card, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == R.id.action_add_bank_card) {
            // When intercept returns true, the add page is not opened, but the tap is still
            // reported as handled.
            if (!OpenAccountManager.intercept(getContext(), null)) {
                goAddPage();
            }
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void goAddPage() {
        Intent intent = new Intent(getActivity(), AddBankCardActivity.class);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: a matching request code with non-null data is enough to
        // trigger a reload.
        if (requestCode == REQUEST_DETAIL && data != null) {
            // Prefers the pull-to-refresh frame's animated refresh and falls back to a plain INIT
            // request when there is no frame.
            if (getPtrFrame() != null) {
                getPtrFrame().autoRefresh(true);
            } else {
                request(RestAction.INIT);
            }
        }
    }

    @Override
    public void deleteBankCard(final BankCard bankCard) {
        // Called by the adapter. The negative button has no listener, so cancelling only closes
        // the dialog.
        new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("是否要删除该银行卡?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        doDelete(bankCard);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void doDelete(final BankCard bankCard) {
        if (bankCard == null) return;

        showProgress();

        // Progress is hidden in both callbacks. On success the list reloads through the refresh
        // frame; on failure the RetrofitError is converted to a RestError and its message is shown
        // as a toast.
        mBankCardApi.deleteMemberBankCard(bankCard.getUuid(), new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                hideProgress();
                getPtrFrame().autoRefresh();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());

            }
        });
    }

    @Override
    protected boolean isShowFooterWhenFull() {
        return false;
    }

    @Override
    public void onRequest(RestAction action, final Callback<Pagination<BankCard>> callback) {
        // The callback passed in is not used; the base class's list callback for this action goes
        // to the API instead, and no page number is sent.
        mBankCardApi.getMemberBankCards(listCallback(action));
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        ListView listView = super.findListViewInContent(contentView);
        int spacing = (int) getResources().getDimension(R.dimen.spacing_small);
        // The divider is cleared before its height is set, because setDivider resets the height
        // (to zero for a null drawable). The same spacing value then pads all four sides of the
        // list.
        listView.setDivider(null);
        listView.setDividerHeight(spacing);
        listView.setVerticalScrollBarEnabled(true);
        listView.setPadding(spacing, spacing, spacing, spacing);
        return listView;
    }

    @Override
    public SimpleListAdapter<BankCard> onCreateListAdapter() {
        BankCardAdapter adapter = new BankCardAdapter(getActivity(), R.layout.list_item_member_bank_card);
        // Setting the fragment as delegate is what routes the adapter's delete taps to
        // deleteBankCard.
        adapter.setDelegate(this);
        return adapter;
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {

    }
}
