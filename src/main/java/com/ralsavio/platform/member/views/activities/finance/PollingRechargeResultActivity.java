/*
 * queryResult drives the loop. Each answer either ends it or posts mPollingTask on mHandler, whose
 * run calls queryResult again. There is one request at the start and at most one follow-up per
 * answer, so no two requests overlap. The order must arrive in the extras, or onCreate throws.
 * onDestroy drops any queued post, and each callback returns early once the activity is finishing.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.PaymentResult;
import com.ralsavio.platform.member.models.RechargeOrder;
import com.ralsavio.platform.member.network.FinanceApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.views.activities.BaseActivity;

import java.io.Serializable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks for the payment record of the order under "key_recharge_order" every two seconds while it
 * is processing. Success goes on to PaymentSuccessActivity with the same order; failure or a
 * request error stops and shows the reason.
 */
public class PollingRechargeResultActivity extends BaseActivity {

    /**
     * Milliseconds from one answer to the next request, not a fixed rate, so a slow answer
     * stretches the gap.
     */
    private static final long POLLING_INTERVAL = 2000;

    private TextView resultTip;

    private RechargeOrder mRechargeOrder;
    private FinanceApi mFinanceApi;

    /**
     * Built while the activity is created on the main thread, so the delayed task runs on the main
     * thread too.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mPollingTask = new Runnable() {
        @Override
        public void run() {
            queryResult();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_polling_recharge_result);
        setTitle("充值结果");

        Serializable serializable = getIntent().getSerializableExtra("key_recharge_order");
        if (serializable instanceof RechargeOrder) {
            mRechargeOrder = (RechargeOrder) serializable;
        }
        // Fails at once, since every query needs the order's uuid.
        if (mRechargeOrder == null) throw new RuntimeException("没有获取订单");

        resultTip = (TextView) findViewById(R.id.result_tip);
        mFinanceApi = getRestCreator().create(FinanceApi.class);
        queryResult();
    }

    @Override
    protected void onDestroy() {
        // Removes a queued retry. A request already sent still answers, and its callback checks
        // isFinishing first.
        mHandler.removeCallbacks(mPollingTask);
        super.onDestroy();
    }

    private void queryResult() {
        mFinanceApi.paymentResult(mRechargeOrder.getUuid(), new Callback<PaymentResult>() {
            @Override
            public void success(PaymentResult paymentResult, Response response) {
                if (isFinishing()) return;
                // A null result or a null status counts as still processing. For example, status
                // null matches neither branch, so the next query is posted 2000 ms later.
                Integer status = paymentResult == null ? null : paymentResult.getStatusId();
                if (status != null && status == PaymentResult.STATUS_SUCCESS) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_recharge_order", mRechargeOrder);
                    // The same order goes on under the same key for the success page.
                    ActivityLauncher.go(PollingRechargeResultActivity.this, PaymentSuccessActivity.class, bundle);
                    finish();
                } else if (status != null && status == PaymentResult.STATUS_FAILURE) {
                    // Stops the loop, because nothing is posted again. The spinner is hidden and
                    // the reason is shown.
                    showFailure("充值失败,请稍后重试");
                } else {
                    mHandler.postDelayed(mPollingTask, POLLING_INTERVAL);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isFinishing()) return;
                RestError restError = RestError.from(error);
                // A request error also ends polling, with no retry.
                showFailure(restError.getErrorMessage());
            }
        });
    }

    private void showFailure(String message) {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        resultTip.setText(message);
    }
}
