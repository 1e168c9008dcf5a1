/*
 * Shows the contract for one investment as formatted text. onCreate reads an investment uuid and a
 * transfer flag from the launching intent, picks the transfer or the normal contract URL, and
 * submits a LoadContractThread to SimpleExecutor. The task fetches the body with the member's auth
 * headers in doInBackground. Its onFinish then calls renderContent, which swaps the progress bar
 * for the scroll view, or errorOccur, which hides the bar and shows a toast.
 */
package com.ralsavio.platform.member.views.activities.investment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.async.SimpleExecutor;
import com.ralsavio.platform.member.managers.async.SimpleRunnable;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.utils.AuthUtil;
import com.ralsavio.platform.member.utils.LogUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class InvestmentContractActivity extends BaseActivity {

    private String investmentUuid;
    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.scroll_view)
    ScrollView mScrollView;
    @Bind(R.id.content)
    TextView content;
    private boolean isTransfer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        Intent intent = getIntent();
        // With no intent or no uuid extra, investmentUuid stays null and is appended to the URL as
        // the text "null".
        if (intent != null) {
            investmentUuid = intent.getStringExtra("key_investment_uuid");
            isTransfer = intent.getBooleanExtra("key_is_transfer", false);
        }
        setTitle("合同详情");
        String url;
        if (isTransfer) {
            url = "https://api.platform.example/contracts/transfer/view?investmentUuid=" + investmentUuid;
        } else {
            url = "https://api.platform.example/contracts/view?investmentUuid=" + investmentUuid;
        }
        SimpleExecutor.getInstance().submit(new LoadContractThread(this, ApiManager.host(url)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void renderContent(String content) {
        mProgressBar.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        // Html.fromHtml turns the downloaded markup into styled text for the TextView.
        this.content.setText(Html.fromHtml(content));
    }

    public void errorOccur(String message) {
        mProgressBar.setVisibility(View.GONE);
        ToastUtil.showToast(message);
    }

    /**
     * Splits the load into two steps. doInBackground stores either the response body or the
     * isError flag. onFinish passes the outcome to the activity, if the activity still exists.
     */
    private static class LoadContractThread extends SimpleRunnable {

        private String url;
        private String content;
        /**
         * A weak reference, so a pending request does not keep a closed activity in memory.
         */
        private WeakReference<InvestmentContractActivity> mWeakReference;
        private boolean isError = false;

        public LoadContractThread(InvestmentContractActivity activity, String url) {
            mWeakReference = new WeakReference<>(activity);
            this.url = url;
        }

        @Override
        public void doInBackground() {
            LogUtil.d("contract", url);
            // Every request carries client type 4 plus the logged-in member's uuid and token as
            // headers.
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Client-Type", "4")
                    .addHeader("Member-Uuid", AuthUtil.getLoginUuid())
                    .addHeader("Member-Token", AuthUtil.getAuthToken())
                    .build();
            try {
                Response response = AppContext.httpClient.newCall(request).execute();
                // A non-2xx status becomes an IOException, so it takes the same error path as a
                // network failure. Its unread body is closed first, as reading closes it below.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                }
                InputStream inputStream = response.body().byteStream();
                this.content = StringUtil.convertStreamToString(inputStream);
                LogUtil.d("contract detail", content);
            } catch (IOException e) {
                isError = true;
                LogUtil.d("contract error", e.getMessage());
            }
        }

        @Override
        public void onFinish(boolean canceled) {
            // A collected activity gets no callback. Cancellation and a failed load both reach
            // errorOccur with an empty message.
            if (mWeakReference.get() != null) {
                InvestmentContractActivity activity = mWeakReference.get();
                if (canceled || isError) {
                    activity.errorOccur("");
                } else {
                    activity.renderContent(this.content);
                }
            }
        }
    }
}
