/*
 * Displays one Message passed in the intent under "arg_message", and closes at once if there is
 * none. Title, formatted time and HTML content are filled in directly. Only when the message has a
 * non-empty id does it create the MessageApi, send a read call whose outcome is ignored, and show
 * a delete button. That button leads to a confirm dialog, then a delete call, and the screen
 * closes on success.
 */
package com.ralsavio.platform.member.views.activities.member;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.models.Message;
import com.ralsavio.platform.member.network.MessageApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;

import java.io.Serializable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one message (from MessageFragment) or notice (from NoticeFragment) passed under
 * "arg_message". Only member messages carry an id: those are marked read on opening and can be
 * deleted; a notice loads nothing.
 */
public class MessageDetailActivity extends BaseActivity {

    private Message mMessage;
    /**
     * Set only in the non-empty-id branch of onCreate; confirmDelete relies on it and is reachable
     * only from the delete button shown in that same branch.
     */
    private MessageApi mMessageApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_message_detail);
        setTitle("消息详情");

        Serializable serializable = getIntent().getSerializableExtra("arg_message");
        // A missing extra gives null, which is never an instance of Message, so mMessage stays
        // null and the screen closes below.
        if (serializable instanceof Message) {
            mMessage = (Message) serializable;
        }
        if (mMessage == null) {
            // The return stops onCreate from going on to dereference a null message.
            finish();
            return;
        }

        ((TextView) findViewById(R.id.message_title)).setText(mMessage.getTitle());
        ((TextView) findViewById(R.id.message_time)).setText(TimeUtil.formatGeneralDatatime(mMessage.getTime()));
        ((TextView) findViewById(R.id.message_content)).setText(
                mMessage.getContent() == null ? "" : Html.fromHtml(mMessage.getContent()));

        // Declared final so the delete click listener can capture it.
        final String id = mMessage.getId();
        if (!StringUtil.isEmpty(id)) {
            mMessageApi = getRestCreator().create(MessageApi.class);
            // 标记为已读, 失败时不提示
            mMessageApi.read(id, new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });

            // Revealed only for messages with an id, since delete needs one.
            View delete = findViewById(R.id.delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(id);
                }
            });
        }
    }

    private void confirmDelete(final String id) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要删除该消息吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress stays visible until one of the two callbacks below hides
                        // it.
                        showProgress();
                        mMessageApi.delete(id, new Callback<String>() {
                            @Override
                            public void success(String s, Response response) {
                                hideProgress();
                                ToastUtil.showToast("删除成功");
                                // The shown message no longer exists, so the detail screen closes.
                                finish();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                hideProgress();
                                // RestError turns the Retrofit failure into a displayable message;
                                // the screen stays open so the user can try again.
                                RestError restError = RestError.from(error);
                                ToastUtil.showToast(restError.getErrorMessage());
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
