/*
 * Holds one investment product's listing, limit and status data, and turns it into an ordered list
 * of label/value rows for a product detail view. parameterKeyValues is the entry point: it
 * compares the stored typeId against six ProductType ids and hands off to the matching builder, or
 * builds a general layout for any other type. Each builder reads the fields directly and mixes in
 * fixed Chinese texts. Money goes through NumberUtil.format2Money, the yield through
 * NumberUtil.decimalToPercentage and dates through TimeUtil.formatGeneralData. The getters work
 * separately: several BigDecimal getters replace null with a default, and getTypeId reports the
 * novice type whenever the novice flag is set. Because the builders read fields rather than
 * getters, neither the defaults nor the novice override reach the row lists.
 */
package com.ralsavio.platform.member.models.product;

import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.models.entities.KeyValue;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;
import com.ralsavio.platform.member.utils.TimeUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plain data holder whose fields are filled through setters; one instance carries fields for all
 * product kinds, and only the builder chosen by typeId reads the kind-specific groups below.
 */
public class Product implements Serializable {
    private String uuid;

    /**
     * 名称
     */
    private String name;

    /**
     * 总额度
     */
    private BigDecimal amount;

    /**
     * 已完成额度
     */
    private BigDecimal completedAmount;

    /**
     * 剩余空间
     */
    private BigDecimal remainAmount;

    /**
     * 投资进度
     */
    private float investmentProgress;

    /**
     * 年化利率
     */
    private float annualYield;

    /**
     * 最低投资额度
     */
    private BigDecimal minInvestmentAmount;

    /**
     * 最高投资额度
     */
    private BigDecimal maxInvestmentAmount;

    /**
     * 递增额度
     */
    private BigDecimal incrementAmount;

    /**
     * 投资期限
     */
    private Integer term;

    /**
     * 投资期限单位id
     */
    private Integer termUnitId;

    /**
     * 投资期限单位名称
     */
    private String termUnitName;

    /**
     * 起息方式描述
     */
    private String interestStartModeName;

    /**
     * 还款方式描述
     */
    private String interestModeName;

    /**
     * 投资范围显示名称
     */
    private String investmentScopeName;

    /**
     * 保障方式显示名称
     */
    private String guaranteeModeName;

    /**
     * 标的简介
     */
    private String introduction;

    /**
     * 类型
     */
    private Integer typeId;

    /**
     * 类型名称
     */
    private String typeName;

    /**
     * 产品编号
     */
    private String serialNumber;

    /**
     * 是否为新手标
     */
    private boolean novice;

    /**
     * 状态
     */
    private Integer statusId;

    /**
     * 发布时间
     */
    private Date publishedTime;

    /**
     * 是否开启过期判断
     */
    private boolean expireEnabled;


    //企业债权类型属性
    /**
     * 原始标名称
     */
    private String originalName;
    /**
     * 到期日
     */
    private Date expiredTime;
    /**
     * 原始投资本金
     */
    private BigDecimal originalInvestmentAmount;
    /**
     * 下一次还款日
     */
    private Date nextReceiptTime;
    /**
     * 完成时间
     */
    private Date finishedTime;
    /**
     * 原始标类型
     */
    private Integer originalTypeId;
    /**
     * 原始标到期日
     */
    private Date originalExpiredTime;

    /**
     * Kept with the transfer fields but only read and written through its accessor pair; no row
     * builder in this class uses it.
     */
    private String originalUuid;

    //借款标类型属性

    /**
     * 借款标备注
     */
    private String borrowRemark;

    /**
     * 风险控制字段，描述风险控制措施
     */
    private String riskControl;

    /**
     * 担保机构显示名称
     */
    private String guaranteeInstitutionName;

    /**
     * 借款用途显示名称
     */
    private String borrowPurposeName;

    /**
     * 反担保方式显示名称
     */
    private String counterGuaranteeModeName;

    /**
     * 附件图片
     */
    private String attachmentUrl;

