/*
 * Holds three message counts by category. As primitive ints they read 0 until set, and the class
 * does not total them.
 */
package com.ralsavio.platform.member.models;

public class MessageStatistic {
    //系统信息
    private int systemCount;
    //活动提醒
    private int promotionCount;
    //资产变动
    private int fundCount;

    public int getSystemCount() {
        return systemCount;
    }

    public void setSystemCount(int systemCount) {
        this.systemCount = systemCount;
    }

    public int getPromotionCount() {
        return promotionCount;
    }

    public void setPromotionCount(int promotionCount) {
        this.promotionCount = promotionCount;
    }

    public int getFundCount() {
        return fundCount;
    }

    public void setFundCount(int fundCount) {
        this.fundCount = fundCount;
    }
}
