/*
 * Two bare constants naming the coupon maximum amount and coupon annual yield in receipt plan
 * calculation.
 */
package com.ralsavio.platform.member.constants;

public enum ReceiptPlanCalculateParam {
	couponMaxAmount,
	couponAnnualYield
}
