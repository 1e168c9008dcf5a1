/*
 * Part of the stand-in for the platform's server (not part of the app): the in-memory state and
 * the rules behind every route. It starts with a small product catalogue and no members; members
 * register, recharge, buy, withdraw and so on through the routes, and each answer is read from
 * that state. JSON field names follow the app's models; dates go out as epoch milliseconds.
 */
package com.ralsavio.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

class Platform {

    // 产品类型, 期限单位, 产品状态
    static final int JCB = 0, XWY = 1, DXB = 2, XPRESS = 3, TRANSFER = 4, EXPERIENCE = 5, YHB_PJ = 9, NOVICE = 100;
    static final int DAY = 0, MONTH = 1;
    static final int BIDDING = 5, FULL = 8, REPAYMENT = 9;
    // 投资状态, 转让状态, 加息券状态
    static final int INVESTING = 0, RECEIPTING = 1, COMPLETED = 2, REVOKED = 3;
    static final String[] INVESTMENT_STATUS = {"投标中", "回款中", "已完成", "已撤销", "已流标"};
    static final int TRANSFERABLE = 0, TRANSFERRED_OUT = 2, TRANSFERRED_IN = 3;
    static final int NOT_USE = 0, USED = 1, EXPIRED = 2;
    // 资金记录类型
    static final int RECHARGE_SUCCESS = 1, RECHARGING = 2, WITHDRAWING = 5, INVESTMENT_SUCCESS = 7,
            INVESTMENT_WITHDRAWAL = 9, INVESTMENT_FREEZE = 10, INVESTMENT_RECEIVED_REPAYMENT = 11, REDEMPTION_SUCCESS = 12;
    static final String[] FUND_TYPES = {"全部", "充值成功", "充值中", "充值失败", "提现成功", "提现中", "提现失败", "投资成功",
            "投资失败", "投资撤回", "投资冻结", "收到还款", "赎回成功", "赎回冻结", "红包", "体验金收益", "投资收益", "推荐收益"};
    // 短信类型
    static final String SMS_REGISTER = "0", SMS_BIND_MOBILE = "1", SMS_CHANGE_MOBILE = "2", SMS_RESET_LOGIN = "3", SMS_RESET_TRADE = "4";
    // 消息类型
    static final int MESSAGE_SYSTEM = 1, MESSAGE_PROMOTION = 2, MESSAGE_FUND = 3;
    static final BigDecimal WITHDRAW_MIN = new BigDecimal("100"), WITHDRAW_SINGLE = new BigDecimal("50000.00"),
            WITHDRAW_DAY = new BigDecimal("200000.00"), EXPERIENCE_GIFT = new BigDecimal("1000.00");
    static final long DAY_MILLIS = 24 * 3600 * 1000L;
    static final String OK = "\"success\"";

    private static final Gson GSON = new Gson();
    private static final Map<Integer, String> TYPE_NAMES = new HashMap<>();

    static {
        String[] names = {"聚财宝", "鑫稳赢", "定鑫宝", "随鑫宝", "债权转让", "体验标"};
        for (int i = 0; i < names.length; i++) {
            TYPE_NAMES.put(i, names[i]);
        }
        TYPE_NAMES.put(YHB_PJ, "优活宝-票据");
        TYPE_NAMES.put(NOVICE, "新手标");
    }

    private final String mBase;
    private final Random mRandom = new Random();
    /**
     * All state lives in these in-memory lists and maps, so a new Platform starts again from
     * seed() with none of the earlier members.
     */
    private final List<Member> mMembers = new ArrayList<>();
    private final List<Product> mProducts = new ArrayList<>();
    private final List<Investment> mInvestments = new ArrayList<>();
    private final List<Coupon> mCoupons = new ArrayList<>();
    private final List<Bank> mBanks = new ArrayList<>();
    private final List<BankCard> mCards = new ArrayList<>();
    private final List<FundRecord> mFundRecords = new ArrayList<>();
    private final List<Payment> mPayments = new ArrayList<>();
    private final List<Message> mMessages = new ArrayList<>();
    private final List<Entry> mXpressRecords = new ArrayList<>();
    private final List<Entry> mExperienceRecords = new ArrayList<>();
    private final List<Map<String, Object>> mNotices = new ArrayList<>();
    private final List<Map<String, Object>> mFocusPictures = new ArrayList<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, String> mLastSmsCodes = new HashMap<>();
    private final Map<String, String> mCaptchas = new HashMap<>();
    private int mCouponId = 0;
    private int mOrderNumber = 0;

    // The request being answered
    private String mMethod;
    private String[] mPath;
    private Map<String, String> mParams;
    private Headers mHeaders;
    private final List<String> mArgs = new ArrayList<>();

    Platform(String base) {
        mBase = base;
        seed();
    }

    // ---------------------------------------------------------------- entities (JSON shapes)

    static class Member {
        String uuid, username, mobile, email, password, tradePassword, name, idCardNumber;
        long createTime;
        Member referrer;
        boolean referralRewarded;
        BigDecimal balance = money("0"), frozen = money("0"), experience = money("0"), xpress = money("0");
        Set<String> tokens = new HashSet<>();
    }

    static class Product {
        String uuid, name;
        BigDecimal amount, completedAmount, remainAmount;
        float investmentProgress, annualYield;
        BigDecimal minInvestmentAmount, maxInvestmentAmount, incrementAmount;
        Integer term, termUnitId;
        String termUnitName, interestStartModeName, interestModeName, investmentScopeName, guaranteeModeName, introduction;
        Integer typeId, categoryId;
        String typeName, serialNumber;
        boolean novice, expireEnabled;
        Integer statusId;
        Long publishedTime, expiredTime;
        String originalName, originalUuid;
        BigDecimal originalInvestmentAmount;
        Long nextReceiptTime, finishedTime, originalExpiredTime;
        Integer originalTypeId;
        String borrowRemark, riskControl, guaranteeInstitutionName, borrowPurposeName, counterGuaranteeModeName, attachmentUrl;
    }

    static class Investment {
        String uuid, productUuid, couponId, productName, productTypeName, productSerialNumber;
        boolean novice;
        BigDecimal amount, profitAmount, expectedProfitAmount;
        float annualYield, investmentProgress;
        Integer term, statusId;
        String termUnitName, statusName, productInterestModeName;
        Long time, originalTime, nextReceiptTime, lastReceiptTime;
        transient Member member;
        transient String memberName;
        transient Product product;
        transient Coupon coupon;
        transient Integer transferStatus;
        transient Investment original;
        transient List<ReceiptPlan> plans = new ArrayList<>();
    }

    static class ReceiptPlan {
        String uuid, productName;
        BigDecimal amount, principalAmount, interestAmount;
        Long receiptTime;
        boolean couponProfit;
        Integer statusId = RECEIPTING;
    }

    static class Coupon {
        Integer id, statusId = NOT_USE;
        float annualYield;
        BigDecimal maxInvestmentAmount, minInvestmentAmount;
        Long expiredTime;
        String typeName, supportProductNames, supportTerm;
        transient Member owner;
        transient int minTermDays;
    }

    static class Bank {
        String code, name;
        transient boolean quickPayment;
    }

    static class BankCard {
        String uuid, bankCode, bankName, number, mobile;
        BigDecimal singleDepositLimitAmount = money("50000"), dayDepositLimitAmount = money("200000");
        transient String fullNumber;
        transient Member owner;
    }

    static class FundRecord {
        String uuid;
        Integer typeId;
        String typeName, remark;
        BigDecimal amount, accountBalance;
        Long time;
        transient Member owner;
        transient BankCard card;
    }

    /**
     * A recharge: the RechargeOrder the app gets and the PaymentResult it polls.
     */
    static class Payment {
        String uuid, paymentOrderNumber, statusName = "处理中";
        int channelId = 1, statusId = 0;
        BigDecimal amount;
        transient Member owner;
        transient BankCard card;
        transient String bankCode, cardNumber, mobile;
        transient FundRecord record;
    }

    static class Message {
        String id, title, content;
        Integer typeId;
        Long time;
        boolean readed;
        transient Member owner;
    }

