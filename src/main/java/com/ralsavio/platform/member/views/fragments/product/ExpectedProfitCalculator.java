/*
 * Declares a contract for working out figures for a product, an amount and a coupon, with the
 * results reported through the callback's two methods instead of being returned.
 */
package com.ralsavio.platform.member.views.fragments.product;

import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.models.product.Product;

import java.math.BigDecimal;

public interface ExpectedProfitCalculator {

    void calculateExpectedProfit(Product product, BigDecimal totalAmount, Coupon coupon,
                                 CalculatedCallback calculatedCallback);

    interface CalculatedCallback {
        void calculatedTotalAmount(BigDecimal totalAmount);

        void calculatedCouponAmount(BigDecimal couponAmount);
    }
}
