/*
 * Maps each fund record type id the server uses to a Chinese label and an icon, and valueOfId
 * turns an int id, such as a MemberFundRecord typeId, back into its constant. The ids run 0 to 17
 * in declaration order, one per constant.
 */
package com.ralsavio.platform.member.constants;

import com.ralsavio.platform.member.R;

/**
 * 资金记录类型; getId() is sent as the "typeId" query, and ALL sends none. Records of one kind
 * (recharge, withdrawal, investment, income) share an icon.
 */
public enum FundRecordType {
    /**
     * ALL has id 0 like the others, so valueOfId(0) resolves to ALL and not to null.
     */
    ALL(0, "全部", R.drawable.icon_member_fund_records),
    RECHARGE_SUCCESS(1, "充值成功", R.drawable.icon_fund_record_recharge),
    RECHARGING(2, "充值中", R.drawable.icon_fund_record_recharge),
    RECHARGE_FAILURE(3, "充值失败", R.drawable.icon_fund_record_recharge),
    WITHDRAW_SUCCESS(4, "提现成功", R.drawable.icon_fund_record_withdraw),
    WITHDRAWING(5, "提现中", R.drawable.icon_fund_record_withdraw),
    WITHDRAW_FAILURE(6, "提现失败", R.drawable.icon_fund_record_withdraw),
    INVESTMENT_SUCCESS(7, "投资成功", R.drawable.icon_fund_record_investment),
    INVESTMENT_FAILURE(8, "投资失败", R.drawable.icon_fund_record_investment),
    INVESTMENT_WITHDRAWAL(9, "投资撤回", R.drawable.icon_fund_record_investment),
    INVESTMENT_FREEZE(10, "投资冻结", R.drawable.icon_fund_record_investment),
    INVESTMENT_RECEIVED_REPAYMENT(11, "收到还款", R.drawable.icon_fund_record_income),
    REDEMPTION_SUCCESS(12, "赎回成功", R.drawable.icon_fund_record_investment),
    REDEMPTION_FREEZE(13, "赎回冻结", R.drawable.icon_fund_record_investment),
    RED_ENVELOPE(14, "红包", R.drawable.icon_fund_record_income),
    EXPERIENCE_INTEREST_PAYMENT(15, "体验金收益", R.drawable.icon_fund_record_income),
    INVESTMENT_RETURNS(16, "投资收益", R.drawable.icon_fund_record_income),
    RECOMMENDED_RETURNS(17, "推荐收益", R.drawable.icon_fund_record_income);

    private int id;
    private String name;
    /**
     * A drawable resource id; several types share one, so the icon cannot tell two types apart.
     */
    private int icon;

    FundRecordType(int id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * An unknown id gives null.
     */
    public static FundRecordType valueOfId(int id) {
        // A linear scan of values(); because the ids are distinct, at most one constant matches.
        // For example, valueOfId(11) gives INVESTMENT_RECEIVED_REPAYMENT, while 18 matches nothing
        // and falls through to null.
        for (FundRecordType type : FundRecordType.values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
