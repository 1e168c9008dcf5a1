/*
 * Hosts the receipt plan fragment and passes it the amount, product and coupon read from the
 * intent.
 */
package com.ralsavio.platform.member.views.activities.product;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.views.activities.SingleFragmentActivity;
import com.ralsavio.platform.member.views.fragments.product.ProductReceiptPlanFragment;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 回款计划
 */
public class ProductReceiptPlanActivity extends SingleFragmentActivity {
	public static final String ARG_PRODUCT = "arg_product";
	public static final String ARG_AMOUNT = "arg_amount";
	public static final String ARG_COUPON = "arg_coupon";

	@Override
	public Fragment onCreateFragment() {
		Intent intent = getIntent();
		Product product = null;
		BigDecimal amount = null;
		Coupon coupon = null;
		// Each extra is kept only if it has the expected type, so a missing or mistyped extra
		// stays null. Nothing here rejects nulls; the fragment receives them as they are.
		if (intent != null) {
			Serializable serializable = intent.getSerializableExtra(ARG_AMOUNT);
			if (serializable instanceof BigDecimal) {
				amount = (BigDecimal) serializable;
			}
			serializable = intent.getSerializableExtra(ARG_PRODUCT);
			if (serializable instanceof Product) {
				product = (Product) serializable;
			}
			serializable = intent.getSerializableExtra(ARG_COUPON);
			if (serializable instanceof Coupon) {
				coupon = (Coupon) serializable;
			}
		}

		// Arguments are passed in the order amount, product, coupon.
		return ProductReceiptPlanFragment.newInstance(amount, product, coupon);
	}
}
