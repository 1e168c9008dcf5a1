/*
 * Holds relative portal page paths for supported banks, activity lists, coupons, red envelopes and
 * experience funds; as interface fields they are implicitly public static final.
 */
package com.ralsavio.platform.member.constants;

public interface ResourcesConfig {
	String SUPPORT_BANKS = "/portal/banklist.html";
	String ACTIVITIES = "/portal/event/activities.html";

	String COUPON_ACTIVITIES = "/portal/event/activity_coupon.html";
	String COUPON = "/portal/event/coupon.html";

	String RED_BAG_ACTIVITIES = "/portal/event/activity_red_envelope.html";
	String RED_BAG = "/portal/event/red_envelope.html";

	String EXPERIENCE_FUND_DESC = "/portal/event/activity_experience.html";
	String EXPERIENCE_FUND = "/portal/event/experience.html";

	/**
	 * These three point at newcomer promotion pages outside the event folder used by the paths
	 * above.
	 */
	String ACTIVITY_COUPON = "/portal/introduce-jxq.html";
	String ACTIVITY_RED_BAG_FOR_NEWER = "/portal/ldx.html";
	String ACTIVITY_EXPERIENCE_FUND_FOR_NEWER = "/portal/newexperience.html";
}