    /**
     * Returns a new mutable list on every call, so callers may reorder or append rows without
     * affecting later calls. The list order is the display order.
     */
    public List<KeyValue> parameterKeyValues() {
        List<KeyValue> keyValues;

        // The raw typeId field is tested here, not getTypeId(). A novice product stored as, say, a
        // JCB type still gets the JCB layout even though getTypeId() would report NOVICE.
        if (typeId == ProductType.JCB.getId()) {
            keyValues = parametersForJcb();
        } else if (typeId == ProductType.DXB.getId()) {
            keyValues = parametersForDxb();
        } else if (typeId == ProductType.YHB_PJ.getId()) {
            keyValues = parametersForPj();
        } else if (typeId == ProductType.XPRESS.getId()) {
            keyValues = parametersForXpress();
        } else if (typeId == ProductType.TRANSFER.getId()) {
            keyValues = parametersForTransfer();
        } else if (typeId == ProductType.EXPERIENCE.getId()) {
            keyValues = parametersForExperience();
        } else {
            // Fallback layout for every type id not matched above, including the novice id itself,
            // since no branch tests for it.
            keyValues = new ArrayList<KeyValue>();
            keyValues.add(new KeyValue("产品名称", name));

            // Reads the amount field rather than getAmount(), so the zero default from the getter
            // is not applied here; the same holds for minInvestmentAmount and incrementAmount
            // below.
            keyValues.add(new KeyValue("项目总额", NumberUtil.format2Money(amount) + "元"));
            keyValues.add(new KeyValue("年化利率", NumberUtil.decimalToPercentage(annualYield) + "%"));
            // String concatenation of the term number and its unit name, e.g. term 12 with unit
            // name "个月" gives "12个月".
            keyValues.add(new KeyValue("投资期限", term + termUnitName));
            keyValues.add(new KeyValue("起投金额", NumberUtil.format2Money(minInvestmentAmount) + "元"));
            keyValues.add(new KeyValue("递增金额", NumberUtil.format2Money(incrementAmount) + "元"));

            // Expiry date row, shown only in this general layout and in the DXB and transfer
            // layouts.
            keyValues.add(new KeyValue("到期时间", TimeUtil.formatGeneralData(expiredTime)));

            keyValues.add(new KeyValue("计息方式", interestStartModeName));
            keyValues.add(new KeyValue("还款方式", interestModeName));
            keyValues.add(new KeyValue("保障方式", guaranteeModeName));
            // The investment-scope row is the only conditional row in this layout; it is skipped
            // when StringUtil.isEmpty reports the name as empty, so the row count varies by one.
            if (!StringUtil.isEmpty(investmentScopeName)) {
                keyValues.add(new KeyValue("投资范围", investmentScopeName));
            }
            // The last three rows are fixed texts independent of the product's fields.
            keyValues.add(new KeyValue("赎回方式", "资产管理公司赎回"));
            keyValues.add(new KeyValue("债权转让方式", "三个月以上，持有两个月可转让"));
            keyValues.add(new KeyValue("加入费用", "无"));
        }

        return keyValues;
    }

