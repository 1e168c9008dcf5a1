/*
 * Header for a receipt plan screen: it inflates four text rows into this white, vertical
 * LinearLayout, which has top padding, and keeps a reference to each row. Each public setter fills
 * its row by formatting a string resource with the value it is given, so callers pass raw values
 * and the wording stays in resources.
 */
package com.ralsavio.platform.member.views.components.product;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;

/**
 * Custom Header View for receipt plan.
 */
public class ProductReceiptPlanHeader extends LinearLayout {

    private TextView productName;
    private TextView couponName;
    private TextView expectReceipt;
    private TextView termInfo;

    /**
     * Field initializers run after the LinearLayout super constructor, so getResources() already
     * has a context here; the setters read their format strings through this field.
     */
    private Resources mResources = getResources();

    public ProductReceiptPlanHeader(Context context) {
        this(context, null);
    }

    public ProductReceiptPlanHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductReceiptPlanHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only the top is padded; the sides and bottom stay at zero.
        int topPadding = (int) getResources().getDimension(R.dimen.spacing_normal);
        setPadding(0, topPadding, 0, 0);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        // Inflation happens during construction, so the four text views exist as soon as the
        // constructor returns and the setters can be called at any time after that.
        initUI();
    }

    private void initUI() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_header_product_receipt_plan, this);

        productName = (TextView) findViewById(R.id.product_name);
        couponName = (TextView) findViewById(R.id.coupon_name);
        expectReceipt = (TextView) findViewById(R.id.expect_receipt);
        termInfo = (TextView) findViewById(R.id.term_info);
    }

    /**
     * The resource string is a format pattern that takes one argument, so a pattern holding %s
     * gets the name put in its place; the other three setters work the same way with their own
     * resources.
     */
    public void setProductName(String name) {
        String productNameFormat = mResources.getString(R.string.product_receipt_plan_product_name);
        productName.setText(String.format(productNameFormat, name));
    }

    public void setCouponName(String name) {
        String couponNameFormat = mResources.getString(R.string.product_receipt_plan_coupon_name);
        couponName.setText(String.format(couponNameFormat, name));
    }

    public void setExpectReceipt(String amount) {
        String expectReceiptFormat = mResources.getString(R.string.product_receipt_plan_expect_receipt);
        expectReceipt.setText(String.format(expectReceiptFormat, amount));
    }

    public void setTermInfo(String info) {
        String termInfoFormat = mResources.getString(R.string.product_receipt_plan_term_info);
        termInfo.setText(String.format(termInfoFormat, info));
    }
}
