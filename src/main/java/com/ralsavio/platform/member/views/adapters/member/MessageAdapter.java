/*
 * Lists messages and binds only each message's title into the row. All other list handling comes
 * from SimpleListAdapter.
 */
package com.ralsavio.platform.member.views.adapters.member;

import android.content.Context;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.Message;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;
import com.ralsavio.platform.member.views.adapters.ViewHolder;

import java.util.List;

public class MessageAdapter extends SimpleListAdapter<Message> {

    /**
     * Data starts from the base adapter's default list.
     */
    public MessageAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);

    }

    /**
     * Uses the given messages as the initial data.
     */
    public MessageAdapter(Context context, int itemLayoutId, List<Message> datas) {
        super(context, itemLayoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, Message item, int position, boolean isScrolling) {
        holder.setText(R.id.message_title, item.getTitle());
    }
}
