/*
 * Shows the notice list in a pull-to-refresh list and opens each tapped notice either as a web
 * page or as a message detail screen. Loading goes through onRequest, rows are drawn by
 * NoticeAdapter, and taps are routed in onListItemClick.
 */
package com.ralsavio.platform.member.views.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.Message;
import com.ralsavio.platform.member.models.Notice;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.CommonApi;
import com.ralsavio.platform.member.network.rest.RestAction;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.views.activities.member.MessageDetailActivity;
import com.ralsavio.platform.member.views.adapters.NoticeAdapter;
import com.ralsavio.platform.member.views.adapters.SimpleListAdapter;

import retrofit.Callback;

public class NoticeFragment extends SimpleListFragment<Notice> {
    @Override
    public void onRequest(RestAction action, Callback<Pagination<Notice>> callback) {
        // The action is ignored, so initial loads and refreshes make the same notices call with no
        // page argument.
        ApiManager.getV1().create(CommonApi.class).notices(callback);
    }

    @Override
    public SimpleListAdapter<Notice> onCreateListAdapter() {
        return new NoticeAdapter(getContext(), R.layout.list_item_notice);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        Notice notice = getListAdapter().getItem(position);
        if (notice != null) {
            // A non-empty URL takes priority, and the notice's own text is shown only when it has
            // none.
            if (!StringUtil.isEmpty(notice.getUrl())) {
                ActivityLauncher.goWebPage(getActivity(), notice.getUrl());
            } else {
                // The notice's title, creation time and content are copied into a Message so that
                // the message detail screen can show it under the "arg_message" key.
                Message message = new Message();
                message.setTitle(notice.getTitle());
                message.setTime(notice.getCreateTime());
                message.setContent(notice.getContent());

                Bundle bundle = new Bundle();
                bundle.putSerializable("arg_message", message);
                ActivityLauncher.go(getActivity(), MessageDetailActivity.class, bundle);
            }
        }
    }
}
