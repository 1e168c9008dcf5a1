/*
 * Maps the investment status ids 0 to 4 to their Chinese labels, and fromId turns a boxed id back
 * into a constant.
 */
package com.ralsavio.platform.member.constants;

/**
 * 投资状态
 */
public enum InvestmentStatus {
    INVESTING(0, "投标中"),
    RECEIPTING(1, "回款中"),
    COMPLETED(2, "已完成"),
    REVOKED(3, "已撤销"),
    FLOWED(4, "已流标");

    private int id;
    private String name;

    InvestmentStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A null or unknown id gives null.
     */
    public static InvestmentStatus fromId(Integer id) {
        for (InvestmentStatus status : InvestmentStatus.values()) {
            // The null check sits before the comparison, so a null id is never unboxed; every pass
            // fails and the loop ends at null.
            if (id != null && status.id == id) {
                return status;
            }
        }
        return null;
    }
}
