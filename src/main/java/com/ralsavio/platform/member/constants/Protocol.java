/*
 * Names the agreements a user can be shown, each with an id, a bracketed Chinese title and a
 * portal contract page path.
 */
package com.ralsavio.platform.member.constants;

/**
 * 协议
 */
public enum Protocol {
	/**
	 * NONE carries null title and url, so callers must check before displaying or loading either
	 * one.
	 */
	NONE(0, null, null),
	REGISTER(1, "《注册协议》", "/portal/contract/register.html"),
	REPURCHASE(2, "《资产回购协议》", "/portal/contract/repurchase.html"),
	BORROWING(3, "《借款协议》", "/portal/contract/loan.html"),
	TRANSFER(4, "《债权资产转让交易协议》", "/portal/contract/transfer.html");

	Protocol(int id, String name, String url) {
		this.id = id;
		this.name = name;
		this.url = url;
	}


	private int id;
	private String name;
	private String url;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