    /**
     * Layout for experience products: the minimum-investment row is a fixed text instead of
     * minInvestmentAmount. There are no increment or expiry rows, and transfer and early
     * redemption are both shown as "无".
     */
    public List<KeyValue> parametersForExperience() {
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("产品名称", name));
        keyValues.add(new KeyValue("项目总额", NumberUtil.format2Money(amount) + "元"));
        keyValues.add(new KeyValue("年化利率", NumberUtil.decimalToPercentage(annualYield) + "%"));
        keyValues.add(new KeyValue("投资期限", term + termUnitName));
        // Fixed wording in place of an amount; the minInvestmentAmount field is not consulted for
        // this type.
        keyValues.add(new KeyValue("起投金额", "全部体验金"));
        keyValues.add(new KeyValue("计息方式", interestStartModeName));
        keyValues.add(new KeyValue("还款方式", interestModeName));
        keyValues.add(new KeyValue("保障方式", guaranteeModeName));
        keyValues.add(new KeyValue("债权转让方式", "无"));
        keyValues.add(new KeyValue("提前赎回方式", "无"));
        keyValues.add(new KeyValue("加入费用", "无"));
        return keyValues;
    }

    /**
     * Layout for the YHB_PJ type; it carries the borrowing-purpose, guarantee-institution and
     * counter-guarantee rows like the JCB layout. Its transfer and early-redemption texts are
     * fixed here rather than read from fields.
     */
    public List<KeyValue> parametersForPj() {
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("产品名称", name));
        keyValues.add(new KeyValue("项目总额", NumberUtil.format2Money(amount) + "元"));
        keyValues.add(new KeyValue("投资期限", term + termUnitName));
        keyValues.add(new KeyValue("年化利率", NumberUtil.decimalToPercentage(annualYield) + "%"));
        keyValues.add(new KeyValue("起投金额", NumberUtil.format2Money(minInvestmentAmount) + "元"));
        keyValues.add(new KeyValue("计息方式", interestStartModeName));
        keyValues.add(new KeyValue("还款方式", interestModeName));
        keyValues.add(new KeyValue("借款用途", borrowPurposeName));
        keyValues.add(new KeyValue("担保机构", guaranteeInstitutionName));
        keyValues.add(new KeyValue("反担保方式", counterGuaranteeModeName));
        keyValues.add(new KeyValue("保障方式", guaranteeModeName));
        keyValues.add(new KeyValue("债权转让方式", "不可转让"));
        keyValues.add(new KeyValue("提前赎回方式", "不可提前赎回"));
        keyValues.add(new KeyValue("加入费用", "无"));


        // Unlike parametersForJcb, this voucher row is appended unconditionally: its text value is
        // empty and its image is whatever attachmentUrl holds at the time, empty or not.
        KeyValue kv = new KeyValue("产品凭证", "");
        kv.image = getAttachmentUrl();
        keyValues.add(kv);
        return keyValues;
    }

    /**
     * Layout for the XPRESS type, a demand-style product: it shows no term number, increment,
     * repayment mode or expiry date.
     */
    private List<KeyValue> parametersForXpress() {
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("产品名称", name));
        keyValues.add(new KeyValue("项目总额", NumberUtil.format2Money(amount) + "元"));
        keyValues.add(new KeyValue("年化利率", NumberUtil.decimalToPercentage(annualYield) + "%"));
        // The term row is the fixed text "活期"; term and termUnitName are ignored for this type.
        keyValues.add(new KeyValue("投资期限", "活期"));
        keyValues.add(new KeyValue("起投金额", NumberUtil.format2Money(minInvestmentAmount) + "元"));
        keyValues.add(new KeyValue("计息方式", interestStartModeName));
        // The redemption rule is a fixed text with the cut-off time and settlement days written
        // into it; changing the rule means editing this string.
        keyValues.add(new KeyValue("赎回方式", "当日13:00之前申请提取，T+1日到账；当日13:00之后申请提取，T+2到账，节假日顺延； 每天每个投资人限认购赎回一次。"));
        keyValues.add(new KeyValue("投资方式", "分散投资到多个优质标、通联宝基金、银华基金等"));
        keyValues.add(new KeyValue("保障方式", guaranteeModeName));
        keyValues.add(new KeyValue("加入费用", "无"));
        return keyValues;
    }

    /**
     * Layout for the DXB type: the same money, term and expiry rows as the general layout. The
     * scope row is replaced by a fixed investment-method text and a fixed "无" early-redemption
     * row.
     */
    private List<KeyValue> parametersForDxb() {
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("产品名称", name));
        keyValues.add(new KeyValue("项目总额", NumberUtil.format2Money(amount) + "元"));
        keyValues.add(new KeyValue("年化利率", NumberUtil.decimalToPercentage(annualYield) + "%"));
        keyValues.add(new KeyValue("投资期限", term + termUnitName));
        keyValues.add(new KeyValue("起投金额", NumberUtil.format2Money(minInvestmentAmount) + "元"));
        keyValues.add(new KeyValue("递增金额", NumberUtil.format2Money(incrementAmount) + "元"));

        keyValues.add(new KeyValue("到期时间", TimeUtil.formatGeneralData(expiredTime)));

        keyValues.add(new KeyValue("计息方式", interestStartModeName));
        keyValues.add(new KeyValue("还款方式", interestModeName));
        keyValues.add(new KeyValue("保障方式", guaranteeModeName));
        // Fixed description; investmentScopeName is not shown for this type even when set.
        keyValues.add(new KeyValue("投资方式", "分散投资到多个优质标"));
        keyValues.add(new KeyValue("提前赎回方式", "无"));
        keyValues.add(new KeyValue("债权转让方式", "三个月以上，持有两个月可转让"));
        keyValues.add(new KeyValue("加入费用", "无"));
        return keyValues;
    }

    /**
     * Layout for the JCB type. The total and term rows use borrowing labels ("借款金额", "借款期限")
     * instead of the investment labels used by the other layouts.
     */
    private List<KeyValue> parametersForJcb() {
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("产品名称", name));
        // Same amount field as the other layouts' total row, only under a borrowing label.
        keyValues.add(new KeyValue("借款金额", NumberUtil.format2Money(amount) + "元"));
        keyValues.add(new KeyValue("借款期限", term + termUnitName));
        keyValues.add(new KeyValue("年化利率", NumberUtil.decimalToPercentage(annualYield) + "%"));
        keyValues.add(new KeyValue("起投金额", NumberUtil.format2Money(minInvestmentAmount) + "元"));
        keyValues.add(new KeyValue("计息方式", interestStartModeName));
        keyValues.add(new KeyValue("还款方式", interestModeName));
        keyValues.add(new KeyValue("借款用途", borrowPurposeName));
        keyValues.add(new KeyValue("担保机构", guaranteeInstitutionName));
        keyValues.add(new KeyValue("反担保方式", counterGuaranteeModeName));
        keyValues.add(new KeyValue("保障方式", guaranteeModeName));
        keyValues.add(new KeyValue("债权转让方式", "持有两个月可转让"));
        keyValues.add(new KeyValue("提前赎回方式", "无"));
        keyValues.add(new KeyValue("加入费用", "无"));
        // The voucher image row is added only when an attachment URL is present, so a JCB list has
        // 14 or 15 rows. getAttachmentUrl() has no default, so this checks the raw field value.
        if (!StringUtil.isEmpty(getAttachmentUrl())) {
            KeyValue kv = new KeyValue("产品凭证", "");
            kv.image = getAttachmentUrl();
            keyValues.add(kv);
        }

        return keyValues;
    }

    /**
     * Layout for the TRANSFER type: reads the transfer-specific fields originalName,
     * nextReceiptTime and originalInvestmentAmount. The investment-scope row is always added here,
     * whether or not the name is empty.
     */
    private List<KeyValue> parametersForTransfer() {
        List<KeyValue> keyValues = new ArrayList<>();

        keyValues.add(new KeyValue("产品名称", name));
        keyValues.add(new KeyValue("原始标名称", originalName));
        keyValues.add(new KeyValue("投资范围", investmentScopeName));
        // For a transfer, the amount field is shown as the price of the claim, and the next rows
        // present the yield and term as actual and remaining values.
        keyValues.add(new KeyValue("债权价格", NumberUtil.format2Money(amount) + "元"));
        keyValues.add(new KeyValue("实际年化利率", NumberUtil.decimalToPercentage(annualYield) + "%"));
        keyValues.add(new KeyValue("剩余投资期限", term + termUnitName));
        keyValues.add(new KeyValue("下一次还款日", TimeUtil.formatGeneralData(nextReceiptTime)));
        keyValues.add(new KeyValue("到期日", TimeUtil.formatGeneralData(expiredTime)));
        // Unlike the other money rows, no "元" suffix is appended to this formatted value.
        keyValues.add(new KeyValue("原始投资本金", NumberUtil.format2Money(originalInvestmentAmount)));
        keyValues.add(new KeyValue("计息方式", interestStartModeName));
        keyValues.add(new KeyValue("还款方式", interestModeName));
        keyValues.add(new KeyValue("保障方式", guaranteeModeName));
        keyValues.add(new KeyValue("加入费用", "无"));

        return keyValues;
    }


    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public BigDecimal getAmount() {
        // Returns a new zero BigDecimal when unset, so callers can do arithmetic without a null
        // check; the stored field stays null. The next four BigDecimal getters follow the same
        // pattern.
        return amount == null ? new BigDecimal("0") : amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getCompletedAmount() {
        return completedAmount == null ? new BigDecimal("0") : completedAmount;
    }

    public void setCompletedAmount(BigDecimal completedAmount) {
        this.completedAmount = completedAmount;
    }

    public BigDecimal getRemainAmount() {
        return remainAmount == null ? new BigDecimal("0") : remainAmount;
    }

    public void setRemainAmount(BigDecimal remainAmount) {
        this.remainAmount = remainAmount;
    }

    /**
     * Stored as set by the caller; nothing in this class derives progress or remainAmount from
     * amount and completedAmount.
     */
    public float getInvestmentProgress() {
        return investmentProgress;
    }

    public void setInvestmentProgress(float investmentProgress) {
        this.investmentProgress = investmentProgress;
    }

    public float getAnnualYield() {
        return annualYield;
    }

    public void setAnnualYield(float annualYield) {
        this.annualYield = annualYield;
    }

    public BigDecimal getMinInvestmentAmount() {
        return minInvestmentAmount == null ? new BigDecimal("0") : minInvestmentAmount;
    }

    public void setMinInvestmentAmount(BigDecimal minInvestmentAmount) {
        this.minInvestmentAmount = minInvestmentAmount;
    }

    public BigDecimal getMaxInvestmentAmount() {
        return maxInvestmentAmount == null ? new BigDecimal("0") : maxInvestmentAmount;
    }

    public void setMaxInvestmentAmount(BigDecimal maxInvestmentAmount) {
        this.maxInvestmentAmount = maxInvestmentAmount;
    }

    public BigDecimal getIncrementAmount() {
        // Defaults to 100 rather than zero when unset, so an unconfigured product reports a step
        // of 100; the row builders read the field and do not see this default.
        return incrementAmount == null ? new BigDecimal("100") : incrementAmount;
    }

    public void setIncrementAmount(BigDecimal incrementAmount) {
        this.incrementAmount = incrementAmount;
    }

    public Integer getTerm() {
        return term;
    }

    public void setTerm(Integer term) {
        this.term = term;
    }

    public String getTermUnitName() {
        return termUnitName;
    }

    public void setTermUnitName(String termUnitName) {
        this.termUnitName = termUnitName;
    }

    public String getInterestStartModeName() {
        return interestStartModeName;
    }

    public void setInterestStartModeName(String interestStartModeName) {
        this.interestStartModeName = interestStartModeName;
    }

    public String getInterestModeName() {
        return interestModeName;
    }

    public void setInterestModeName(String interestModeName) {
        this.interestModeName = interestModeName;
    }

    public String getInvestmentScopeName() {
        return investmentScopeName;
    }

    public void setInvestmentScopeName(String investmentScopeName) {
        this.investmentScopeName = investmentScopeName;
    }

    public String getGuaranteeModeName() {
        return guaranteeModeName;
    }

    public void setGuaranteeModeName(String guaranteeModeName) {
        this.guaranteeModeName = guaranteeModeName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }


    public Integer getTypeId() {
        // The novice flag takes priority: with novice true this always returns the NOVICE id,
        // whatever typeId holds. With novice false it returns the stored value, which may be null.
        return isNovice() ? Integer.valueOf(ProductType.NOVICE.getId()) : typeId;
    }

    /**
     * Stores the raw type even for novice products; after setTypeId(x) with novice true,
     * getTypeId() does not return x, but the row builders still branch on x.
     */
    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public boolean isNovice() {
        return novice;
    }

    public void setNovice(boolean novice) {
        this.novice = novice;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public Date getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(Date publishedTime) {
        this.publishedTime = publishedTime;
    }

    public boolean isExpireEnabled() {
        return expireEnabled;
    }

    public void setExpireEnabled(boolean expireEnabled) {
        this.expireEnabled = expireEnabled;
    }

    public Integer getTermUnitId() {
        return termUnitId;
    }

    public void setTermUnitId(Integer termUnitId) {
        this.termUnitId = termUnitId;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public Date getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(Date expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * No null default here, unlike amount and the other BigDecimal getters above, so callers may
     * receive null.
     */
    public BigDecimal getOriginalInvestmentAmount() {
        return originalInvestmentAmount;
    }

    public void setOriginalInvestmentAmount(BigDecimal originalInvestmentAmount) {
        this.originalInvestmentAmount = originalInvestmentAmount;
    }

    public Date getNextReceiptTime() {
        return nextReceiptTime;
    }

    public void setNextReceiptTime(Date nextReceiptTime) {
        this.nextReceiptTime = nextReceiptTime;
    }

    public Date getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(Date finishedTime) {
        this.finishedTime = finishedTime;
    }

    public Integer getOriginalTypeId() {
        return originalTypeId;
    }

    public void setOriginalTypeId(Integer originalTypeId) {
        this.originalTypeId = originalTypeId;
    }

    public Date getOriginalExpiredTime() {
        return originalExpiredTime;
    }

    public void setOriginalExpiredTime(Date originalExpiredTime) {
        this.originalExpiredTime = originalExpiredTime;
    }

    public String getOriginalUuid() {
        return originalUuid;
    }

    public void setOriginalUuid(String originalUuid) {
        this.originalUuid = originalUuid;
    }

    public String getBorrowRemark() {
        return borrowRemark;
    }

    public void setBorrowRemark(String borrowRemark) {
        this.borrowRemark = borrowRemark;
    }

    public String getRiskControl() {
        return riskControl;
    }

    public void setRiskControl(String riskControl) {
        this.riskControl = riskControl;
    }

    public String getGuaranteeInstitutionName() {
        return guaranteeInstitutionName;
    }

    public void setGuaranteeInstitutionName(String guaranteeInstitutionName) {
        this.guaranteeInstitutionName = guaranteeInstitutionName;
    }

    public String getBorrowPurposeName() {
        return borrowPurposeName;
    }

    public void setBorrowPurposeName(String borrowPurposeName) {
        this.borrowPurposeName = borrowPurposeName;
    }

    public String getCounterGuaranteeModeName() {
        return counterGuaranteeModeName;
    }

    public void setCounterGuaranteeModeName(String counterGuaranteeModeName) {
        this.counterGuaranteeModeName = counterGuaranteeModeName;
    }

    /**
     * Plain getter with no default; both voucher-row builders read the image through it, and
     * parametersForJcb also tests it for emptiness.
     */
    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }
}
