/*
 * Pairs a chosen coupon with the uuid of the product it was chosen for; unlike most events here,
 * both fields stay mutable through setters.
 */
package com.ralsavio.platform.member.events;

import com.ralsavio.platform.member.models.Coupon;

public class CouponSelectedEvent {
	private Coupon mCoupon;
	private String forProductUuid;

	/**
	 * Neither argument is checked, so either field may arrive null.
	 */
	public CouponSelectedEvent(Coupon coupon, String forProductUuid){
		mCoupon = coupon;
		this.forProductUuid = forProductUuid;
	}

	public Coupon getCoupon() {
		return mCoupon;
	}

	public void setCoupon(Coupon coupon) {
		mCoupon = coupon;
	}

	public String getForProductUuid() {
		return forProductUuid;
	}

	public void setForProductUuid(String forProductUuid) {
		this.forProductUuid = forProductUuid;
	}
}
