/*
 * Card that shows one recommended product: name, serial number, term, minimum amount, annual
 * yield, and investment progress drawn on an arc, plus either a start countdown or a buy button.
 * setProduct stores the product and calls updateUI, which fills the text views, sets the arc
 * progress, and rotates a triangle to match it. updateUI then compares the product's published
 * time with the current time to choose between countdown and button. When the countdown ends, its
 * listener swaps itself for the button and calls renderBuyButton, which styles the button by
 * whether progress has reached 100. The arc's start and end angles are read once in the
 * constructor and reused for every rotation.
 */
package com.ralsavio.platform.member.views.components.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.models.product.HotProduct;
import com.ralsavio.platform.member.utils.LogUtil;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.views.components.progress.ArcProgressWithTriangle;
import com.ralsavio.platform.member.views.widgets.CountdownTextView;

import java.util.Calendar;
import java.util.Date;

public class ProductRecommendationLayout extends RelativeLayout {

    private ArcProgressWithTriangle mArcProgress;

    private ImageView triangleIndicator;

    private HotProduct mHotProduct;
    /**
     * Read from the arc once at construction; endAngle minus startAngle is the arc span used to
     * place the triangle.
     */
    private float startAngle;
    private float endAngle;

    private TextView productName;

    private TextView productNumber;

    private TextView days;

    private TextView amounts;

    private TextView mBuyNow;

    private CountdownTextView mCountdownTextView;

    public ProductRecommendationLayout(Context context) {
        this(context, null);
    }

    public ProductRecommendationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductRecommendationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int padding = (int) AppContext.resources().getDimension(R.dimen.spacing_small);
        setPadding(padding, padding, padding, padding);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_product_recommendation, this);

        findViews();

        // Must come after findViews, because mArcProgress is null until then.
        startAngle = mArcProgress.getStartAngle();
        endAngle = mArcProgress.getEndAngle();
        LogUtil.d("startangle_endangle", "" + startAngle + "__" + endAngle);
    }

    private void findViews() {
        mArcProgress = (ArcProgressWithTriangle) findViewById(R.id.arc_progress);
        triangleIndicator = (ImageView) findViewById(R.id.triangle_indicator);

        productName = (TextView) findViewById(R.id.product_name);
        productNumber = (TextView) findViewById(R.id.product_number);
        days = (TextView) findViewById(R.id.duration_days);
        amounts = (TextView) findViewById(R.id.min_investment_amount);

        mBuyNow = (TextView) findViewById(R.id.buy_now);
        mCountdownTextView = (CountdownTextView) findViewById(R.id.count_down);
        // Fires when the countdown reaches its end time, and replaces the countdown with the buy
        // button without another call to setProduct.
        mCountdownTextView.setOnTimeEndListener(new CountdownTextView.OnTimeEndListener() {
            @Override
            public void onTimeEnd() {
                mCountdownTextView.setVisibility(GONE);
                mBuyNow.setVisibility(VISIBLE);
                renderBuyButton();
            }
        });
    }

    private void updateUI() {
        // With a null product the views keep whatever they showed before.
        if (mHotProduct == null) return; // no need to update ui.

        // Update data for current ui.
        String productNameText = mHotProduct.getTypeName();
        // Novice-type products get a fixed suffix added to their type name.
        if (mHotProduct.getTypeId() == ProductType.NOVICE.getId()) {
            productNameText += "(新手)";
        }
        productName.setText(StringUtil.ensureNotNull(productNameText));
        productNumber.setText(StringUtil.ensureNotNull(mHotProduct.getSerialNumber()));

        String time = StringUtil.ensureNotNull(mHotProduct.getTerm()) + mHotProduct.getTermUnitName();
        days.setText(time);

        String amount = StringUtil.ensureNotNull(mHotProduct.getMinInvestmentAmount() + "") + "元";
        amounts.setText(amount);

        // Update progress.
        mArcProgress.setInnerText(NumberUtil.decimalToPercentage(mHotProduct.getAnnualYield()));

        float progress = mHotProduct.getInvestmentProgress();
        // The arc takes an int, so progress is truncated; 99.6 shows as 99.
        mArcProgress.setProgress((int) progress);

        // Maps progress 0 to 100 onto the arc span, centred on 90 degrees. With a 270-degree span,
        // progress 0 gives -45, 50 gives 90 and 100 gives 225.
        triangleIndicator.setRotation(progress / 100 * (endAngle - startAngle) - (endAngle - startAngle) / 2 + 90);

        // Update countdown and buyNow button.
        // If the published time is set, the product may not be on sale yet,
        // so this UI may need to show the countdown time.
        Date date = mHotProduct.getPublishedTime();
        if (date != null) {
            Calendar beginTime = Calendar.getInstance();
            beginTime.setTime(date);

            Calendar currentTime = Calendar.getInstance();
            // If currentTime is before beginTime, update UI as countdown time.
            if (currentTime.before(beginTime)) {
                mBuyNow.setVisibility(GONE);
                mCountdownTextView.setVisibility(VISIBLE);
                // The countdown runs until the published time; the end listener set in findViews
                // then shows the button.
                mCountdownTextView.setEndTime(date);
                mCountdownTextView.start();
            } else { // Otherwise, update buyNow button.
                renderBuyButton();
            }
        } else { // Otherwise, update buyNow button.
            renderBuyButton();
        }
    }

    /**
     * Reads mHotProduct, so a product must already be set. It also hides the countdown, in case it
     * was showing.
     */
    private void renderBuyButton() {
        mBuyNow.setVisibility(VISIBLE);
        mCountdownTextView.setVisibility(GONE);

        // Because of truncation, 99.9 still counts as open; only 100 or more switches the button
        // to the details style.
        int progress = (int) mHotProduct.getInvestmentProgress();

        if (progress >= 100) {
            mBuyNow.setText("查看详情");
            mBuyNow.setTextColor(getResources().getColorStateList(R.color.font_default_reverse_selector));
            mBuyNow.setBackgroundResource(R.drawable.button_default_with_empty_round_fill);
        } else {
            mBuyNow.setText("立即投资");
            mBuyNow.setTextColor(getResources().getColorStateList(R.color.font_primary_reverse_selector));
            mBuyNow.setBackgroundResource(R.drawable.button_primary_with_reverse_round_fill);
        }
    }

    /**
     * Replaces the shown product and refreshes every view at once.
     */
    public void setProduct(HotProduct hotProduct) {
        mHotProduct = hotProduct;
        updateUI();
    }

    /**
     * Exposes the button so a caller can attach its own click handling; this class sets no click
     * listener on it.
     */
    public View getPurchaseButton() {
        return mBuyNow;
    }

    public HotProduct getHotProduct() { return mHotProduct; }
}
