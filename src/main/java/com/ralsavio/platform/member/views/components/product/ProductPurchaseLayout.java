/*
 * A purchase panel for one investment product: it shows the product's terms, the member's balance,
 * the chosen coupon and an amount control, and passes user actions to a listener. Callers feed it
 * data through updateProductInfo, updateAccountInfo and updateCouponInfo. The product call must
 * come first, because it picks the type-specific inner presenter that the account call needs. The
 * presenters fill the shared views from the outer fields. The amount control asks this class for
 * its step, its maximum and whether a new amount is allowed. Each amount or coupon change starts a
 * profit calculation, and the result comes back through the calculator callbacks.
 */
package com.ralsavio.platform.member.views.components.product;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.constants.Protocol;
import com.ralsavio.platform.member.models.Account;
import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.TimeUtil;
import com.ralsavio.platform.member.utils.ToastUtil;
import com.ralsavio.platform.member.views.components.PlusMinusControlLayout;
import com.ralsavio.platform.member.views.fragments.product.ExpectedProfitCalculator;
import com.ralsavio.platform.member.views.fragments.product.RemoteExpectedProfitCalculator;
import com.ralsavio.platform.member.views.widgets.CountdownTextView;

import java.math.BigDecimal;

public class ProductPurchaseLayout extends RelativeLayout implements PlusMinusControlLayout
        .OnAmountChangeListener, PlusMinusControlLayout.MaxAmountDelegate, ExpectedProfitCalculator
        .CalculatedCallback, View.OnClickListener {
    /**
     * Bundle keys for onSaveInstanceState and onRestoreInstanceState: the first holds the
     * superclass state, the other two the serialized product and coupon.
     */
    private static final String INSTANCE_STATE = "saved_instance";
    private static final String INSTANCE_PRODUCT = "saved_product";
    private static final String INSTANCE_COUPON = "saved_coupon";
    private TextView maxInvestmentAmount;
    private TextView annualYield;
    private TextView productDetailLink;
    private ProductProgressLayout mProgress;
    private TextView interestMode;
    private PlusMinusControlLayout mPlusMinusControlLayout;
    private TextView expectReceipt;
    private TextView balance;
    private TextView chooseCoupon;
    private CheckBox protocolCheckBox;
    private Button btnPurchase;
    private TextView minInvestAmount;
    private TextView investTerm;
    private TextView btnRevenuePlan;
    private CountdownTextView mCountdownTextView;
    private TextView progressBottomText1;
    private TextView progressBottomText2;
    /**
     * Chosen from the product type by updateProductInfo. It stays null until a non-null product
     * arrives, and until then updateAccountInfo does nothing.
     */
    private Presenter mPresenter;
    private Product mProduct;
    private ProductType mProductType;
    private Account mAccount;
    private Coupon mCoupon;
    private RelativeLayout protocolContainer;
    private TextView protocolName;
    /**
     * Set by BasePresenter.updateForProduct when the product type has no protocol. The purchase
     * click then reports agreement as true whatever the checkbox shows.
     */
    private boolean ignoreProtocol = false;
    private TextView balanceTip;
    private RelativeLayout couponContainer;

    public ProductPurchaseLayout(Context context) {
        this(context, null);
    }

    public ProductPurchaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductPurchaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view before findViews runs, and findViews must run
        // before bindListeners because bindListeners uses the fields it fills. The calculator is
        // created last; it is first used by a coupon update or an amount change.
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_purchase, this, true);
        findViews();
        bindListeners();
        mExpectedProfitCalculator = new RemoteExpectedProfitCalculator();
    }

    private void findViews() {
        productDetailLink = (TextView) findViewById(R.id.product_detail_link);
        mProgress = (ProductProgressLayout) findViewById(R.id.product_progress);
        mProgress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgress.startRotate();
            }
        });
        annualYield = (TextView) findViewById(R.id.param_line2);
        progressBottomText1 = (TextView) findViewById(R.id.progress_bottom_text1);
        progressBottomText2 = (TextView) findViewById(R.id.progress_bottom_text2);
        mCountdownTextView = (CountdownTextView) findViewById(R.id.counting_down);
        minInvestAmount = (TextView) findViewById(R.id.min_invest_amount);
        investTerm = (TextView) findViewById(R.id.invest_time_num);
        maxInvestmentAmount = (TextView) findViewById(R.id.max_investment_amount);
        interestMode = (TextView) findViewById(R.id.param_line5);
        btnRevenuePlan = (TextView) findViewById(R.id.revenue_plan);
        mPlusMinusControlLayout = (PlusMinusControlLayout) findViewById(R.id.plus_minus_control);
        expectReceipt = (TextView) findViewById(R.id.expect_revenue);
        balanceTip = (TextView) findViewById(R.id.balance_tip);
        balance = (TextView) findViewById(R.id.balance);
        couponContainer = (RelativeLayout) findViewById(R.id.coupon_container);
        chooseCoupon = (TextView) findViewById(R.id.choose_coupon);
        protocolContainer = (RelativeLayout) findViewById(R.id.protocol_container);
        protocolName = (TextView) findViewById(R.id.protocol_name);
        protocolCheckBox = (CheckBox) findViewById(R.id.protocol_check_box);
        btnPurchase = (Button) findViewById(R.id.purchase);
    }

    private void bindListeners() {
        // From here on the control calls back into this class for its step, its maximum, whether a
        // new amount is allowed, and change notices.
        mPlusMinusControlLayout.setAmountChangeListener(this);
        mPlusMinusControlLayout.setMaxAmountDelegate(this);
        productDetailLink.setOnClickListener(this);
        btnRevenuePlan.setOnClickListener(this);
        balance.setOnClickListener(this);
        chooseCoupon.setOnClickListener(this);
        protocolName.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
    }

    public void updateProductInfo(Product product) {
        mProduct = product;
        // A null product is stored, but the presenter, type and views keep whatever the previous
        // product set.
        if (product != null) {
            mProductType = ProductType.fromId(product.getTypeId());
            switch (mProductType) {
                case XPRESS:
                    mPresenter = new XpressPresenter();
                    break;
                case EXPERIENCE:
                    mPresenter = new ExperiencePresenter();
                    break;
                case YHB_PJ:
                    mPresenter = new PJPresenter();
                    break;
                case JCB:
                    mPresenter = new JCBPresenter();
                    break;
                case NOVICE:
                    mPresenter = new NovicePresenter();
                    break;
                default:
                    // 对于不特殊的项目类型，使用通用的处理方法
                    mPresenter = new CommonPresenter();
                    break;
            }
            // The presenter reads mProduct and mProductType from the outer class, so it runs only
            // after both are assigned above.
            mPresenter.updateForProduct();
        }
    }

    public void updateAccountInfo(Account account) {
        mAccount = account;
        // Account data is applied only through the presenter. An account given before any product
        // is stored and takes effect on the next updateForAccount call, which updateProductInfo
        // does not make.
        if (mPresenter != null) {
            mPresenter.updateForAccount();
        }
    }

    public void updateCouponInfo(Coupon coupon) {
        mCoupon = coupon;
        // The profit is recalculated with the amount now in the control and the new coupon, or
        // with no coupon when null is passed, which clears the choice.
        mExpectedProfitCalculator.calculateExpectedProfit(mProduct,
                                                          mPlusMinusControlLayout.getAmount(),
                                                          mCoupon, this);
        // For example, a coupon with yield 0.02 shows a red "2%" label and its expiry year,
        // assuming decimalToPercentage scales by 100; null restores the default prompt in the
        // primary color.
        if (coupon != null) {
            String yield = NumberUtil.decimalToPercentage(mCoupon.getAnnualYield());
            String couponText = "<font color=\"#f35b42\">" + yield + "%加息劵,</font>"
                    + TimeUtil.formatYear(mCoupon.getExpiredTime()) + "过期";
            chooseCoupon.setTextColor(getResources().getColor(R.color.black));
            chooseCoupon.setText(Html.fromHtml(couponText));
        } else {
            chooseCoupon.setText("选择加息券");
            chooseCoupon.setTextColor(getResources().getColor(R.color.primary));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. Without a product nothing counts as full.
        if (mListener == null) {
            return;
        }

        // The product counts as full at progress 100 or more, and a missing product is never full.
        // Full only blocks choosing a coupon here; purchase is blocked by the disabled button
        // instead.
        boolean isFull = false;
        if (mProduct != null && mProduct.getInvestmentProgress() >= 100) {
            isFull = true;
        }

        BigDecimal amount = mPlusMinusControlLayout.getAmount();

        switch (v.getId()) {
            case R.id.product_detail_link:
                mListener.showProductDetail(mProduct);
                break;
            case R.id.choose_coupon:
                if (isFull) {
                    ToastUtil.showToast(DEF_FULL_TOAST);
                } else if (mListener.ensureLogin()) {
                    mListener.chooseCoupon(mProduct.getUuid(), amount, mCoupon);
                }
                break;
            case R.id.protocol_name:
                mListener.showProtocol(mProductType.getProtocol());
                break;
            case R.id.balance:
                // Tapping the balance only asks for login. Once setBalance shows a real balance,
                // the view is made unclickable, so this case fires only in the logged-out state.
                mListener.ensureLogin();
                break;
            case R.id.revenue_plan:
                mListener.showReceiptPlans(amount, mProduct, mCoupon);
                break;
            case R.id.purchase:
                if (mListener.ensureLogin()) {
                    // Purchase requires login. The agreement flag comes from the checkbox unless
                    // the type has no protocol, in which case it is forced to true.
                    boolean isAgree = protocolCheckBox.isChecked();
                    if (ignoreProtocol) {
                        isAgree = true;
                    }
                    mListener.doInvest(isAgree, amount, mCoupon);
                }
        }
    }

    /**
     * Created in the constructor. Every call passes this layout as the callback, so results land
     * in calculatedTotalAmount and calculatedCouponAmount.
     */
    private ExpectedProfitCalculator mExpectedProfitCalculator;

    @Override
    public BigDecimal getChangeStep() {
        // The step is the product's increment amount, but never below 100. For example, an
        // increment of 50 gives a step of 100; an increment of 500 gives 500; a null increment or
        // product gives 100.
        BigDecimal result = new BigDecimal("100");
        if (mProduct != null) {
            if (mProduct.getIncrementAmount() != null) {
                if (mProduct.getIncrementAmount().compareTo(result) >= 0) {
                    result = mProduct.getIncrementAmount();
                }
            }
        }
        return result;
    }

    @Override
    public boolean canChangeTo(BigDecimal newAmount,
            PlusMinusControlLayout.Operation lastOperation) {
        // Checks run in a fixed order and the first failure shows its toast and returns false:
        // product full, experience type, negative amount, below minimum, above balance, above
        // remaining amount.
        if (checkIsProductFull()) {
            return false;
        }
        if (mProduct.getTypeId() == ProductType.EXPERIENCE.getId()) {
            ToastUtil.showToast("体验标不可修改投资金额");
            return false;
        } else if (newAmount.compareTo(new BigDecimal("0")) < 0) {
            ToastUtil.showToast("投资金额不能少于0");
            return false;
        } else {
            BigDecimal min = mProduct.getMinInvestmentAmount();
            // Below the minimum, the message depends on whether the balance could reach it. With
            // minimum 100, new amount 50 and balance 80, the toast says the balance is too low and
            // 100 is the least; with balance 500 it only states the minimum.
            if (min != null && newAmount.compareTo(min) < 0) {
                // 如果总余额少于最小起投额度,给出余额不足的提示
                if ((mAccount != null) && (mAccount.getMemberAccountBalance() != null)
                        && (mAccount.getMemberAccountBalance().compareTo(min) < 0)) {
                    ToastUtil.showToast("余额不足,最少投资" + min.toString() + "元");
                } else {
                    ToastUtil.showToast("最少投资" + min.toString() + "元");
                }
                return false;
            } else if (mAccount != null && mAccount.getMemberAccountBalance() != null
                    && mAccount.getMemberAccountBalance().compareTo(newAmount) < 0) {
                ToastUtil.showToast("余额不足" + newAmount.toString() + "元");
                return false;
            } else if (mProduct.getRemainAmount() != null && mProduct.getRemainAmount().compareTo(
                    newAmount) < 0) {
                ToastUtil.showToast("最多投资" + mProduct.getRemainAmount().toString());
                return false;
            }
            return true;
        }
    }

    @Override
    public void onAmountChanged(BigDecimal newAmount) {
        // Every amount change the control reports is recalculated with the current product and
        // coupon.
        mExpectedProfitCalculator.calculateExpectedProfit(mProduct, newAmount, mCoupon, this);
    }

    @Override
    public void calculatedTotalAmount(BigDecimal amount) {
        // Xpress products show the result as a daily income; every other type shows it as the
        // expected total.
        if (mProduct.getTypeId() == ProductType.XPRESS.getId()) {
            String text = "每天收益约<font color=\"#f35b42\">" + amount.toString() + "</font>元";
            expectReceipt.setText(Html.fromHtml(text));
        } else {
            String text = "预期收益<font color=\"#f35b42\">" + amount.toString() + "</font>元";
            expectReceipt.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void calculatedCouponAmount(BigDecimal amount) {
        // A coupon whose extra interest is under one cent is dropped here. For example, 0.005
        // clears mCoupon and resets the label, while 0.01 keeps it. Only the label and field
        // change; the total shown stays from this calculation.
        if (mCoupon != null && amount != null) {
            if (amount.compareTo(new BigDecimal("0.01")) < 0) {
                ToastUtil.showToast("加息金额小于1分钱，不能使用此券");
                mCoupon = null;
                chooseCoupon.setText("选择加息券");
                chooseCoupon.setTextColor(getResources().getColor(R.color.primary));
            }
        }
    }

    @Override
    public BigDecimal getMaxAmount() {
        // Returning null leaves the control without a maximum; this happens when the product is
        // full or no account is known.
        if (checkIsProductFull()) {
            return null;
        }
        if (mAccount == null) {
            return null;
        }
        BigDecimal remainAmount = mProduct.getRemainAmount();

        BigDecimal memberAccountBalance = mAccount.getMemberAccountBalance();

        // Xpress caps the balance at 50000, and a null balance becomes 0. Novice replaces the
        // balance with 5000 whatever the account holds. Other types use the balance as it is.
        if (mProduct.getTypeId() == ProductType.XPRESS.getId()) {
            if (memberAccountBalance == null) {
                memberAccountBalance = new BigDecimal("0");
            } else if (memberAccountBalance.compareTo(new BigDecimal("50000")) > 0) {
                memberAccountBalance = new BigDecimal("50000");
            }
        } else if (mProduct.getTypeId() == ProductType.NOVICE.getId()) {
            memberAccountBalance = new BigDecimal("5000");
        }

        // The result is the smaller of the remaining amount and the adjusted balance. For example,
        // Xpress with remaining 20000 and balance 80000 caps the balance to 50000 and returns
        // 20000; Novice with remaining 3000 returns 3000.
        if (remainAmount != null && memberAccountBalance != null) {
            if (remainAmount.compareTo(memberAccountBalance) > 0) {
                return memberAccountBalance;
            } else {
                return remainAmount;
            }
        }
        return null;
    }

    private boolean checkIsProductFull() {
        // Besides answering, this shows the full toast, so canChangeTo and getMaxAmount both warn
        // the user when the product is full.
        if (mProduct.getInvestmentProgress() >= 100) {
            ToastUtil.showToast(DEF_FULL_TOAST);
            return true;
        }
        return false;
    }

    public ProductProgressLayout getProgressLayout() {
        return mProgress;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is nested in the bundle under its own key so that
        // onRestoreInstanceState can unwrap it before passing it on.
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putSerializable(INSTANCE_PRODUCT, mProduct);
        bundle.putSerializable(INSTANCE_COUPON, mCoupon);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Only the product and coupon fields are restored. The presenter, type and views are
            // not rebuilt here, so the views change only after another updateProductInfo call.
            mProduct = (Product) bundle.getSerializable(INSTANCE_PRODUCT);
            mCoupon = (Coupon) bundle.getSerializable(INSTANCE_COUPON);
            state = bundle.getParcelable(INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Without this listener every click in onClick is ignored.
     */
    private OnInvestmentOperationListener mListener;

    public void setInvestmentOperationListener(OnInvestmentOperationListener listener) {
        mListener = listener;
    }

    /**
     * Receives the user actions from onClick. The boolean from ensureLogin decides whether
     * choosing a coupon and purchasing go ahead.
     */
    public interface OnInvestmentOperationListener {
        void showProductDetail(Product product);

        void showProtocol(Protocol protocol);

        boolean ensureLogin();

        void showReceiptPlans(BigDecimal amount, Product product, Coupon coupon);

        void chooseCoupon(String productUuid, BigDecimal amount, Coupon coupon);

        void doInvest(boolean isAgree, BigDecimal amount, Coupon coupon);
    }

    /**
     * One implementation per product type. Each reads and writes the outer layout's fields, so it
     * must be created after mProduct is set.
     */
    interface Presenter {
        void updateForProduct();

        void updateForAccount();
    }

    /**
     * Holds the view updates all types share. Each subclass calls the super method first and then
     * overrides texts, visibility and the starting amount.
     */
    class BasePresenter implements Presenter {

        /**
         * 使用产品信息刷新布局中的显示
         */
        public void updateForProduct() {
            // Optional product values are skipped when null, so the views keep their previous text
            // for them.
            mProgress.setProgress((int) mProduct.getInvestmentProgress());
            annualYield.setText(NumberUtil.decimalToPercentage(mProduct.getAnnualYield()));
            if (mProduct.getTerm() != null && mProduct.getTermUnitName() != null) {
                String term = "<font color=\"#414f66\">" + mProduct.getTerm()
                        + "</font>" + mProduct.getTermUnitName();
                investTerm.setText(Html.fromHtml(term));
            }
            if (mProduct.getRemainAmount() != null) {
                String remain = NumberUtil.format2Money(mProduct.getRemainAmount()) + "元";
                maxInvestmentAmount.setText(remain);
            }
            if (mProduct.getInterestStartModeName() != null) {
                interestMode.setText(mProduct.getInterestStartModeName());
            }
            // Shown for every type; the Xpress and experience presenters hide them again.
            btnRevenuePlan.setVisibility(View.VISIBLE);
            couponContainer.setVisibility(View.VISIBLE);

            // A type without a protocol hides the checkbox and sets ignoreProtocol, which makes
            // purchases count as agreed; a type with one shows it again and needs the checkbox.
            if (mProductType.getProtocol() == Protocol.NONE) {
                ignoreProtocol = true;
                protocolContainer.setVisibility(View.GONE);
            } else {
                ignoreProtocol = false;
                protocolContainer.setVisibility(View.VISIBLE);
                protocolName.setText(mProductType.getProtocol().getName());
            }

            // At progress 100 or more the purchase button is disabled and relabeled, so a full
            // product cannot be bought from here.
            if (mProduct.getInvestmentProgress() >= 100) {
                btnPurchase.setEnabled(false);
                btnPurchase.setText("已满标");
            } else {
                btnPurchase.setEnabled(true);
                btnPurchase.setText("立即投资");
            }
        }

        /**
         * 使用用户信息刷新布局中的显示
         */
        public void updateForAccount() {
            // Logged out, both the balance and the coupon labels ask the user to log in, and the
            // balance is made clickable so its click goes through ensureLogin in onClick.
            if (mAccount == null) {
                balance.setText("登录后查看");
                balance.setTextColor(getResources().getColor(R.color.primary));
                balance.setClickable(true);
                chooseCoupon.setText("登录后查看");
                chooseCoupon.setTextColor(getResources().getColor(R.color.primary));
            } else {
                if (mCoupon == null) {
                    chooseCoupon.setText("选择加息券");
                    chooseCoupon.setTextColor(getResources().getColor(R.color.primary));
                } else {
                    String couponText = "<font color=\"#f35b42\">" + NumberUtil.decimalToPercentage(
                            mCoupon.getAnnualYield()) + "%加息,</font>" + TimeUtil
                            .formatYear(
                                    mCoupon.getExpiredTime()) + "过期";
                    chooseCoupon.setText(Html.fromHtml(couponText));
                    chooseCoupon.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }

        protected void setBalance(BigDecimal amount) {
            // Showing a real balance also turns off its click, ending the login prompt from the
            // balance view.
            balance.setText(NumberUtil.format2Money(amount) + "元");
            balance.setTextColor(getResources().getColor(R.color.black));
            balance.setClickable(false);
        }

        /**
         * 取余额、剩余可投金额和起投金额中的最小值作为投资金额
         */
        protected void setAvailableAmount() {
            // The result is the smallest of balance, remaining amount and minimum. For example,
            // balance 8000, remaining 3000 and minimum 100 give 3000, then 100. A null balance
            // gives 0, and a null remaining amount or minimum is skipped.
            BigDecimal availableAmount = mAccount.getMemberAccountBalance();
            BigDecimal remainAmount = mProduct.getRemainAmount();
            if (availableAmount != null) {
                if (remainAmount != null && remainAmount.compareTo(availableAmount) < 0) {
                    availableAmount = remainAmount;
                }
                BigDecimal min = mProduct.getMinInvestmentAmount();
                if (min != null && min.compareTo(availableAmount) < 0) {
                    availableAmount = min;
                }
            } else {
                availableAmount = new BigDecimal("0");
            }
            mPlusMinusControlLayout.setAmount(availableAmount);
        }
    }

    /**
     * Toast text shared by onClick and checkIsProductFull.
     */
    static final String DEF_FULL_TOAST = "当前标的已满标";

    class PJPresenter extends BasePresenter {

        @Override
        public void updateForProduct() {
            super.updateForProduct();
            // 未满标且允许流标时展示流标倒计时
            if (mProduct.getInvestmentProgress() < 100 && mProduct.isExpireEnabled()) {
                progressBottomText1.setText("流标倒计时");
                progressBottomText2.setVisibility(View.GONE);
                //开始倒计时
                mCountdownTextView.setVisibility(VISIBLE);
                mCountdownTextView.setEndTime(mProduct.getExpiredTime());
                mCountdownTextView.start();
            } else {
                progressBottomText1.setText("");
                progressBottomText2.setVisibility(View.VISIBLE);
                mCountdownTextView.setVisibility(GONE);
                progressBottomText2.setText("");
            }

            if (mProduct.getMinInvestmentAmount() != null) {
                String min = "<font color=\"#414f66\">" + mProduct.getMinInvestmentAmount()
                        .toString() + "</font>元";
                minInvestAmount.setText(Html.fromHtml(min));
                // The amount starts at the minimum. A later account update replaces it through
                // setAvailableAmount when a balance is known.
                mPlusMinusControlLayout.setAmount(mProduct.getMinInvestmentAmount());
            }
        }

        @Override
        public void updateForAccount() {
            super.updateForAccount();
            // Only a known member balance is shown and used for the starting amount; otherwise the
            // control keeps the minimum set by updateForProduct.
            if (mAccount != null && mAccount.getMemberAccountBalance() != null) {
                setBalance(mAccount.getMemberAccountBalance());
                setAvailableAmount();
            }
        }
    }

    class JCBPresenter extends BasePresenter {

        @Override
        public void updateForProduct() {
            super.updateForProduct();
            // Unlike PJPresenter, the countdown runs whenever the product is not full, whatever
            // its expiry setting.
            if (mProduct.getInvestmentProgress() >= 100) {
                progressBottomText1.setText("已满标");
                progressBottomText2.setText("");
                progressBottomText2.setVisibility(View.VISIBLE);
                mCountdownTextView.setVisibility(GONE);
            } else {
                progressBottomText2.setVisibility(View.GONE);
                mCountdownTextView.setVisibility(View.VISIBLE);
                progressBottomText1.setText("流标倒计时");
                mCountdownTextView.setEndTime(mProduct.getExpiredTime());
                mCountdownTextView.start();
            }

            if (mProduct.getMinInvestmentAmount() != null) {
                String min = "<font color=\"#546380\">" + mProduct.getMinInvestmentAmount()
                        .toString() + "</font>元";
                minInvestAmount.setText(Html.fromHtml(min));
                mPlusMinusControlLayout.setAmount(mProduct.getMinInvestmentAmount());
            }
        }

        @Override
        public void updateForAccount() {
            super.updateForAccount();
            // Same balance handling as the common types: a known member balance is shown and
            // clamps the starting amount.
            if (mAccount != null && mAccount.getMemberAccountBalance() != null) {
                setBalance(mAccount.getMemberAccountBalance());
                setAvailableAmount();
            }
        }
    }

    class XpressPresenter extends BasePresenter {

        @Override
        public void updateForProduct() {
            // Xpress is shown as a demand product: the term text is fixed, and the revenue plan
            // and coupon area are hidden after the base class made them visible.
            super.updateForProduct();
            progressBottomText1.setText("");
            progressBottomText2.setText("");
            if (mProduct.getMinInvestmentAmount() != null) {
                String min = "<font color=\"#414f66\">" + mProduct.getMinInvestmentAmount()
                        .toString() + "</font>元";
                minInvestAmount.setText(Html.fromHtml(min));
                mPlusMinusControlLayout.setAmount(mProduct.getMinInvestmentAmount());
            }
            investTerm.setText(Html.fromHtml("<font color=\"#414f66\">活期</font>"));
            btnRevenuePlan.setVisibility(View.GONE);
            couponContainer.setVisibility(View.GONE);
        }

        @Override
        public void updateForAccount() {
            super.updateForAccount();
            // setBalance is called even when the balance is null. Here the starting amount is the
            // balance capped at 50000, then the remaining amount, then the minimum. For example,
            // balance 70000, remaining 40000 and minimum 100 give 50000, then 40000, then 100.
            if (mAccount != null) {
                setBalance(mAccount.getMemberAccountBalance());
                BigDecimal availableAmount = mAccount.getMemberAccountBalance();
                BigDecimal remainAmount = mProduct.getRemainAmount();
                if (availableAmount != null) {
                    if (availableAmount.compareTo(new BigDecimal("50000")) > 0) {
                        availableAmount = new BigDecimal("50000");
                    }
                    if (remainAmount != null && remainAmount.compareTo(availableAmount) < 0) {
                        availableAmount = remainAmount;
                    }
                    BigDecimal min = mProduct.getMinInvestmentAmount();
                    if (min != null && min.compareTo(availableAmount) < 0) {
                        availableAmount = min;
                    }
                } else {
                    availableAmount = new BigDecimal("0");
                }
                mPlusMinusControlLayout.setAmount(availableAmount);
            }
        }
    }

    /**
     * 体验标相关
     */
    class ExperiencePresenter extends BasePresenter {

        @Override
        public void updateForProduct() {
            // Experience products invest the whole experience balance: the set-max button is
            // hidden and the coupon area removed. The start amount is the experience balance when
            // an account is known, else the minimum.
            super.updateForProduct();
            balanceTip.setText("体验金余额");
            String min = "<font color=\"#546380\">全部体验金</font>";
            minInvestAmount.setText(Html.fromHtml(min));
            mPlusMinusControlLayout.hideSetMaxButton();
            if (mAccount != null) {
                mPlusMinusControlLayout.setAmount(mAccount.getExperienceAccountBalance());
            } else if (mProduct.getMinInvestmentAmount() != null) {
                mPlusMinusControlLayout.setAmount(mProduct.getMinInvestmentAmount());
            }
            couponContainer.setVisibility(GONE);
        }

        @Override
        public void updateForAccount() {
            super.updateForAccount();
            // The experience balance, not the member balance, is shown. The amount becomes the
            // smaller of it and the remaining amount, for example 800 and 5000 giving 800, and
            // then the control is locked against editing.
            if (mAccount != null && mAccount.getExperienceAccountBalance() != null) {
                setBalance(mAccount.getExperienceAccountBalance());
                BigDecimal accountBalance = mAccount.getExperienceAccountBalance();
                BigDecimal availableAmount = mProduct.getRemainAmount();
                if (accountBalance == null || availableAmount == null) {
                    availableAmount = new BigDecimal("0");
                } else {
                    if (accountBalance.compareTo(availableAmount) < 0) {
                        availableAmount = accountBalance;
                    }
                }
                mPlusMinusControlLayout.setAmount(availableAmount);
                mPlusMinusControlLayout.setEditable(false);
            }
        }
    }

    class NovicePresenter extends BasePresenter {

        @Override
        public void updateForProduct() {
            // Novice products show the fixed labels for first investment only and a 5000 limit,
            // and start the amount at the minimum.
            super.updateForProduct();
            progressBottomText1.setText("首次投资专享");
            progressBottomText2.setText("限投5000元");
            if (mProduct.getMinInvestmentAmount() != null) {
                String min = "<font color=\"#546380\">" + mProduct.getMinInvestmentAmount()
                        .toString() + "</font>元";
                minInvestAmount.setText(Html.fromHtml(min));
                mPlusMinusControlLayout.setAmount(mProduct.getMinInvestmentAmount());
            }
        }

        @Override
        public void updateForAccount() {
            super.updateForAccount();
            // The amount is the remaining amount capped at 5000, then capped by the balance; the
            // minimum is not applied. For example, remaining 20000 and balance 3000 give 5000,
            // then 3000. A null remaining amount gives 0.
            if (mAccount != null && mAccount.getMemberAccountBalance() != null) {
                setBalance(mAccount.getMemberAccountBalance());
                // 计算当前账户可以购买的最大金额
                BigDecimal accountBalance = mAccount.getMemberAccountBalance();
                BigDecimal availableAmount = mProduct.getRemainAmount();
                if (availableAmount != null) {
                    if (availableAmount.compareTo(new BigDecimal("5000")) > 0) {
                        availableAmount = new BigDecimal("5000");
                    }
                    if (accountBalance != null && availableAmount.compareTo(accountBalance) > 0) {
                        availableAmount = accountBalance;
                    }
                } else {
                    availableAmount = new BigDecimal("0");
                }
                mPlusMinusControlLayout.setAmount(availableAmount);
            }
        }
    }

    class CommonPresenter extends BasePresenter {

        @Override
        public void updateForProduct() {
            // Any type without its own presenter shows its type name and serial number under the
            // progress view and starts at the minimum amount.
            super.updateForProduct();
            progressBottomText1.setText(mProduct.getTypeName());
            progressBottomText2.setText(mProduct.getSerialNumber());
            if (mProduct.getMinInvestmentAmount() != null) {
                String min = "<font color=\"#414f66\">" + mProduct.getMinInvestmentAmount()
                        .toString() + "</font>元";
                minInvestAmount.setText(Html.fromHtml(min));
                mPlusMinusControlLayout.setAmount(mProduct.getMinInvestmentAmount());
            }
        }

        @Override
        public void updateForAccount() {
            super.updateForAccount();
            // A known member balance is shown and clamps the starting amount through
            // setAvailableAmount, as for PJ and JCB.
            if (mAccount != null && mAccount.getMemberAccountBalance() != null) {
                setBalance(mAccount.getMemberAccountBalance());
                setAvailableAmount();
            }
        }
    }

}
