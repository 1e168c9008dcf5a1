/*
 * Checks the helpers the screens use: the NumberUtil money and rate texts, the StringUtil form
 * checks, the CipherUtil digest, the TimeUtil date texts and month counting, and the login state
 * kept by AuthUtil, GestureUtil and MemberCache. The Robolectric runner provides the Android
 * environment for that preference-backed state. The login test runs in order: store a gesture, log
 * in, read back the session and the member, then log out and check what is cleared and what is
 * kept.
 */
package com.ralsavio.platform.member.utils;

import com.google.gson.Gson;
import com.ralsavio.platform.member.constants.BackBehaviour;
import com.ralsavio.platform.member.managers.cache.MemberCache;
import com.ralsavio.platform.member.models.Member;
import com.ralsavio.platform.member.models.entities.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the screens rest on: money and rate texts, the form checks, the password digest, the date texts
 * and the login session kept in the preference files.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void moneyAndRatesShowAsTheScreensWriteThem() {
        // Money is cut to two places with thousands separators, so 12345.678 shows as 12,345.67,
        // and null shows as 0.00.
        assertEquals("12,345.67", NumberUtil.format2Money(new BigDecimal("12345.678")));
        assertEquals("0.00", NumberUtil.format2Money(null));
        // The integer form drops the fraction without rounding: 1000.99 shows as 1,000.
        assertEquals("1,000", NumberUtil.format2IntegerMoney(new BigDecimal("1000.99")));
        assertEquals("5万元", NumberUtil.format2MoneyWithUnit(new BigDecimal("50000"), NumberUtil.MoneyUnit.WAN_YUAN));
        // The amount is divided by 10000 and trailing zeros are trimmed: 5000.00 gives 0.5 and
        // 50000 gives 5.
        assertEquals("0.5万元", NumberUtil.format2MoneyWithUnit(new BigDecimal("5000.00"), NumberUtil.MoneyUnit.WAN_YUAN));
        assertEquals("8.5", NumberUtil.decimalToPercentage(0.085f));
        // The rate is multiplied by 100 and trailing zeros are dropped, so 0.08f reads 8 and
        // 0.0725f reads 7.25.
        assertEquals("8", NumberUtil.decimalToPercentage(0.08f));
        assertEquals("7.25", NumberUtil.decimalToPercentage(0.0725f));
        assertEquals(new BigDecimal("12.5"), NumberUtil.format2BigDecimal(" 12.5 "));
        // Parsing trims spaces but rejects any other text, giving null for 12元; the two-argument
        // form returns its default for an empty string.
        assertNull(NumberUtil.format2BigDecimal("12元"));
        assertEquals(BigDecimal.ONE, NumberUtil.format2BigDecimal("", BigDecimal.ONE));
    }

    @Test
    public void formChecksAcceptOnlyWhatTheirToastsAskFor() {
        assertTrue(StringUtil.isMobile("13912345678"));
        // Ten digits, a leading 2 and embedded spaces all fail; only eleven digits starting with 1
        // are shown passing.
        assertFalse(StringUtil.isMobile("1391234567"));
        assertFalse(StringUtil.isMobile("23912345678"));
        assertFalse(StringUtil.isMobile("139 1234 5678"));
        assertFalse(StringUtil.isMobile(null));
        // 密码应为6~20位字母和数字组合
        assertTrue(StringUtil.isPassword("abc123"));
        assertTrue(StringUtil.isPassword("A1234567890123456789"));
        // Letters only or digits only fail, as do 4 and 21 characters and a space; 6 and 20 mixed
        // characters pass.
        assertFalse(StringUtil.isPassword("abcdef"));
        assertFalse(StringUtil.isPassword("123456"));
        assertFalse(StringUtil.isPassword("ab12"));
        assertFalse(StringUtil.isPassword("A12345678901234567890"));
        assertFalse(StringUtil.isPassword("abc 123"));
        assertTrue(StringUtil.isNumber("012345"));
        assertFalse(StringUtil.isNumber(""));
        assertFalse(StringUtil.isNumber("12a4"));
        // a scanned or slider address without a scheme is not a url (the home page then prefixes http://)
        assertTrue(StringUtil.isUrl("http://example.com/a?b=1"));
        assertTrue(StringUtil.isUrl("HTTPS://example.com"));
        // Only http and https are accepted, and the case of the scheme is ignored.
        assertFalse(StringUtil.isUrl("www.example.com"));
        assertFalse(StringUtil.isUrl("ftp://example.com"));
        assertFalse(StringUtil.isUrl(null));
    }

    @Test
    public void passwordsAreSentAsLowerCaseHexMd5() {
        assertEquals("e99a18c428cb38d5f260853678922e03", CipherUtil.md5("abc123"));
    }

    @Test
    public void datesShowInTheScreensFormats() {
        Calendar c = new GregorianCalendar(2024, Calendar.MARCH, 5, 8, 9, 10);
        assertEquals("2024年3月5日", TimeUtil.formatYear(c.getTime()));
        assertEquals("2024-03-05", TimeUtil.formatGeneralData(c.getTime()));
        assertEquals("2024-03-05 08:09:10", TimeUtil.formatGeneralDatatime(c.getTime()));
        // A null date shows a placeholder text in each of the three formats rather than throwing.
        assertEquals("一一", TimeUtil.formatYear(null));
        assertEquals("一一", TimeUtil.formatGeneralData(null));
        assertEquals("一一", TimeUtil.formatGeneralDatatime(null));
        // the receipt calendar lets a member step one month either way, also across the year's end
        assertEquals(4, TimeUtil.monthsBetween(c, new GregorianCalendar(2023, Calendar.NOVEMBER, 30)));
        assertEquals(1, TimeUtil.monthsBetween(new GregorianCalendar(2023, Calendar.DECEMBER, 31),
                new GregorianCalendar(2024, Calendar.JANUARY, 1)));
        assertEquals(2, TimeUtil.monthsBetween(c, new GregorianCalendar(2024, Calendar.JANUARY, 1)));
        assertEquals(1, TimeUtil.monthsBetween(c, new GregorianCalendar(2024, Calendar.APRIL, 1)));
        // March 5 and March 31 share a month, so the count is 0 although they are 26 days apart.
        assertEquals(0, TimeUtil.monthsBetween(c, new GregorianCalendar(2024, Calendar.MARCH, 31)));
    }

    @Test
    public void loginKeepsSessionAndMemberUntilLogout() {
        LoginResult result = new Gson().fromJson("{\"uuid\":\"m-1\",\"token\":\"t-1\",\"username\":\"13900000001\","
                + "\"mobile\":\"13900000001\",\"name\":\"张三\",\"idCardNumber\":\"110101199001011234\","
                + "\"tradePassword\":\"x\"}", LoginResult.class);
        // A gesture is stored and enabled before login so that logout can be seen clearing it.
        GestureUtil.setGesture("0124");
        GestureUtil.setGestureEnabled();
        AuthUtil.loginSuccess("13900000001", BackBehaviour.FINISH, result);

        assertTrue(AuthUtil.isLogin());
        assertEquals("m-1", AuthUtil.getLoginUuid());
        assertEquals("t-1", AuthUtil.getAuthToken());
        assertTrue(AuthUtil.getLastLoginTime() > 0);
        Member member = MemberCache.readMember();
        assertEquals("m-1", member.getUuid());
        assertEquals("13900000001", member.getMobile());
        assertEquals("张三", member.getName());
        assertEquals("110101199001011234", member.getIdCardNumber());
        // The trade password is stored as the MemberCache.TRADE_PASSWORD_SET marker, not as the
        // value the server sent.
        assertEquals(MemberCache.TRADE_PASSWORD_SET, member.getTradePassword());
        assertNull(member.getEmail());
        MemberCache.save(MemberCache.Keys.member_email, "a@b.cn");
        // A field saved on its own through MemberCache.save is read back into the member.
        assertEquals("a@b.cn", MemberCache.readMember().getEmail());

        AuthUtil.logout();
        assertFalse(AuthUtil.isLogin());
        assertNull(AuthUtil.getLoginUuid());
        assertNull(AuthUtil.getAuthToken());
        assertEquals(0, AuthUtil.getLastLoginTime());
        // Logout clears the cached member fields along with the session and the token, and the
        // login time reads back as 0.
        assertNull(MemberCache.readMember().getUuid());
        assertNull(MemberCache.readMember().getEmail());
        assertFalse(GestureUtil.isSetGesture());
        assertFalse(GestureUtil.isGestureEnabled());
        // the login screen still offers the last username
        assertEquals("13900000001", AuthUtil.getLoginUsername());
    }
}
