/*
 * Purchase panel for a transferred product. It shows the transfer's yield, expiry countdown,
 * amount, remaining term, interest mode and next receipt date, along with the user's balance, a
 * protocol checkbox and a purchase button. updateTransferInfo fills the product fields and asks a
 * remote calculator for the expected profit, which arrives through calculatedTotalAmount.
 * updateAccountInfo switches the balance row between showing money and showing a login prompt.
 * Clicks on the detail link, revenue plan, balance, protocol and purchase button all go through
 * onClick to an OnInvestmentOperationListener, and nothing happens on a click until a listener is
 * set. A rotation animator spins an icon when its container is tapped or startRotating is called.
 */
package com.ralsavio.platform.member.views.components.product;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.Protocol;
import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.views.fragments.product.ExpectedProfitCalculator;
import com.ralsavio.platform.member.views.fragments.product.RemoteExpectedProfitCalculator;
import com.ralsavio.platform.member.views.widgets.CountdownTextView;

import java.math.BigDecimal;

public class TransferPurchaseLayout extends RelativeLayout
        implements ExpectedProfitCalculator.CalculatedCallback, View.OnClickListener {

    static final String DEF_FULL_TOAST = "当前标的已满标";

    private TextView productDetailLink;
    private RelativeLayout progressContainer;
    private ImageView rotatingAnim;
    private TextView annualYield;
    private CountdownTextView mCountdownTextView;
    private TextView transferAmount;
    private TextView investmentDuration;
    private TextView interestMode;
    private TextView nextReceiptTime;

    private TextView btnRevenuePlan;
    private TextView transferAmountInput;
    private TextView expectReceipt;
    private TextView balance;

    private TextView protocol;
    private CheckBox protocolCheckBox;

    private Button btnPurchase;

    private ExpectedProfitCalculator mExpectedProfitCalculator;

    private ObjectAnimator mAnimator;

    private Product mTransfer;
    private Account mAccount;
    /**
     * Receives every button action; while it is null, onClick does nothing.
     */
    private OnInvestmentOperationListener mListener;

    public TransferPurchaseLayout(Context context) {
        this(context, null);
    }

    public TransferPurchaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransferPurchaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_tranfer_purchase, this);

        findViews();
        bindListeners();

        // This layout implements CalculatedCallback itself, so calculator results come back to
        // calculatedTotalAmount.
        mExpectedProfitCalculator = new RemoteExpectedProfitCalculator();

        // Created after findViews because it targets rotatingAnim; it turns the icon one full
        // circle over 1000 ms each time it is started.
        mAnimator = ObjectAnimator.ofFloat(rotatingAnim, "rotation", 0, 360);
        mAnimator.setDuration(1000);
    }

    private void findViews() {
        productDetailLink = (TextView) findViewById(R.id.product_detail_link);
        progressContainer = (RelativeLayout) findViewById(R.id.progress_container);
        // mAnimator is read only when the container is clicked, so assigning it later in the
        // constructor is enough.
        progressContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnimator.start();
            }
        });
        rotatingAnim = (ImageView) findViewById(R.id.rotating_anim);
        annualYield = (TextView) findViewById(R.id.param_line2);
        mCountdownTextView = (CountdownTextView) findViewById(R.id.counting_down);
        transferAmount = (TextView) findViewById(R.id.transfer_amount);
        investmentDuration = (TextView) findViewById(R.id.investment_duration);
        interestMode = (TextView) findViewById(R.id.param_line5);
        nextReceiptTime = (TextView) findViewById(R.id.next_receipt);

        btnRevenuePlan = (TextView) findViewById(R.id.revenue_plan);
        transferAmountInput = (TextView) findViewById(R.id.transfer_amount_input);
        expectReceipt = (TextView) findViewById(R.id.expect_revenue);
        balance = (TextView) findViewById(R.id.balance);

        protocol = (TextView) findViewById(R.id.protocol_name);
        protocolCheckBox = (CheckBox) findViewById(R.id.protocol_check_box);

        btnPurchase = (Button) findViewById(R.id.purchase);
    }

    public void bindListeners() {
        productDetailLink.setOnClickListener(this);
        btnRevenuePlan.setOnClickListener(this);
        balance.setOnClickListener(this);
        protocol.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
    }

    public void updateTransferInfo(Product transfer) {
        // Stored before the null check. After a null call, onClick passes a null product and
        // amount to the listener, while the views keep their old values.
        mTransfer = transfer;

        if (transfer == null) return;  // no need to update ui.

        annualYield.setText(NumberUtil.decimalToPercentage(transfer.getAnnualYield()));

        // The countdown runs until the transfer's expiry time.
        mCountdownTextView.setEndTime(transfer.getExpiredTime());
        mCountdownTextView.start();

        if (transfer.getAmount() != null) {
            String amount = NumberUtil.format2Money(transfer.getAmount());
            transferAmountInput.setText(amount);

            // Asks for the profit on the full transfer amount; the result is delivered to
            // calculatedTotalAmount, not returned here.
            mExpectedProfitCalculator.calculateExpectedProfit(transfer, transfer.getAmount(), null, this);
        }

        // Both the term and its unit are needed; if either is null, the previous duration text
        // stays.
        if (transfer.getTerm() != null && transfer.getTermUnitName() != null) {
            String text = "剩余" + transfer.getTerm() + transfer.getTermUnitName();
            investmentDuration.setText(text);
        }

        if (transfer.getInterestStartModeName() != null) {
            interestMode.setText(transfer.getInterestStartModeName());
        }

        if (transfer.getNextReceiptTime() != null) {
            String next = TimeUtil.formatGeneralData(transfer.getNextReceiptTime());
            nextReceiptTime.setText(next);
        }

        protocol.setText(Protocol.TRANSFER.getName());

        // At 100 or more the transfer is full, so the button is disabled and given a "full" label.
        if (transfer.getInvestmentProgress() >= 100) {
            btnPurchase.setEnabled(false);
            btnPurchase.setText("已满标");
        }
    }

    public void updateAccountInfo(Account account) {
        mAccount = account;
        // An account with a known balance shows that balance and makes the row not clickable. A
        // null account turns the row into a tappable login prompt, and onClick routes that tap to
        // ensureLogin.
        if (account != null) {
            if (mAccount.getMemberAccountBalance() != null) {
                balance.setText(NumberUtil.format2Money(mAccount.getMemberAccountBalance()) + "元");
                balance.setTextColor(getResources().getColor(R.color.black));
                balance.setClickable(false);
            }
        } else {
            balance.setText("登录后查看");
            balance.setTextColor(getResources().getColor(R.color.primary));
            balance.setClickable(true);
        }
    }

    @Override
    public void calculatedTotalAmount(BigDecimal expectedProfit) {
        // Only the number sits inside the font tag, so after Html.fromHtml just the profit is
        // coloured; a profit of 12.50 shows in that colour between the fixed words.
        String text = "预期收益<font color=\"#f35b42\">" + expectedProfit.toString() + "</font>元";
        expectReceipt.setText(Html.fromHtml(text));
    }

    @Override
    public void calculatedCouponAmount(BigDecimal couponProfit) {

    }

    public void startRotating() {
        mAnimator.start();
    }

    public void setInvestmentOperationListener(OnInvestmentOperationListener l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Worked out once before the switch for the cases that need it; it is null when no
            // transfer is set.
            BigDecimal amount = mTransfer == null ? null : mTransfer.getAmount();
            switch (v.getId()) {
                case R.id.product_detail_link:
                    mListener.showProductDetail(mTransfer);
                    break;
                case R.id.balance:{
                    // The result is ignored here; the call only prompts for login.
                    mListener.ensureLogin();
                    break;
                }
                case R.id.revenue_plan:
                    mListener.showReceiptPlans(amount, mTransfer);
                    break;
                case R.id.protocol_name:
                    mListener.showProtocol(Protocol.TRANSFER);
                    break;
                case R.id.purchase:
                    // Investing goes ahead only when the listener reports a logged-in user. The
                    // listener is then given whether the protocol box is checked, plus the
                    // transfer amount.
                    if (mListener.ensureLogin()) {
                        mListener.doInvest(protocolCheckBox.isChecked(), amount);
                    }
                    break;
            }
        }
    }

    /**
     * Callbacks the host supplies for each action in this panel. ensureLogin returns whether the
     * user is logged in, and that result decides whether doInvest is called.
     */
    public interface OnInvestmentOperationListener {
        void showProductDetail(Product product);
        void showReceiptPlans(BigDecimal amount, Product product);
        void showProtocol(Protocol protocol);
        boolean ensureLogin();
        void doInvest(boolean readProtocol, BigDecimal amount);
    }
}
