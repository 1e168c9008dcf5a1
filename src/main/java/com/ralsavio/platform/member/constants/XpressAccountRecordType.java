/*
 * Gives the two Xpress account record kinds their integer codes, purchase being 0 and redeem 1.
 */
package com.ralsavio.platform.member.constants;

/**
 * 随鑫宝交易记录类型
 */
public enum XpressAccountRecordType {
	PURCHASE(0),
	REDEEM(1);

	private int type;

	XpressAccountRecordType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
