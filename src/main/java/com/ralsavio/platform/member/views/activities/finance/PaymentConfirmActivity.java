/*
 * Second step of a quick-payment recharge. It receives a RechargeOrder in the "key_recharge_order"
 * extra, shows the formatted amount and the mobile number the SMS was sent to, and collects the
 * SMS code. The SendSmsCodeButton calls back sendSmsCode to request a resend, and a successful
 * resend starts the button's countdown. Confirming posts the order uuid, channel id and code to
 * FinanceApi.verifySmsCode; on success, the same order is forwarded to
 * PollingRechargeResultActivity.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.managers.ActivityLauncher;
import com.ralsavio.platform.member.models.RechargeOrder;
import com.ralsavio.platform.member.network.FinanceApi;
import com.ralsavio.platform.member.network.rest.RestError;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.components.SendSmsCodeButton;

import java.io.Serializable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 输入短信验证码
 */
public class PaymentConfirmActivity extends BaseActivity implements SendSmsCodeButton.OnSendSmsCodeListener{

    @Bind(R.id.confirm_amount)
    TextView confirmAmount;

    @Bind(R.id.confirm_sms_tip)
    TextView confirmSmsTip;

    @Bind(R.id.sms_code)
    EditText smsCode;

    @Bind(R.id.send_sms_code)
    SendSmsCodeButton sendSmsCode;

    /**
     * Set once in onCreate and non-null afterwards, because onCreate throws otherwise; the request
     * methods below dereference it without checks.
     */
    private RechargeOrder mRechargeOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_payment_confirm);

        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra, or one that is not a RechargeOrder, leaves mRechargeOrder null and
            // triggers the throw below.
            Serializable serializable = intent.getSerializableExtra("key_recharge_order");
            if(serializable instanceof RechargeOrder) mRechargeOrder = (RechargeOrder) serializable;
        }
        // A missing order crashes this screen rather than finishing it; QuickPaymentActivity
        // instead shows a toast and finishes.
        if(mRechargeOrder == null) throw new RuntimeException("订单出错");

        sendSmsCode.setOnSendSmsCodeListener(this);
        confirmAmount.setText(NumberUtil.format2Money(mRechargeOrder.getAmount()));

        // The mobile comes from the order itself; QuickPaymentActivity sets it from the user's
        // input before launching this screen.
        String tipContent = "请输入您手机号" + mRechargeOrder.getMobile() + "收到的短信验证码,长时间未收到请点击发送验证码";
        confirmSmsTip.setText(tipContent);
    }


    @OnClick(R.id.btn_confirm)
    public void onClick() {
        String sms = smsCode.getText().toString();
        // Only an empty code is rejected locally; any other text is sent exactly as typed.
        if(StringUtil.isEmpty(sms)) {
            ToastUtil.showToast("请输入短信验证码");
            return ;
        }

        doPay(sms);
    }

    @Override
    public void sendSmsCode() {
        // The resend uses the same uuid and channel id as verification, so it targets the order
        // being confirmed.
        getRestCreator().create(FinanceApi.class).resendSmsCode(mRechargeOrder.getUuid(), mRechargeOrder.getChannelId(), new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                // The countdown starts only after the server accepts the resend; a failed resend
                // shows the error and leaves the countdown unstarted.
                sendSmsCode.countingStart();
            }

            @Override
            public void failure(RetrofitError error) {
                RestError restError = RestError.from(error);
                ToastUtil.showToast(restError.getErrorMessage());
            }
        });
    }


    @Override
    public void onCountdownEnd() {}

    private void doPay(String smsCode) {
        // Progress is shown before the request, and both callbacks hide it, so every outcome
        // clears it.
        showProgress();
        getRestCreator().create(FinanceApi.class).verifySmsCode(
                mRechargeOrder.getUuid(),
                mRechargeOrder.getChannelId(),
                smsCode,
                new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                        hideProgress();

                        // The order is forwarded under the same "key_recharge_order" key that this
                        // activity reads from its own intent.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_recharge_order", mRechargeOrder);
                        ActivityLauncher.go(PaymentConfirmActivity.this, PollingRechargeResultActivity.class, bundle);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideProgress();

                        // RestError.from turns the Retrofit error into a displayable message; the
                        // user stays here and can retry with another code.
                        RestError restError = RestError.from(error);
                        ToastUtil.showToast(restError.getErrorMessage());
                    }
                }
        );
    }

}
