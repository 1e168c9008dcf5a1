package com.ralsavio.platform.member.models.investment;

import java.math.BigDecimal;

/**
 * 投资统计: the member's holdings of one product type. groupId and groupName are set by the
 * statistics screen, which groups the types; the server sends neither.
 */
public class InvestmentOverview {
    private int productTypeId; //产品类型
    private String productTypeName; //产品类型名称
    private BigDecimal amount; //金额
    private int count; //笔数
    private int groupId;
    private String groupName;

    public int getProductTypeId() {
        return productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
