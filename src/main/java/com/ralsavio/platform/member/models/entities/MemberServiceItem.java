/*
 * Builds the fixed list of member service entries, each pairing a display name, a drawable
 * resource id and an activity class to open. prepareOptionItems creates a new ArrayList on every
 * call and fills it through addItem in a set order, so a position in the list always matches the
 * order of the calls there. The last entry is blank, with an empty name, icon 0 and a null class,
 * so code reading goClazz from this list can get null.
 */
package com.ralsavio.platform.member.models.entities;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.activities.BaseActivity;
import com.ralsavio.platform.member.views.activities.investment.InvestmentStatisticsActivity;
import com.ralsavio.platform.member.views.activities.member.BankCardActivity;
import com.ralsavio.platform.member.views.activities.member.CalendarActivity;
import com.ralsavio.platform.member.views.activities.member.CouponActivity;
import com.ralsavio.platform.member.views.activities.member.FundRecordActivity;
import com.ralsavio.platform.member.views.activities.member.MemberInfoActivity;
import com.ralsavio.platform.member.views.activities.member.MessageActivity;
import com.ralsavio.platform.member.views.activities.member.PromotionActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberServiceItem {

    private String name;
    /**
     * Drawable resource id; 0 is used only for the blank entry.
     */
    private int icon;
    /**
     * Target activity; null on the blank entry.
     */
    private Class<? extends BaseActivity> goClazz;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Class<? extends BaseActivity> getGoClazz() {
        return goClazz;
    }

    public void setGoClazz(Class<? extends BaseActivity> goClazz) {
        this.goClazz = goClazz;
    }

    /**
     * 准备可选项目
     */
    public static List<MemberServiceItem> prepareOptionItems() {
        // Nine entries in all: eight real ones in display order, then the blank one; callers get
        // their own list each time.
        List<MemberServiceItem> items = new ArrayList<>();

        addItem(items, "我的投资", R.drawable.icon_member_my_invest,InvestmentStatisticsActivity.class);
        addItem(items, "基本信息", R.drawable.icon_member_base_info,MemberInfoActivity.class);
        addItem(items, "收款日历", R.drawable.icon_member_calendar,CalendarActivity.class);
        addItem(items, "加息劵", R.drawable.icon_member_coupon,CouponActivity.class);
        addItem(items, "资金记录", R.drawable.icon_member_fund_records,FundRecordActivity.class);
        addItem(items, "站内消息", R.drawable.icon_member_message,MessageActivity.class);
        addItem(items, "银行卡", R.drawable.icon_member_bank_card, BankCardActivity.class);
        addItem(items, "我的推广", R.drawable.icon_member_promotion, PromotionActivity.class);
        // 展示用空按钮
        addItem(items, "", 0, null);

        return items;
    }

    /**
     * Fills a new item through its setters and appends it, with no checks, so empty names, 0 icons
     * and null classes are stored as given.
     */
    private static void addItem(List<MemberServiceItem> items,
                                String name,
                                int icon,
                                Class<? extends BaseActivity> clazz) {
        MemberServiceItem item = new MemberServiceItem();
        item.setName(name);
        item.setIcon(icon);
        item.setGoClazz(clazz);
        items.add(item);
    }

}