    /**
     * A 随鑫宝 record (typeId 0 申购, 1 赎回) or an experience-fund record (typeId 0 赠送, 1 投资).
     */
    static class Entry {
        Integer typeId;
        BigDecimal amount, accountBalance;
        Long time;
        String remark;
        transient Member owner;
    }

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String cookie;
    }

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---------------------------------------------------------------- test access

    String lastSmsCode(String mobile) {
        return mLastSmsCodes.get(mobile);
    }

    String captchaText(String token) {
        return mCaptchas.get(token);
    }

    String addMember(String username, String password, String mobile) {
        return newMember(username, password, mobile, null).uuid;
    }

    // ---------------------------------------------------------------- dispatch

    Reply handle(String method, String path, Map<String, String> params, Headers headers) {
        mMethod = method;
        mPath = path.replaceAll("/+$", "").split("/");
        mParams = params;
        mHeaders = headers;
        Reply reply = new Reply();
        try {
            Object result = route(reply);
            if (reply.body == null) {
                reply.body = (result instanceof String ? (String) result : GSON.toJson(result)).getBytes("UTF-8");
            }
        } catch (Fail fail) {
            error(reply, fail.status, fail.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            error(reply, 500, "服务器端错误");
        }
        return reply;
    }

    private static void error(Reply reply, int status, String message) {
        reply.status = status;
        reply.type = "application/json; charset=utf-8";
        reply.body = GSON.toJson(map("message", message, "code", status, "status", status)).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * True when the request is "METHOD /path", where a * segment matches any one segment and is
     * kept in mArgs.
     */
    private boolean on(String route) {
        String[] parts = route.split(" ");
        String[] segments = parts[1].split("/");
        if (!parts[0].equals(mMethod) || segments.length != mPath.length) return false;
        mArgs.clear();
        for (int i = 0; i < segments.length; i++) {
            if (segments[i].equals("*")) {
                mArgs.add(mPath[i]);
            } else if (!segments[i].equals(mPath[i])) {
                return false;
            }
        }
        return true;
    }

    private Object route(Reply reply) throws Exception {
        // 无需登录
        if (on("GET /captcha")) return captcha(reply);
        if (on("GET /files/*")) {
            reply.type = "image/png";
            // Any file name, whether or not such a file exists, gets a generated one-colour PNG.
            // The colour comes from the name's hash, so the same name always gives the same
            // picture, and no stored file is read.
            reply.body = Images.plain(mArgs.get(0).hashCode() & 0x7F7FFF | 0x406080);
            return null;
        }
        if (on("POST /members/login")) return login();
        if (on("POST /members/register")) return register();
        if (on("POST /members/reset_password")) return resetPassword();
        if (on("POST /members/send_sms_code/with_captcha")) return sendSmsWithCaptcha();
        if (on("POST /members/send_sms_code/without_captcha")) {
            sendSms(str("typeId", "短信类型错误"));
            return OK;
        }
        if (on("POST /members/verify_sms_code")) {
            checkSms(str("mobile", "请填写正确的手机号码"), str("typeId", "短信类型错误"), opt("smsCode"), false);
            return OK;
        }
        if (on("GET /banks")) return banks();
        if (on("GET /hot_products")) return hotProducts();
        if (on("GET /products")) return products();
        if (on("GET /products/*")) return product(mArgs.get(0));
        if (on("GET /products/*/investments")) return productInvestments();
        if (on("GET /notices")) return page(mNotices, 1, mNotices.size());
        if (on("GET /activities/available")) return mFocusPictures;
        if (on("GET /receipt_plans/calculate")) return calculate();
        if (on("GET /transfers/products/*/receipt_plans")) return transferProductPlans();

        // 需要登录
        if (on("GET /members/logout")) {
            me().tokens.remove(mHeaders.getFirst("Member-Token"));
            return OK;
        }
        if (on("GET /members/base_info")) return memberInfo(me(), null);
        if (on("POST /members/change_password")) return changePassword(me());
        if (on("POST /members/change_trade_password")) return changeTradePassword(me());
        if (on("POST /members/verify")) {
            if (!eq(me().password, opt("password")) || !eq(me().idCardNumber, opt("idCardNumber"))) {
                throw fail("登录密码或身份证号错误");
            }
            return OK;
        }
        if (on("POST /members/verify_id_card")) return verifyIdCard(me());
        if (on("POST /members/bind_mobile")) return bindMobile(me());
        if (on("POST /members/set_trade_password")) {
            if (me().tradePassword != null) throw fail("交易密码已设置");
            me().tradePassword = str("tradePassword", "请输入交易密码");
            return OK;
        }
        if (on("POST /members/reset_trade_password")) return resetTradePassword(me());
        if (on("POST /members/change_mobile")) return changeMobile(me());
        if (on("GET /accounts/statistic")) return statistic(me());
        if (on("GET /accounts/member_account")) return map("balance", me().balance, "frozenAmount", me().frozen);
        if (on("GET /accounts/member_account/withdraw/limit")) {
            BankCard card = card(me(), str("memberBankCardUuid", "请选择提现银行卡"));
            return map("singleLimitAmount", WITHDRAW_SINGLE, "dayLimitAmount", WITHDRAW_DAY, "todayWithdrawAmount", withdrawnToday(card));
        }
        if (on("GET /accounts/experience_account")) return map("balance", me().experience);
        if (on("GET /accounts/experience_account/records")) return page(own(mExperienceRecords, me()), num("page", 1), 20);
        if (on("GET /accounts/xpress_account")) return xpressAccount(me());
        if (on("GET /accounts/xpress_account/records")) return page(own(mXpressRecords, me()), num("page", 1), 20);
        if (on("POST /accounts/xpress_account/redeem")) return redeem(me());
        if (on("POST /accounts/member_account/deposit")) return deposit(me());
        if (on("POST /payments/quick/create_order/with_old_card")) return createOrder(me(), true);
        if (on("POST /payments/quick/create_order/with_new_card")) return createOrder(me(), false);
        if (on("POST /payments/quick/resend_sms_code")) {
            Payment payment = payment(me());
            if (payment.mobile == null) throw fail("请先创建支付订单");
            sendCode(payment.mobile, "pay:" + payment.uuid);
            return OK;
        }
        if (on("POST /payments/quick/verify_sms_code")) return verifyPayment(me());
        if (on("GET /payment_records/*")) {
            mParams.put("paymentRecordUuid", mArgs.get(0));
            return payment(me());
        }
        if (on("POST /accounts/member_account/withdraw")) return withdraw(me());
        if (on("GET /member_bank_cards")) return cards(me());
        if (on("POST /member_bank_cards")) return addCard(me());
        if (on("DELETE /member_bank_cards/*")) {
            BankCard card = card(me(), mArgs.get(0));
            mCards.remove(card);
            return OK;
        }
        if (on("PUT /member_bank_cards/*/set_default")) {
            BankCard card = card(me(), mArgs.get(0));
            mCards.remove(card);
            mCards.add(0, card);
            return OK;
        }
        if (on("GET /investments")) return investments(me());
        if (on("GET /investments/statistics")) return investmentStatistics(me());
        if (on("POST /investments")) return invest(me());
        if (on("PUT /investments/*/revoke")) return revoke(me());
        if (on("GET /investments/*/receipt_plans")) {
            Investment investment = investment(me(), mArgs.get(0));
            return page(investment.plans, 1, investment.plans.size());
        }
        if (on("GET /coupons/available")) return availableCoupons(me());
        if (on("GET /coupons")) return coupons(me());
        if (on("GET /member_fund_records")) return fundRecords(me());
        if (on("GET /referrers")) return referrers(me());
        if (on("GET /messages")) return messages(me());
        if (on("GET /messages/statistic")) return messageStatistic(me());
        if (on("PUT /messages/*/set_readed")) {
            message(me(), mArgs.get(0)).readed = true;
            return OK;
        }
        if (on("DELETE /messages/*")) {
            mMessages.remove(message(me(), mArgs.get(0)));
            return OK;
        }
        if (on("GET /contracts/view") || on("GET /contracts/view/*")) return contract(reply, me(), false);
        if (on("GET /contracts/transfer/view")) return contract(reply, me(), true);
        if (on("GET /receipt_plans/statistic")) return planStatistic(me());
        if (on("GET /receipt_plans")) return plansOfDay(me());
        if (on("GET /receipt_plans/receipt_days")) return receiptDays(me());
        if (on("GET /transfers/records")) return transfers(me());
        if (on("POST /transfers/invest")) return buyTransfer(me());
        throw new Fail(404, "暂无数据");
    }

    // ---------------------------------------------------------------- members

    private Member me() {
        String uuid = mHeaders.getFirst("Member-Uuid"), token = mHeaders.getFirst("Member-Token");
        for (Member m : mMembers) {
            if (m.uuid.equals(uuid) && m.tokens.contains(token)) return m;
        }
        throw new Fail(401, "认证过期，请重新登录");
    }

    /**
     * The member whose username or mobile is the given name.
     */
    private Member member(String name) {
        for (Member m : mMembers) {
            if (name != null && (name.equals(m.username) || name.equals(m.mobile))) return m;
        }
        return null;
    }

    private Member newMember(String username, String password, String mobile, Member referrer) {
        Member m = new Member();
        m.uuid = uuid();
        m.username = username;
        m.password = password;
        m.mobile = mobile;
        m.referrer = referrer;
        m.createTime = now();
        mMembers.add(m);
        // 注册礼: 体验金与两张加息券
        m.experience = EXPERIENCE_GIFT;
        Entry gift = entry(mExperienceRecords, m, 0, EXPERIENCE_GIFT, EXPERIENCE_GIFT);
        gift.remark = "注册赠送体验金";
        giveCoupon(m, "0.01", "1000", "10000", 30, 30);
        giveCoupon(m, "0.005", "100", null, 15, 90);
        message(m, MESSAGE_SYSTEM, "欢迎加入", "恭喜您注册成功,平台已为您送上" + EXPERIENCE_GIFT.intValue() + "元体验金和两张加息券。");
        return m;
    }

    private Object login() {
        Member m = member(opt("username"));
        if (m == null || !eq(m.password, opt("password"))) throw fail("用户名或密码错误");
        String token = uuid();
        m.tokens.add(token);
        return memberInfo(m, token);
    }

    /**
     * The Member (or, with a token, the LoginResult): name and ID number masked as the app keeps
     * them, and the trade password only as a mark that one is set.
     */
    private Map<String, Object> memberInfo(Member m, String token) {
        String id = m.idCardNumber;
        return map("uuid", m.uuid, "token", token, "username", m.username, "mobile", m.mobile, "email", m.email,
                "name", m.name == null ? null : "**" + m.name.substring(m.name.length() - 1),
                "idCardNumber", id == null ? null : id.substring(0, 3) + "********" + id.substring(id.length() - 4),
                "tradePassword", m.tradePassword == null ? null : "******");
    }

    private Object register() {
        String username = str("username", "请填写用户名"), password = str("password", "请填写密码");
        String mobile = mobile(), referrerName = opt("referrer");
        if (member(username) != null) throw fail("用户名已存在");
        if (member(mobile) != null) throw fail("该手机号已注册");
        Member referrer = member(referrerName);
        if (referrerName != null && referrer == null) throw fail("推荐人不存在");
        checkSms(mobile, SMS_REGISTER, opt("smsCode"), true);
        newMember(username, password, mobile, referrer);
        return OK;
    }

    private Object resetPassword() {
        String mobile = mobile(), password = str("password", "请填写密码");
        Member m = member(mobile);
        if (m == null || !mobile.equals(m.mobile)) throw fail("该手机号未注册");
        checkSms(mobile, SMS_RESET_LOGIN, opt("smsCode"), true);
        m.password = password;
        m.tokens.clear();
        return OK;
    }

    private Object changePassword(Member m) {
        if (!eq(m.password, opt("oldPassword"))) throw fail("原始密码错误");
        m.password = str("password", "请输入新密码");
        return OK;
    }

    private Object changeTradePassword(Member m) {
        if (m.tradePassword == null) throw fail("您还没有设置交易密码");
        if (!eq(m.tradePassword, opt("oldTradePassword"))) throw fail("原始交易密码错误");
        m.tradePassword = str("tradePassword", "请输入新交易密码");
        return OK;
    }

    private Object verifyIdCard(Member m) {
        String number = str("number", "请输入您的身份证号码"), name = str("name", "请输入您的真实姓名");
        if (!number.matches("\\d{17}[\\dXx]|\\d{15}")) throw fail("身份证号码格式不正确");
        if (m.idCardNumber != null) throw fail("您已完成实名认证");
        for (Member other : mMembers) {
            if (number.equalsIgnoreCase(other.idCardNumber)) throw fail("该身份证号码已被认证");
        }
        m.idCardNumber = number;
        m.name = name;
        return OK;
    }

    private Object bindMobile(Member m) {
        String mobile = mobile();
        if (m.mobile != null) throw fail("您已绑定手机号");
        if (member(mobile) != null) throw fail("该手机号已被使用");
        checkSms(mobile, SMS_BIND_MOBILE, opt("smsCode"), true);
        m.mobile = mobile;
        return OK;
    }

    private Object resetTradePassword(Member m) {
        String password = str("tradePassword", "请输入交易密码"), mobile = mobile();
        if (!mobile.equals(m.mobile) || !eq(m.idCardNumber, opt("idCardNumber"))) {
            throw fail("手机号或身份证号与账户不符");
        }
        checkSms(mobile, SMS_RESET_TRADE, opt("smsCode"), true);
        m.tradePassword = password;
        return OK;
    }

    private Object changeMobile(Member m) {
        String mobile = mobile();
        if (!eq(m.password, opt("password"))) throw fail("登录密码错误");
        if (member(mobile) != null) throw fail("该手机号已被使用");
        checkSms(mobile, SMS_CHANGE_MOBILE, opt("smsCode"), true);
        m.mobile = mobile;
        return OK;
    }

    private void checkTradePassword(Member m) {
        if (m.tradePassword == null) throw fail("请先设置交易密码");
        if (!eq(m.tradePassword, opt("tradePassword"))) throw fail("交易密码错误");
    }

    private void checkRealName(Member m) {
        if (m.idCardNumber == null) throw fail("请先完成实名认证");
    }

    // ---------------------------------------------------------------- captcha and sms

    private Object captcha(Reply reply) {
        String token = uuid(), text = String.format("%04d", mRandom.nextInt(10000));
        mCaptchas.put(token, text);
        reply.type = "image/png";
        reply.cookie = "Captcha-Token=" + token + "; Path=/";
        reply.body = Images.captcha(text);
        return null;
    }

    private Object sendSmsWithCaptcha() {
        String token = mHeaders.getFirst("Captcha-Token"), text = token == null ? null : mCaptchas.get(token);
        if (text == null || !text.equalsIgnoreCase(String.valueOf(opt("captcha")))) throw fail("图形验证码错误");
        sendSms(str("typeId", "短信类型错误"));
        mCaptchas.remove(token);
        return OK;
    }

    /**
     * Checks the mobile for the kind of code, then sends one: register, bind and change need a
     * free mobile, the two resets a registered one.
     */
    private void sendSms(String type) {
        String mobile = mobile();
        boolean used = member(mobile) != null;
        if (Arrays.asList(SMS_REGISTER, SMS_BIND_MOBILE, SMS_CHANGE_MOBILE).contains(type)) {
            if (used) throw fail("该手机号已被注册");
        } else if (Arrays.asList(SMS_RESET_LOGIN, SMS_RESET_TRADE).contains(type)) {
            if (!used) throw fail("该手机号未注册");
        } else {
            throw fail("短信类型错误");
        }
        sendCode(mobile, type);
    }

    private void sendCode(String mobile, String type) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(mobile + "#" + type, code);
        mLastSmsCodes.put(mobile, code);
        // No text message goes out. The code is only printed and stored, under mobile#type for
        // checkSms and under the mobile for lastSmsCode, which is how tests read it.
        System.out.println("[stub-server] SMS to " + mobile + " (" + type + "): 验证码 " + code);
    }

    /**
     * Checks the code last sent to the mobile for the type; a used code is gone.
     */
    private void checkSms(String mobile, String type, String code, boolean use) {
        String key = mobile + "#" + type;
        if (code == null || !code.equals(mSmsCodes.get(key))) throw fail("短信验证码错误");
        if (use) mSmsCodes.remove(key);
    }

    private String mobile() {
        String mobile = str("mobile", "请填写正确的手机号码");
        if (!mobile.matches("1\\d{10}")) throw fail("请填写正确的手机号码");
        return mobile;
    }

    // ---------------------------------------------------------------- accounts

    private Object statistic(Member m) {
        BigDecimal receivable = money("0"), interest = money("0"), profit = money("0");
        for (Investment investment : ownInvestments(m)) {
            for (ReceiptPlan plan : investment.plans) {
                if (plan.statusId == RECEIPTING) {
                    receivable = receivable.add(plan.amount);
                    interest = interest.add(plan.interestAmount);
                } else {
                    profit = profit.add(plan.interestAmount);
                }
            }
        }
        // redEnvelopeAmount is a fixed zero here; no red envelopes are tracked anywhere in this
        // state.
        return map("memberAccountBalance", m.balance, "frozenAmount", m.frozen, "xpressAccountBalance", m.xpress,
                "experienceAccountBalance", m.experience, "receivableAmount", receivable, "receivableInterestAmount", interest,
                "profitAmount", profit, "redEnvelopeAmount", money("0"),
                "totalAmount", m.balance.add(m.frozen).add(receivable).add(m.xpress));
    }

    /**
     * 随鑫宝收益: every whole day that a purchase (or redemption) lies back adds (or takes away) a day's interest on its
     * amount at the product's annual yield / 365; the seven-day figure counts at most the last seven days.
     */
    private Object xpressAccount(Member m) {
        BigDecimal heldDays = money("0"), heldDaysOfWeek = money("0");
        for (Entry e : own(mXpressRecords, m)) {
            long days = (now() - e.time) / DAY_MILLIS;
            BigDecimal amount = e.typeId == 0 ? e.amount : e.amount.negate();
            heldDays = heldDays.add(amount.multiply(new BigDecimal(days)));
            heldDaysOfWeek = heldDaysOfWeek.add(amount.multiply(new BigDecimal(Math.min(days, 7))));
        }
        String yield = "0";
        for (Product p : mProducts) {
            if (p.typeId == XPRESS) yield = p.annualYield + "";
        }
        return map("balance", m.xpress, "profitAmount", interest(heldDays, yield, 1, DAY),
                "sevenDaysProfitAmount", interest(heldDaysOfWeek, yield, 1, DAY));
    }

    private Object redeem(Member m) {
        BigDecimal amount = amount("amount", "请填写赎回金额");
        checkTradePassword(m);
        if (amount.compareTo(m.xpress) > 0) throw fail("赎回金额不得大于" + m.xpress);
        m.xpress = m.xpress.subtract(amount);
        m.balance = m.balance.add(amount);
        entry(mXpressRecords, m, 1, amount, m.xpress);
        fund(m, REDEMPTION_SUCCESS, amount, "随鑫宝赎回");
        return OK;
    }

    private Object withdraw(Member m) {
        BigDecimal amount = amount("amount", "请输入提现金额");
        checkTradePassword(m);
        BankCard card = card(m, str("memberBankCardUuid", "请选择提现银行卡"));
        if (amount.compareTo(WITHDRAW_MIN) < 0) throw fail("单笔提现金额最低为100元");
        if (amount.compareTo(WITHDRAW_SINGLE) > 0) throw fail("单笔提现金额最高不能超过" + WITHDRAW_SINGLE + "元");
        if (withdrawnToday(card).add(amount).compareTo(WITHDRAW_DAY) > 0) throw fail("单日累计提现不能超过" + WITHDRAW_DAY + "元");
        if (amount.compareTo(m.balance) > 0) throw fail("可用余额不足");
        m.balance = m.balance.subtract(amount);
        m.frozen = m.frozen.add(amount);
        fund(m, WITHDRAWING, amount, "提现至" + card.bankName + "(尾号" + last4(card.fullNumber) + ")").card = card;
        message(m, MESSAGE_FUND, "提现申请已受理", "您申请提现" + amount + "元,预计一到两个工作日到账。");
        return OK;
    }

    private BigDecimal withdrawnToday(BankCard card) {
        BigDecimal sum = money("0");
        for (FundRecord record : mFundRecords) {
            if (record.card == card && record.time >= today()) sum = sum.add(record.amount);
        }
        return sum;
    }

    // ---------------------------------------------------------------- recharge

    private Object deposit(Member m) {
        Payment payment = new Payment();
        payment.uuid = uuid();
        payment.owner = m;
        payment.amount = amount("amount", "请输入充值金额");
        payment.paymentOrderNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(now()) + String.format("%04d", ++mOrderNumber);
        payment.record = fund(m, RECHARGING, payment.amount, "充值订单" + payment.paymentOrderNumber);
        mPayments.add(payment);
        return payment;
    }

    private Payment payment(Member m) {
        String uuid = str("paymentRecordUuid", "订单不存在");
        for (Payment payment : mPayments) {
            if (payment.uuid.equals(uuid) && payment.owner == m) {
                if (opt("paymentChannelId") != null && num("paymentChannelId", 0) != payment.channelId) throw fail("支付渠道错误");
                return payment;
            }
        }
        throw new Fail(404, "订单不存在");
    }

    /**
     * Takes the card (a bound card with its reserved mobile, a bound card and a mobile, or a new
     * bank and card number and a mobile) and sends the payment code to the mobile.
     */
    private Object createOrder(Member m, boolean oldCard) {
        Payment payment = payment(m);
        if (payment.statusId != 0) throw fail("订单已处理");
        checkRealName(m);
        String cardUuid = opt("memberBankCardUuid");
        BankCard card = cardUuid == null ? null : card(m, cardUuid);
        if (oldCard) {
            if (card == null || card.mobile == null) throw fail("该银行卡未绑定预留手机号");
            payment.mobile = card.mobile;
        } else {
            payment.mobile = mobile();
            if (card == null) {
                Bank bank = bank(str("bankCode", "请选择银行"));
                if (!bank.quickPayment) throw fail(bank.name + "暂不支持快捷支付");
                payment.bankCode = bank.code;
                payment.cardNumber = cardNumber(str("bankCardNumber", "请输入银行卡号"));
            }
        }
        if (card != null && !bank(card.bankCode).quickPayment) throw fail(card.bankName + "暂不支持快捷支付");
        if (payment.amount.compareTo(card == null ? new BankCard().singleDepositLimitAmount : card.singleDepositLimitAmount) > 0) {
            throw fail("超过银行卡单笔限额");
        }
        payment.card = card;
        sendCode(payment.mobile, "pay:" + payment.uuid);
        return OK;
    }

    private Object verifyPayment(Member m) {
        Payment payment = payment(m);
        if (payment.statusId != 0 || payment.mobile == null) throw fail("订单状态错误");
        checkSms(payment.mobile, "pay:" + payment.uuid, opt("smsCode"), true);
        if (payment.card == null) {
            payment.card = newCard(m, payment.bankCode, payment.cardNumber);
        }
        payment.card.mobile = payment.mobile;
        payment.statusId = 1;
        payment.statusName = "支付成功";
        m.balance = m.balance.add(payment.amount);
        payment.record.typeId = RECHARGE_SUCCESS;
        payment.record.typeName = FUND_TYPES[RECHARGE_SUCCESS];
        payment.record.accountBalance = m.balance;
        payment.record.time = now();
        message(m, MESSAGE_FUND, "充值成功", "您已成功充值" + payment.amount + "元。");
        return OK;
    }

    // ---------------------------------------------------------------- banks and cards

    private Object banks() {
        boolean quick = num("paymentChannelId", 0) == 1;
        List<Bank> banks = new ArrayList<>();
        for (Bank bank : mBanks) {
            if (!quick || bank.quickPayment) banks.add(bank);
        }
        return banks;
    }

    private Bank bank(String code) {
        for (Bank bank : mBanks) {
            if (bank.code.equals(code)) return bank;
        }
        throw fail("不支持该银行");
    }

    private Object cards(Member m) {
        boolean quick = num("paymentChannelId", 0) == 1;
        List<BankCard> cards = new ArrayList<>();
        for (BankCard card : mCards) {
            if (card.owner == m && (!quick || bank(card.bankCode).quickPayment)) cards.add(card);
        }
        return cards;
    }

    private BankCard card(Member m, String uuid) {
        for (BankCard card : mCards) {
            if (card.uuid.equals(uuid) && card.owner == m) return card;
        }
        throw new Fail(404, "银行卡不存在");
    }

    private Object addCard(Member m) {
        checkRealName(m);
        Bank bank = bank(str("bankCode", "请选择开户银行"));
        return newCard(m, bank.code, cardNumber(str("number", "请填写银行卡号")));
    }

    private String cardNumber(String number) {
        number = number.replace(" ", "");
        if (!number.matches("\\d{12,19}")) throw fail("银行卡号格式不正确");
        for (BankCard card : mCards) {
            if (card.fullNumber.equals(number)) throw fail("该银行卡已被绑定");
        }
        return number;
    }

    private BankCard newCard(Member m, String bankCode, String number) {
        BankCard card = new BankCard();
        card.uuid = uuid();
        card.owner = m;
        card.bankCode = bankCode;
        card.bankName = bank(bankCode).name;
        card.fullNumber = number;
        card.number = number.substring(0, 4) + " **** **** " + last4(number);
        mCards.add(card);
        return card;
    }

    // ---------------------------------------------------------------- products

    private Object hotProducts() {
        List<Map<String, Object>> hot = new ArrayList<>();
        Set<Integer> types = new HashSet<>();
        for (Product p : mProducts) {
            int type = p.novice ? NOVICE : p.typeId;
            if (p.statusId == BIDDING && type != TRANSFER && types.add(type)) {
                Map<String, Object> item = map("productUuid", p.uuid, "name", p.name, "typeId", type, "typeName", p.typeName,
                        "serialNumber", p.serialNumber, "amount", p.amount, "completedAmount", p.completedAmount,
                        "remainAmount", p.remainAmount, "annualYield", p.annualYield, "minInvestmentAmount", p.minInvestmentAmount,
                        "investmentProgress", p.investmentProgress, "publishedTime", p.publishedTime, "term", String.valueOf(p.term),
                        "interestStartModeName", p.interestStartModeName, "termUnitName", p.termUnitName);
                if (type == NOVICE) hot.add(0, item); else hot.add(item);
            }
        }
        return hot;
    }

    private Object products() {
        String type = opt("typeId"), category = opt("categoryId");
        boolean novice = "true".equals(opt("novice"));
        List<Product> list = new ArrayList<>();
        for (Product p : mProducts) {
            if ((type == null || type.equals(String.valueOf(p.typeId))) && p.novice == novice
                    && (category == null || category.equals(String.valueOf(p.categoryId)))) {
                list.add(p);
            }
        }
        return page(list, num("page", 1), num("pageSize", 10));
    }

    private Product product(String uuid) {
        for (Product p : mProducts) {
            if (p.uuid.equals(uuid)) return p;
        }
        throw new Fail(404, "产品不存在");
    }

    private Object productInvestments() {
        Product p = product(mArgs.get(0));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Investment i : mInvestments) {
            if (i.product == p && i.statusId != REVOKED) {
                String name = i.member == null ? i.memberName : i.member.username;
                list.add(0, map("memberUsername", name.substring(0, 1) + "***" + name.substring(name.length() - 1),
                        "amount", i.amount, "time", i.time));
            }
        }
        return page(list, num("page", 1), 20);
    }

    private void sold(Product p, BigDecimal amount) {
        p.completedAmount = p.completedAmount.add(amount);
        p.remainAmount = p.amount.subtract(p.completedAmount);
        p.investmentProgress = p.completedAmount.multiply(new BigDecimal(100)).divide(p.amount, 2, RoundingMode.DOWN).floatValue();
    }

    // ---------------------------------------------------------------- investments

    private List<Investment> ownInvestments(Member m) {
        List<Investment> list = new ArrayList<>();
        for (Investment i : mInvestments) {
            if (i.member == m) list.add(0, refresh(i));
        }
        return list;
    }

    private Investment investment(Member m, String uuid) {
        for (Investment i : ownInvestments(m)) {
            if (i.uuid.equals(uuid)) return i;
        }
        throw new Fail(404, "投资记录不存在");
    }

    /**
     * Brings the derived fields up to date: status name, receipt times, profits and progress.
     */
    private Investment refresh(Investment i) {
        i.statusName = INVESTMENT_STATUS[i.statusId];
        i.nextReceiptTime = null;
        i.profitAmount = money("0");
        i.expectedProfitAmount = money("0");
        for (ReceiptPlan plan : i.plans) {
            i.expectedProfitAmount = i.expectedProfitAmount.add(plan.interestAmount);
            if (plan.statusId == COMPLETED) {
                i.profitAmount = i.profitAmount.add(plan.interestAmount);
            } else if (i.nextReceiptTime == null) {
                i.nextReceiptTime = plan.receiptTime;
            }
            i.lastReceiptTime = plan.receiptTime;
        }
        i.investmentProgress = i.product.investmentProgress;
        return i;
    }

    private Object investments(Member m) {
        String type = opt("productTypeId"), status = opt("statusId");
        List<Investment> list = new ArrayList<>();
        for (Investment i : ownInvestments(m)) {
            if ((type == null || type.equals(String.valueOf(i.product.typeId)) || (type.equals(String.valueOf(NOVICE)) && i.novice))
                    && (status == null || status.equals(String.valueOf(i.statusId)))) {
                list.add(i);
            }
        }
        return page(list, num("page", 1), 10);
    }

    private Object investmentStatistics(Member m) {
        List<Map<String, Object>> list = new ArrayList<>();
        // 新手标 as its list has it: also counted under 鑫稳赢
        for (int type : new int[]{JCB, XWY, DXB, XPRESS, TRANSFER, EXPERIENCE, YHB_PJ, NOVICE}) {
            BigDecimal amount = type == XPRESS ? m.xpress : money("0");
            int count = 0;
            for (Investment i : ownInvestments(m)) {
                if ((i.product.typeId == type || (type == NOVICE && i.novice)) && (i.statusId == INVESTING || i.statusId == RECEIPTING)) {
                    amount = amount.add(i.amount);
                    count++;
                }
            }
            list.add(map("productTypeId", type, "productTypeName", TYPE_NAMES.get(type), "amount", amount, "count", count));
        }
        return list;
    }

    /**
     * 投资: the purchase rules of POST /investments.
     */
    private Object invest(Member m) {
        Product p = product(str("productUuid", "请选择产品"));
        BigDecimal amount = amount("amount", "投资金额不能为0");
        checkTradePassword(m);
        int type = p.typeId;
        if (type == TRANSFER) throw fail("请在转让区购买债权");
        if (p.statusId != BIDDING || p.remainAmount.signum() <= 0) throw fail("当前标的已满标");
        if (p.expiredTime != null && p.expiredTime < now()) throw fail("该产品已过投资期限");
        if (type == EXPERIENCE && amount.compareTo(m.experience) > 0) throw fail("体验金余额不足");
        if (amount.compareTo(p.minInvestmentAmount) < 0) throw fail("最少投资" + p.minInvestmentAmount + "元");
        if (amount.compareTo(p.remainAmount) > 0) throw fail("最多投资" + p.remainAmount + "元");
        if (p.maxInvestmentAmount != null && amount.compareTo(p.maxInvestmentAmount) > 0) throw fail("单笔最多投资" + p.maxInvestmentAmount + "元");
        if (amount.subtract(p.minInvestmentAmount).remainder(p.incrementAmount).signum() != 0) {
            throw fail("投资金额须在起投金额上按" + p.incrementAmount + "元递增");
        }
        if (p.novice && hasInvested(m)) throw fail("新手标仅限首次投资");
        Coupon coupon = null;
        if (opt("couponId") != null) {
            for (Coupon c : mCoupons) {
                if (String.valueOf(c.id).equals(opt("couponId")) && c.owner == m && fits(c, p, amount)) coupon = c;
            }
            if (coupon == null) throw fail("加息券不可用");
        }
        if (type == EXPERIENCE) {
            m.experience = m.experience.subtract(amount);
            entry(mExperienceRecords, m, 1, amount, m.experience).remark = "投资" + p.name;
        } else {
            if (amount.compareTo(m.balance) > 0) throw fail("余额不足");
            m.balance = m.balance.subtract(amount);
        }
        sold(p, amount);
        if (type != EXPERIENCE) reward(m);
        if (type == XPRESS) {
            m.xpress = m.xpress.add(amount);
            entry(mXpressRecords, m, 0, amount, m.xpress);
            fund(m, INVESTMENT_SUCCESS, amount, "随鑫宝申购");
            return OK;
        }
        Investment i = newInvestment(m, p, amount, now());
        if (coupon != null) {
            coupon.statusId = USED;
            i.coupon = coupon;
            i.couponId = String.valueOf(coupon.id);
        }
        if (type == JCB || type == YHB_PJ) {
            // 投标: 冻结至满标
            m.frozen = m.frozen.add(amount);
            fund(m, INVESTMENT_FREEZE, amount, "投标冻结[" + p.name + "]");
        } else {
            startReceipts(i, today());
            if (type != EXPERIENCE) fund(m, INVESTMENT_SUCCESS, amount, "投资[" + p.name + "]");
        }
        if (p.remainAmount.signum() == 0) {
            // 满标: 投标中的投资解冻扣款, 开始计息
            for (Investment bid : mInvestments) {
                if (bid.product == p && bid.statusId == INVESTING) {
                    bid.member.frozen = bid.member.frozen.subtract(bid.amount);
                    startReceipts(bid, today());
                    fund(bid.member, INVESTMENT_SUCCESS, bid.amount, "满标放款[" + p.name + "]");
                }
            }
            p.statusId = REPAYMENT;
        }
        message(m, MESSAGE_FUND, "投资成功", "您已成功投资" + p.name + " " + amount + "元。");
        return OK;
    }

    private boolean hasInvested(Member m) {
        for (Investment i : mInvestments) {
            if (i.member == m && i.statusId != REVOKED && i.product.typeId != EXPERIENCE) return true;
        }
        return !own(mXpressRecords, m).isEmpty();
    }

    /**
     * A referred member's first investment gives the referrer a coupon.
     */
    private void reward(Member m) {
        if (m.referrer != null && !m.referralRewarded) {
            m.referralRewarded = true;
            giveCoupon(m.referrer, "0.01", "1000", null, 30, 30).typeName = "推荐奖励加息券";
            message(m.referrer, MESSAGE_PROMOTION, "推荐奖励", "您推荐的用户" + m.username + "已完成首次投资,奖励您一张加息券。");
        }
    }

    private Investment newInvestment(Member m, Product p, BigDecimal amount, long time) {
        Investment i = new Investment();
        i.uuid = uuid();
        i.member = m;
        i.product = p;
        i.productUuid = p.uuid;
        i.productName = p.name;
        i.productTypeName = p.typeName;
        i.productSerialNumber = p.serialNumber;
        i.novice = p.novice;
        i.amount = amount;
        i.annualYield = p.annualYield;
        i.term = p.term;
        i.termUnitName = p.termUnitName;
        i.productInterestModeName = p.interestModeName;
        i.time = time;
        i.statusId = INVESTING;
        mInvestments.add(i);
        return i;
    }

    private void startReceipts(Investment i, long start) {
        Product p = i.product;
        Coupon c = i.coupon;
        i.plans = plans(p.name, i.amount, p.annualYield + "", p.term, p.termUnitId, start, p.typeId != EXPERIENCE,
                c == null ? null : c.maxInvestmentAmount, c == null ? null : c.annualYield + "");
        i.statusId = RECEIPTING;
    }

    /**
     * 回款计划: interest every month (or once at the end of a term in days), the principal with the
     * last interest, and with a coupon a row of coupon profit on min(amount, coupon max) beside each.
     */
    private List<ReceiptPlan> plans(String productName, BigDecimal amount, String yield, int term, int unit, long start,
                                    boolean principal, BigDecimal couponMax, String couponYield) {
        List<ReceiptPlan> plans = new ArrayList<>();
        int periods = unit == MONTH ? term : 1;
        BigDecimal couponBase = couponMax == null || couponMax.compareTo(amount) > 0 ? amount : couponMax;
        for (int n = 1; n <= periods; n++) {
            long time = unit == MONTH ? addMonths(start, n) : start + term * DAY_MILLIS;
            plans.add(plan(productName, principal && n == periods ? amount : money("0"), interest(amount, yield, term, unit), time, false));
            if (couponYield != null) plans.add(plan(productName, money("0"), interest(couponBase, couponYield, term, unit), time, true));
        }
        return plans;
    }

    private static BigDecimal interest(BigDecimal amount, String yield, int term, int unit) {
        BigDecimal rate = new BigDecimal(yield).multiply(new BigDecimal(unit == MONTH ? 1 : term));
        return amount.multiply(rate).divide(new BigDecimal(unit == MONTH ? 12 : 365), 2, RoundingMode.HALF_UP);
    }

    private ReceiptPlan plan(String productName, BigDecimal principal, BigDecimal interest, long time, boolean couponProfit) {
        ReceiptPlan plan = new ReceiptPlan();
        plan.uuid = uuid();
        plan.productName = productName;
        plan.principalAmount = principal;
        plan.interestAmount = interest;
        plan.amount = principal.add(interest);
        plan.receiptTime = time;
        plan.couponProfit = couponProfit;
        return plan;
    }

    private Object revoke(Member m) {
        Investment i = investment(m, mArgs.get(0));
        if (i.statusId != INVESTING) throw fail("只有投标中的投资可以撤销");
        i.statusId = REVOKED;
        m.frozen = m.frozen.subtract(i.amount);
        m.balance = m.balance.add(i.amount);
        sold(i.product, i.amount.negate());
        if (i.coupon != null) i.coupon.statusId = NOT_USE;
        fund(m, INVESTMENT_WITHDRAWAL, i.amount, "撤销投资[" + i.productName + "]");
        return OK;
    }

    // ---------------------------------------------------------------- receipt plans

    private Object calculate() {
        BigDecimal amount = amount("amount", "请输入金额");
        String max = opt("couponMaxAmount");
        return plans(null, amount, str("annualYield", "缺少年化收益"), num("term", 1), num("termUnitId", MONTH), today(), true,
                max == null ? null : new BigDecimal(max), opt("couponAnnualYield"));
    }

    private List<ReceiptPlan> pendingPlans(Member m, long from, long to) {
        List<ReceiptPlan> plans = new ArrayList<>();
        for (Investment i : ownInvestments(m)) {
            for (ReceiptPlan plan : i.plans) {
                if (plan.statusId == RECEIPTING && plan.receiptTime >= from && plan.receiptTime < to) plans.add(plan);
            }
        }
        return plans;
    }

    /**
     * Sums the plans due from startDate to endDate, both included (the app sends the month's first
     * and last day).
     */
    private Object planStatistic(Member m) {
        BigDecimal principal = money("0"), interest = money("0");
        for (ReceiptPlan plan : pendingPlans(m, date("startDate"), date("endDate") + DAY_MILLIS)) {
            principal = principal.add(plan.principalAmount);
            interest = interest.add(plan.interestAmount);
        }
        return map("investmentAmount", principal, "receiptAmount", interest);
    }

    private Object plansOfDay(Member m) {
        long day = date("date");
        return pendingPlans(m, day, day + DAY_MILLIS);
    }

    /**
     * The days, startDate to endDate both included, with plans due; each as its local midnight.
     */
    private Object receiptDays(Member m) {
        Set<Long> days = new TreeSet<>();
        for (ReceiptPlan plan : pendingPlans(m, date("startDate"), date("endDate") + DAY_MILLIS)) {
            days.add(midnight(plan.receiptTime));
        }
        return days;
    }

    // ---------------------------------------------------------------- transfers

    private Object transferProductPlans() {
        Product p = product(mArgs.get(0));
        if (p.typeId != TRANSFER) throw new Fail(404, "暂无数据");
        List<ReceiptPlan> plans = new ArrayList<>();
        for (ReceiptPlan plan : investmentById(p.originalUuid).plans) {
            if (plan.statusId == RECEIPTING) plans.add(plan);
        }
        return plans;
    }

    private Investment investmentById(String uuid) {
        for (Investment i : mInvestments) {
            if (i.uuid.equals(uuid)) return refresh(i);
        }
        throw new Fail(404, "投资记录不存在");
    }

    /**
     * 购买债权: the whole claim at its price; its remaining plans go to the buyer.
     */
    private Object buyTransfer(Member m) {
        Product p = product(str("productUuid", "请选择产品"));
        BigDecimal amount = amount("amount", "投资金额不能为0");
        checkTradePassword(m);
        if (p.typeId != TRANSFER) throw fail("该产品不是转让债权");
        if (p.statusId != BIDDING || p.remainAmount.signum() <= 0) throw fail("该债权已转让");
        if (p.expiredTime < now()) throw fail("该债权已过转让期限");
        if (amount.compareTo(p.amount) != 0) throw fail("转让价格为" + p.amount + "元,须全部购买");
        Investment original = investmentById(p.originalUuid);
        if (original.member == m) throw fail("不能购买自己转让的债权");
        if (amount.compareTo(m.balance) > 0) throw fail("余额不足");
        m.balance = m.balance.subtract(amount);
        fund(m, INVESTMENT_SUCCESS, amount, "购买债权[" + p.name + "]");
        if (original.member != null) {
            original.member.balance = original.member.balance.add(amount);
            fund(original.member, INVESTMENT_RECEIVED_REPAYMENT, amount, "债权转让[" + p.name + "]");
        }
        sold(p, amount);
        p.statusId = FULL;
        p.finishedTime = now();
        Investment i = newInvestment(m, p, amount, now());
        i.transferStatus = TRANSFERRED_IN;
        i.original = original;
        i.originalTime = original.time;
        i.annualYield = original.annualYield;
        i.statusId = RECEIPTING;
        for (Iterator<ReceiptPlan> it = original.plans.iterator(); it.hasNext(); ) {
            ReceiptPlan plan = it.next();
            if (plan.statusId == RECEIPTING) {
                it.remove();
                i.plans.add(plan(p.name, plan.principalAmount, plan.interestAmount, plan.receiptTime, plan.couponProfit));
            }
        }
        original.transferStatus = TRANSFERRED_OUT;
        original.statusId = COMPLETED;
        return OK;
    }

    private Object transfers(Member m) {
        String status = opt("statusId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Investment i : ownInvestments(m)) {
            int type = i.product.typeId;
            Integer state = i.transferStatus != null ? i.transferStatus
                    : i.statusId == RECEIPTING && !i.novice && (type == JCB || type == XWY || type == DXB) ? TRANSFERABLE : null;
            if (state != null && (status == null || status.equals(String.valueOf(state)))) list.add(transfer(i));
        }
        return page(list, num("page", 1), 10);
    }

    /**
     * The Transfer of a claim: its original product, and for a claim bought or sold, the
     * transfer product.
     */
    private Map<String, Object> transfer(Investment i) {
        Investment source = i.original != null ? i.original : i;
        Product op = source.product;
        BigDecimal pending = money("0");
        for (ReceiptPlan plan : i.plans) {
            if (plan.statusId == RECEIPTING) pending = pending.add(plan.interestAmount);
        }
        Map<String, Object> t = map("uuid", i.uuid, "productUuid", op.uuid, "productName", op.name, "productTypeId", op.typeId,
                "productTypeName", op.typeName, "productSerialNumber", op.serialNumber, "annualYield", i.annualYield,
                "term", i.term, "termUnitId", i.product.termUnitId, "termUnitName", i.termUnitName, "amount", i.amount,
                "nextReceiptTime", i.nextReceiptTime, "interestAmount", pending, "actualInterestAmount", i.profitAmount,
                "couponId", i.couponId, "time", i.time, "originalTime", source.time, "originalUuid", source.uuid);
        Product tp = i.original != null ? i.product : null;
        for (Product p : mProducts) {
            if (i.uuid.equals(p.originalUuid)) tp = p;
        }
        if (tp != null) {
            t.putAll(map("transferProductUuid", tp.uuid, "transferProductName", tp.name, "transferProductAnnualYield", tp.annualYield,
                    "transferProductAmount", tp.amount, "transferProductTypeId", tp.typeId, "transferProductTypeName", tp.typeName,
                    "transferProductSerialNumber", tp.serialNumber, "transferProductFinishedTime", tp.finishedTime));
        }
        return t;
    }

    // ---------------------------------------------------------------- coupons, records, messages

    private Coupon giveCoupon(Member m, String yield, String min, String max, int days, int minTermDays) {
        Coupon c = new Coupon();
        c.id = ++mCouponId;
        c.owner = m;
        c.annualYield = Float.parseFloat(yield);
        c.minInvestmentAmount = money(min);
        c.maxInvestmentAmount = max == null ? null : money(max);
        c.expiredTime = today() + (days + 1) * DAY_MILLIS - 1;
        c.typeName = "加息券";
        c.supportProductNames = "聚财宝,鑫稳赢,定鑫宝,优活宝-票据";
        c.supportTerm = (minTermDays >= 30 ? minTermDays / 30 + "个月" : minTermDays + "天") + "及以上";
        c.minTermDays = minTermDays;
        mCoupons.add(c);
        return c;
    }

    private int status(Coupon c) {
        return c.statusId == NOT_USE && c.expiredTime < now() ? EXPIRED : c.statusId;
    }

    private boolean fits(Coupon c, Product p, BigDecimal amount) {
        int type = p.typeId, days = p.termUnitId == MONTH ? p.term * 30 : p.term;
        return status(c) == NOT_USE && !p.novice && (type == JCB || type == XWY || type == DXB || type == YHB_PJ)
                && days >= c.minTermDays && amount.compareTo(c.minInvestmentAmount) >= 0;
    }

    private Object availableCoupons(Member m) {
        Product p = product(str("productUuid", "请选择产品"));
        BigDecimal amount = amount("investmentAmount", "请输入投资金额");
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : mCoupons) {
            if (c.owner == m && fits(c, p, amount)) list.add(c);
        }
        return list;
    }

    private Object coupons(Member m) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : mCoupons) {
            c.statusId = status(c);
            if (c.owner == m && (opt("statusId") == null || num("statusId", 0) == c.statusId)) list.add(c);
        }
        return page(list, num("page", 1), 10);
    }

    private FundRecord fund(Member m, int type, BigDecimal amount, String remark) {
        FundRecord record = new FundRecord();
        record.uuid = uuid();
        record.owner = m;
        record.typeId = type;
        record.typeName = FUND_TYPES[type];
        record.amount = amount;
        record.accountBalance = m.balance;
        record.time = now();
        record.remark = remark;
        mFundRecords.add(record);
        return record;
    }

    private Object fundRecords(Member m) {
        int type = num("typeId", 0);
        List<FundRecord> list = new ArrayList<>();
        for (FundRecord record : mFundRecords) {
            if (record.owner == m && (type == 0 || record.typeId == type)) list.add(0, record);
        }
        return page(list, num("page", 1), 20);
    }

    private Entry entry(List<Entry> into, Member m, int type, BigDecimal amount, BigDecimal balance) {
        Entry entry = new Entry();
        entry.owner = m;
        entry.typeId = type;
        entry.amount = amount;
        entry.accountBalance = balance;
        entry.time = now();
        into.add(entry);
        return entry;
    }

    private static List<Entry> own(List<Entry> entries, Member m) {
        List<Entry> list = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.owner == m) list.add(0, entry);
        }
        return list;
    }

    private Object referrers(Member m) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Member referred : mMembers) {
            if (referred.referrer == m) {
                list.add(0, map("username", referred.username, "name", referred.name == null ? "未认证" : "**" + referred.name.substring(referred.name.length() - 1),
                        "createTime", referred.createTime, "couponGivenStatus", referred.referralRewarded ? "已赠送" : "未赠送"));
            }
        }
        return page(list, num("page", 1), 20);
    }

    private void message(Member m, int type, String title, String content) {
        Message message = new Message();
        message.id = uuid();
        message.owner = m;
        message.typeId = type;
        message.title = title;
        message.content = content;
        message.time = now();
        mMessages.add(message);
    }

    private Message message(Member m, String id) {
        for (Message message : mMessages) {
            if (message.id.equals(id) && message.owner == m) return message;
        }
        throw new Fail(404, "消息不存在");
    }

    private Object messages(Member m) {
        String type = opt("typeId") != null ? opt("typeId") : opt("messageType");
        List<Message> list = new ArrayList<>();
        for (Message message : mMessages) {
            if (message.owner == m && (type == null || type.equals("0") || type.equals(String.valueOf(message.typeId)))) list.add(0, message);
        }
        return page(list, num("page", 1), num("pageSize", 20));
    }

    private Object messageStatistic(Member m) {
        int[] unread = new int[4];
        for (Message message : mMessages) {
            if (message.owner == m && !message.readed) unread[message.typeId]++;
        }
        return map("systemCount", unread[MESSAGE_SYSTEM], "promotionCount", unread[MESSAGE_PROMOTION], "fundCount", unread[MESSAGE_FUND]);
    }

    // ---------------------------------------------------------------- contracts

    /**
     * The contract page of an investment the member holds, or whose claim the member bought; the
     * transfer contract of a claim that was sold.
     */
    private Object contract(Reply reply, Member m, boolean transfer) {
        String uuid = opt("investmentUuid");
        Investment i = null, bought = null;
        for (Investment candidate : mInvestments) {
            if (candidate.uuid.equals(uuid)) i = refresh(candidate);
            if (candidate.original != null && candidate.original.uuid.equals(uuid)) bought = candidate;
        }
        if (uuid == null && opt("productUuid") != null) {
            Product p = product(opt("productUuid"));
            // A product's agreement is a fixed template page filled with the product's name, yield
            // and term, with a blank first party.
            return html(reply, p.typeName + "协议", "<p>产品: " + p.name + "</p><p>年化收益: " + percent(p.annualYield)
                    + "</p><p>期限: " + p.term + p.termUnitName + "</p><p>甲方: ________ 乙方: 示例平台</p>");
        }
        if (i == null || (i.member != m && (bought == null || bought.member != m)) || (transfer && bought == null)) {
            throw new Fail(404, "合同不存在");
        }
        String date = new SimpleDateFormat("yyyy年M月d日").format(transfer ? bought.time : i.time);
        String owner = i.member == null ? i.memberName : realName(i.member);
        if (transfer) {
            return html(reply, "债权资产转让交易协议", "<p>合同编号: ZR" + bought.uuid.substring(0, 12).toUpperCase() + "</p><p>转让方: " + owner
                    + "</p><p>受让方: " + realName(bought.member) + "</p><p>转让标的: " + i.productName + " 投资本金" + i.amount
                    + "元所对应的未到期债权</p><p>转让价格: " + bought.amount + "元</p><p>签订日期: " + date + "</p>");
        }
        return html(reply, i.product.typeName + "投资协议", "<p>合同编号: HT" + i.uuid.substring(0, 12).toUpperCase() + "</p><p>出借人: "
                + owner + "</p><p>产品: " + i.productName + "</p><p>投资金额: " + i.amount + "元</p><p>年化收益: " + percent(i.annualYield)
                + "</p><p>期限: " + i.term + i.termUnitName + "</p><p>还款方式: " + i.productInterestModeName + "</p><p>签订日期: " + date + "</p>");
    }

    private static String realName(Member m) {
        return (m.name == null ? m.username : m.name) + (m.idCardNumber == null ? "" : "(身份证号: " + m.idCardNumber.substring(0, 3) + "********" + last4(m.idCardNumber) + ")");
    }

    private static Object html(Reply reply, String title, String body) {
        reply.type = "text/html; charset=utf-8";
        return "<html><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- catalogue

    private Product newProduct(int type, String serial, String amount, String yield, int term, int unit, String min) {
        Product p = new Product();
        p.uuid = uuid();
        p.typeId = type;
        p.typeName = TYPE_NAMES.get(type);
        p.serialNumber = serial;
        p.name = p.typeName + " " + serial;
        p.amount = money(amount);
        p.completedAmount = money("0");
        p.remainAmount = p.amount;
        p.annualYield = Float.parseFloat(yield);
        p.term = term;
        p.termUnitId = unit;
        p.termUnitName = unit == MONTH ? "个月" : "天";
        p.minInvestmentAmount = money(min);
        p.incrementAmount = money("100");
        p.statusId = BIDDING;
        p.publishedTime = now() - DAY_MILLIS;
        p.interestStartModeName = "投资次日起息";
        p.interestModeName = unit == MONTH ? "按月付息,到期还本" : "到期一次还本付息";
        p.guaranteeModeName = "本息保障";
        p.investmentScopeName = "优质企业应收账款、银行承兑汇票等低风险资产";
        p.introduction = p.name + ", 年化" + percent(p.annualYield) + ", 期限" + term + p.termUnitName + "。";
        mProducts.add(p);
        return p;
    }

    /**
     * Adds the loan fields of a bidding product (聚财宝, 优活宝-票据).
     */
    private Product loan(Product p, String purpose) {
        p.interestStartModeName = "满标次日起息";
        p.borrowPurposeName = purpose;
        p.borrowRemark = "借款企业经营稳定,还款来源充足。";
        p.riskControl = "平台风控审核,担保机构全额本息担保。";
        p.guaranteeInstitutionName = "示例融资担保有限公司";
        p.counterGuaranteeModeName = "房产抵押";
        p.attachmentUrl = mBase + "/files/voucher_" + p.serialNumber + ".png";
        p.expiredTime = today() + 8 * DAY_MILLIS - 1;
        return p;
    }

    private void seed() {
        String[] banks = {"ICBC", "工商银行", "ABC", "农业银行", "BOC", "中国银行", "CCB", "建设银行", "CMB", "招商银行",
                "BCM", "交通银行", "CIB", "兴业银行", "CEB", "光大银行", "SPDB", "浦发银行", "PSBC", "邮储银行"};
        for (int i = 0; i < banks.length; i += 2) {
            Bank bank = new Bank();
            bank.code = banks[i];
            bank.name = banks[i + 1];
            bank.quickPayment = !bank.code.equals("CEB") && !bank.code.equals("PSBC");
            mBanks.add(bank);
        }

        // 新手标, 鑫稳赢 1-3号, 定鑫宝, 随鑫宝, 体验标, 优活宝-票据
        Product novice = newProduct(XWY, "新手专享", "500000", "0.12", 1, MONTH, "100");
        novice.novice = true;
        novice.categoryId = 101;
        novice.maxInvestmentAmount = money("5000");
        String[][] xwy = {{"1号", "1", "0.07"}, {"2号", "3", "0.08"}, {"3号", "6", "0.09"}};
        for (int i = 0; i < xwy.length; i++) {
            newProduct(XWY, xwy[i][0], "1000000", xwy[i][2], Integer.parseInt(xwy[i][1]), MONTH, "100").categoryId = 101 + i;
        }
        newProduct(DXB, "DXB001", "2000000", "0.105", 12, MONTH, "1000");
        Product xpress = newProduct(XPRESS, "活期", "100000000", "0.05", 1, DAY, "100");
        xpress.incrementAmount = money("1");
        xpress.maxInvestmentAmount = money("50000");
        xpress.interestModeName = "按日计息,随时赎回";
        Product experience = newProduct(EXPERIENCE, "TY001", "100000000", "0.08", 5, DAY, "100");
        experience.incrementAmount = money("1");
        experience.interestModeName = "利息一次付清,体验金收回";
        loan(newProduct(YHB_PJ, "PJ001", "300000", "0.085", 90, DAY, "100"), "银行承兑汇票贴现").expireEnabled = true;

        // 聚财宝: 12期, 两页; JCB001 已满标, 其中两笔投资在转让区转让
        for (int n = 12; n >= 2; n--) {
            loan(newProduct(JCB, String.format("JCB%03d", n), "100000", new String[]{"0.1", "0.11", "0.12"}[n % 3],
                    new int[]{3, 6, 12}[n % 3], MONTH, "100"), "企业经营周转");
        }
        Product full = loan(newProduct(JCB, "JCB001", "50000", "0.11", 12, MONTH, "100"), "企业经营周转");
        full.statusId = REPAYMENT;
        full.publishedTime = addMonths(today(), -4);
        full.expiredTime = addMonths(today(), -3);
        long start = addMonths(today(), -3) - 10 * DAY_MILLIS;
        String[] investors = {"张**", "李**", "王**", "赵**", "钱**", "孙**"};
        String[] amounts = {"10000", "20000", "5000", "5000", "5000", "5000"};
        for (int n = 0; n < investors.length; n++) {
            Investment i = newInvestment(null, full, money(amounts[n]), start - DAY_MILLIS);
            i.memberName = investors[n];
            startReceipts(i, start);
            for (ReceiptPlan plan : i.plans) {
                if (plan.receiptTime < now()) plan.statusId = COMPLETED;
            }
            sold(full, i.amount);
            if (n < 5) {
                int remaining = 0;
                for (ReceiptPlan plan : i.plans) {
                    if (plan.statusId == RECEIPTING) remaining++;
                }
                refresh(i);
                Product p = newProduct(TRANSFER, String.format("ZR%03d", n + 1), amounts[n], "0.11", remaining, MONTH, amounts[n]);
                p.name = full.name + " 转让";
                p.interestStartModeName = "购买当日起息";
                p.interestModeName = full.interestModeName;
                p.incrementAmount = p.amount;
                p.maxInvestmentAmount = p.amount;
                p.expiredTime = today() + 6 * DAY_MILLIS - 1;
                p.originalName = full.name;
                p.originalInvestmentAmount = i.amount;
                p.originalUuid = i.uuid;
                p.originalTypeId = JCB;
                p.originalExpiredTime = i.lastReceiptTime;
                p.nextReceiptTime = i.nextReceiptTime;
            }
        }
        // 另有 20 笔小额投资, 其投资记录多于一页
        for (int n = 0; n < 20; n++) {
            Investment i = newInvestment(null, full, money("1000"), start - DAY_MILLIS);
            i.memberName = "周敏";
            startReceipts(i, start);
            for (ReceiptPlan plan : i.plans) {
                if (plan.receiptTime < now()) plan.statusId = COMPLETED;
            }
            full.amount = full.amount.add(i.amount);
            sold(full, i.amount);
        }

        mFocusPictures.add(map("url", "http://m.platform.example/portal/event/activities.html", "cover", mBase + "/files/cover_1.png"));
        mFocusPictures.add(map("url", "http://m.finance.example/portal/event/red_envelope.html", "cover", mBase + "/files/cover_2.png"));
        mNotices.add(map("title", "平台系统升级公告", "createTime", now() - DAY_MILLIS,
                "content", "为提供更好的服务,平台将于本周六凌晨0点至6点进行系统升级,期间暂停充值与提现。"));
        mNotices.add(map("title", "关于节假日回款安排的公告", "createTime", now() - 5 * DAY_MILLIS,
                "content", "节假日期间到期的回款将顺延至节后第一个工作日到账。"));
        mNotices.add(map("title", "新手体验金活动", "createTime", now() - 9 * DAY_MILLIS,
                "url", "http://m.finance.example/portal/event/experience.html"));
    }

    // ---------------------------------------------------------------- helpers

    private static Fail fail(String message) {
        return new Fail(400, message);
    }

    private String opt(String key) {
        String value = mParams.get(key);
        return value == null || value.trim().isEmpty() || value.equals("null") ? null : value.trim();
    }

    private String str(String key, String message) {
        String value = opt(key);
        if (value == null) throw fail(message);
        return value;
    }

    private int num(String key, int def) {
        try {
            return opt(key) == null ? def : Integer.parseInt(opt(key));
        } catch (NumberFormatException e) {
            throw fail("参数" + key + "格式错误");
        }
    }

    /**
     * A positive amount in 元.
     */
    private BigDecimal amount(String key, String message) {
        try {
            BigDecimal value = new BigDecimal(str(key, message));
            if (value.signum() <= 0) throw fail(message);
            return value.setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw fail("金额格式错误");
        }
    }

    private long date(String key) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(str(key, "请选择日期")).getTime();
        } catch (ParseException e) {
            throw fail("日期格式错误");
        }
    }

    static BigDecimal money(String value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    private static boolean eq(String a, String b) {
        return a != null && b != null && a.equalsIgnoreCase(b);
    }

    private static String last4(String text) {
        return text.substring(text.length() - 4);
    }

    private static String percent(float yield) {
        return new BigDecimal(yield + "").multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString() + "%";
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Pagination: currentPage (from 1), pageSize, totalPage, totalSize and the page's data.
     */
    static Map<String, Object> page(List<?> all, int page, int size) {
        size = Math.max(size, 1);
        int total = all.size(), from = Math.min((Math.max(page, 1) - 1) * size, total);
        return map("currentPage", Math.max(page, 1), "pageSize", size, "totalPage", (total + size - 1) / size,
                "totalSize", total, "data", new ArrayList<>(all.subList(from, Math.min(from + size, total))));
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static long today() {
        return midnight(now());
    }

    private static long midnight(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long addMonths(long day, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }
}
