/*
 * Describes each product type by numeric id, a code, a Chinese display name, the Protocol attached
 * to it and a portal detail page path. Two static lookups, fromId and fromName, scan values()
 * linearly and fall back to NONE instead of throwing, so callers always get a non-null constant.
 */
package com.ralsavio.platform.member.constants;

/**
 * 产品类型
 */
public enum ProductType {
	/**
	 * Sentinel returned by both lookups on a miss; its empty detail path means it has no page to
	 * open.
	 */
	NONE(-1, "NONE", "空", Protocol.NONE, ""),

	JCB(0, "INVESTMENT", "聚财宝", Protocol.BORROWING, "/portal/product/product_type_0.html"),

	XWY(1, "FINANCIAL", "鑫稳赢", Protocol.REPURCHASE, "/portal/product/product_type_1.html"),

	DXB(2, "PROFIT", "定鑫宝", Protocol.REPURCHASE, "/portal/product/product_type_2.html"),

	XPRESS(3, "XPRESS", "随鑫宝", Protocol.NONE, "/portal/product/product_type_3.html"),

	TRANSFER(4, "TRANSFER", "债权转让", Protocol.NONE, "/portal/product/product_type_4.html"),

	EXPERIENCE(5, "EXPERIENCE", "体验标", Protocol.NONE, "/portal/product/product_type_5.html"),

	YGB(6, "YGB", "月供宝", Protocol.NONE, "/portal/product/product_type_6.html"),

	ZJB(7, "ANXIN", "政金宝", Protocol.NONE, "/portal/product/product_type_7.html"),

	ZQT(8, "AXB", "政企通", Protocol.NONE, "/portal/product/product_type_8.html"),

	YHB_PJ(9, "PIAOJU", "优活宝-票据", Protocol.BORROWING, "/portal/product/product_type_9.html"),

	/**
	 * Id 100 breaks the 0 to 9 run, so ids cannot be used as array indexes or derived from
	 * ordinal().
	 */
	NOVICE(100, "NOVICE", "新手标", Protocol.REPURCHASE, "/portal/product/product_type_novice.html");

	private int id;
	private String code;
	private String name;
	private Protocol protocol;
	private String detailUrl;

	ProductType(int id, String code, String name, Protocol protocol, String detailUrl) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.protocol = protocol;
		this.detailUrl = detailUrl;
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	/**
	 * Matches on the numeric id; fromId(100) returns NOVICE, while an unused id such as 10 returns
	 * NONE.
	 */
	public static ProductType fromId(int id) {
		for (ProductType type : ProductType.values()) {
			if (type.id == id) {
				return type;
			}
		}
		return NONE;
	}

	/**
	 * Compares against the Chinese display name, not the code, so fromName("聚财宝") gives JCB but
	 * fromName("INVESTMENT") gives NONE; a null name matches nothing and also gives NONE.
	 */
	public static ProductType fromName(String name){
		for(ProductType type: ProductType.values()){
			if(type.getName().equals(name)){
				return type;
			}
		}
		return NONE;
	}
}
