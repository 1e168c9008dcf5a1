/*
 * Persists the signed-in member's profile as string entries in one preference file and rebuilds a
 * Member from them. readFromFile, writeToFile and removeFromFile all go through PrefUtil with the
 * AppContext instance and the same file name, and each entry's key is a Keys constant's name().
 * Renaming a constant therefore leaves values saved under the old name unread.
 */
package com.ralsavio.platform.member.managers.cache;

import com.ralsavio.platform.member.AppContext;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.utils.PrefUtil;
import com.ralsavio.platform.member.utils.StringUtil;

public class MemberCache {
    /**
     * Kept in place of the trade password: only whether one is set is read.
     */
    public static final String TRADE_PASSWORD_SET = "******";

    /**
     * Adding a constant here makes clearMemberInfo remove it automatically, but saveMember and
     * readMember list their fields one by one and need a matching line each.
     */
    public enum Keys {
        member_uuid,
        member_username,
        member_mobile,
        member_email,
        member_name,
        member_identity_number,
        member_trade_password
    }

    public static void save(Keys key, String val) {
        writeToFile(key.name(), val);
    }

    /**
     * A null member clears every entry. Otherwise a null getter value removes its own entry
     * through writeToFile, so no stale value survives. The trade password is stored only as
     * TRADE_PASSWORD_SET, or removed when StringUtil.isEmpty reports it empty.
     */
    public static void saveMember(Member member) {
        if (member == null) {
            clearMemberInfo();
        } else {
            writeToFile(Keys.member_uuid.name(), member.getUuid());
            writeToFile(Keys.member_username.name(), member.getUsername());
            writeToFile(Keys.member_mobile.name(), member.getMobile());
            writeToFile(Keys.member_email.name(), member.getEmail());
            writeToFile(Keys.member_name.name(), member.getName());
            writeToFile(Keys.member_identity_number.name(), member.getIdCardNumber());
            writeToFile(Keys.member_trade_password.name(),
                    StringUtil.isEmpty(member.getTradePassword()) ? null : TRADE_PASSWORD_SET);
        }
    }

    /**
     * Missing entries read as null, so after clearMemberInfo this still returns a new Member, with
     * null passed to each setter, rather than null itself.
     */
    public static Member readMember() {
        Member member = new Member();
        member.setUuid(readFromFile(Keys.member_uuid.name(), null));
        member.setUsername(readFromFile(Keys.member_username.name(), null));
        member.setMobile(readFromFile(Keys.member_mobile.name(), null));
        member.setEmail(readFromFile(Keys.member_email.name(), null));
        member.setName(readFromFile(Keys.member_name.name(), null));
        member.setIdCardNumber(readFromFile(Keys.member_identity_number.name(), null));
        member.setTradePassword(readFromFile(Keys.member_trade_password.name(), null));
        return member;
    }

    public static void clearMemberInfo() {
        for (Keys k : Keys.values()) removeFromFile(k.name());
    }

    private static String readFromFile(String key, String def) {
        return PrefUtil.readString(AppContext.instance(), "com.ralsavio.member.center.member_file", key, def);
    }

    // A null value removes the key instead of storing it
    private static void writeToFile(String key, String val) {
        if (val == null)
            removeFromFile(key);
        else
            PrefUtil.write(AppContext.instance(), "com.ralsavio.member.center.member_file", key, val);
    }

    private static void removeFromFile(String key) {
        PrefUtil.remove(AppContext.instance(), "com.ralsavio.member.center.member_file", key);
    }
}
