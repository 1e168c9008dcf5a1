/*
 * Final screen of a recharge. It reads the RechargeOrder from "key_recharge_order" and shows the
 * success icon with a sentence giving the amount in red. Both the OK button and the toolbar home
 * item go through goMain. goMain posts an AccountChangedEvent on the default EventBus, then
 * returns to MainActivity and finishes this screen.
 */
package com.ralsavio.platform.member.views.activities.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.events.AccountChangedEvent;
import com.ralsavio.platform.member.models.RechargeOrder;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.activities.main.MainActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class PaymentSuccessActivity extends BaseActivity {

    @Bind(R.id.success_logo)
    ImageView successLogo;

    @Bind(R.id.recharge_amount)
    TextView tip;

    private RechargeOrder mRechargeOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_success);

        Intent intent = getIntent();
        if(intent != null) {
            Serializable serializable = intent.getSerializableExtra("key_recharge_order");
            if(serializable instanceof RechargeOrder) mRechargeOrder = (RechargeOrder) serializable;
        }
        // A missing or wrongly typed extra crashes the screen, as in PaymentConfirmActivity.
        if(mRechargeOrder == null) throw new RuntimeException("没有获取订单");

        successLogo.setImageResource(R.drawable.icon_finance_pay_success);
        // Only the formatted amount sits inside the font tag, so only it is coloured #f35b42;
        // Html.fromHtml turns the markup into styled text for the TextView.
        String tipHtml = "您已成功充值"+"<font color=\"#f35b42\">" + NumberUtil.format2Money(mRechargeOrder.getAmount()) +"</font>"+ "元";
        tip.setText(Html.fromHtml(tipHtml));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            goMain();
        }
        // super is still called after goMain, so the home item also gets the default handling,
        // even though goMain has already called finish.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_ok)
    public void onClick() {
        goMain();
    }

    private void goMain() {
        //充值成功,使用EventBus通知账户变化
        EventBus.getDefault().post(new AccountChangedEvent());
        //跳转回首页,清理首页之上的所有页面
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the
        // task, so the recharge screens are not left on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
