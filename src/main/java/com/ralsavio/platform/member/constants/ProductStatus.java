/*
 * Lists the product states from review through publishing, bidding and repayment to fund
 * allocation, each paired with a numeric id and a Chinese display label.
 */
package com.ralsavio.platform.member.constants;

/**
 * 产品状态
 */
public enum ProductStatus {
	/**
	 * Ids run 0 to 12 in declaration order, so getId() equals ordinal() for every constant here.
	 */
	UNAUDITED(0, "未审核"),
	APPROVED(1, "审核通过"),
	REFUSED(2, "审核拒绝"),
	UNPUBLISHED(3, "未发布"),
	PUBLISHED(4, "已发布"),
	BIDDING(5, "投标中"),
	WITHDRAWN(6, "已撤标"),
	EXPIRED(7, "已流标"),
	FULL(8, "已满标"),
	REPAYMENT(9, "还款中"),
	PAYOFF(10, "已还清"),
	ALLOCATED(11, "已拨付"),
	ALLOCATING(12, "拨付中");

	ProductStatus(int id, String name) {
		this.id = id;
		this.name = name;
	}

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
