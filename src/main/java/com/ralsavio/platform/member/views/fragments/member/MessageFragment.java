/*
 * Lists the member's messages page by page and opens a detail screen when a message is tapped.
 * onRequest uses currentType to choose between the all-messages call and the per-type MessageApi
 * call. onListItemClick gets the tapped Message from the adapter, and viewDetail hands it to
 * MessageDetailActivity in a Bundle.
 */
package com.ralsavio.platform.member.views.fragments.member;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.MessageType;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.Message;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.network.MessageApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.views.activities.member.MessageDetailActivity;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.member.MessageAdapter;
import com.ralsavio.platform.member.views.fragments.SimpleListFragment;

import retrofit.Callback;

public class MessageFragment extends SimpleListFragment<Message> {

    private MessageApi mMessageApi;
    /**
     * Starts as ALL, which makes onRequest use getAll.
     */
    private MessageType currentType = MessageType.ALL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageApi = getRestCreator().create(MessageApi.class);
    }

    @Override
    public ListView findListViewInContent(View contentView) {
        ListView lv = super.findListViewInContent(contentView);
        lv.setBackgroundColor(getResources().getColor(R.color.view_background));
        return lv;
    }

    @Override
    public void onRequest(RestAction action, Callback<Pagination<Message>> callback) {
        if(currentType == MessageType.ALL) {
            mMessageApi.getAll(getNextPage(), callback);
        } else {
            // Any other type sends its type value along with the base class's next page number.
            mMessageApi.ofType(currentType.getType(), getNextPage(), callback);
        }
    }

    @Override
    public SimpleListAdapter<Message> onCreateListAdapter() {
        return new MessageAdapter(getContext(), R.layout.list_item_member_message);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        Message msg = getListAdapter().getItem(position);
        // A null item is skipped, so no detail screen opens without a message.
        if(msg != null) {
            viewDetail(msg);
        }
    }

    private void viewDetail(Message message) {
        Bundle bundle = new Bundle();
        // putSerializable requires Message to be Serializable. It travels under the "arg_message"
        // key in the bundle given to ActivityLauncher.go.
        bundle.putSerializable("arg_message", message);
        ActivityLauncher.go(getActivity(), MessageDetailActivity.class, bundle);
    }

}
