/*
 * Checks how Product builds its detail rows for each product type, how the novice flag changes the
 * reported type, and how Pagination tracks list pages. The helpers build a product with fixed
 * values and read parameterKeyValues into a map keyed by row key. Each assertion calls
 * parameterKeyValues again, so the rows reflect the fields set just before. The paging test feeds
 * Gson-parsed pages into one held Pagination in order, so each step depends on the state the
 * previous update left.
 */
package com.ralsavio.platform.member.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.models.entities.KeyValue;
import com.ralsavio.platform.member.models.entities.Pagination;
import com.ralsavio.platform.member.models.product.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the product detail and the list screens rest on: the parameter rows by product type, the novice
 * type and the paging of the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * The amount has three decimals so the formatted rows show that the third place is cut, not
     * rounded: 12345.678 reads as 12,345.67.
     */
    private static Product product(ProductType type) {
        Product p = new Product();
        p.setTypeId(type.getId());
        p.setName("产品A");
        p.setAmount(new BigDecimal("12345.678"));
        p.setAnnualYield(0.085f);
        p.setTerm(3);
        p.setTermUnitName("个月");
        p.setMinInvestmentAmount(new BigDecimal("100"));
        return p;
    }

    /**
     * A LinkedHashMap keeps the rows in the order parameterKeyValues gives them, which the
     * key-list assertion relies on; a repeated key would keep its first position but hold the
     * later row.
     */
    private static Map<String, KeyValue> rows(Product p) {
        Map<String, KeyValue> rows = new LinkedHashMap<>();
        for (KeyValue kv : p.parameterKeyValues()) {
            rows.put(kv.key, kv);
        }
        return rows;
    }

    private static String last(Product p) {
        List<KeyValue> list = p.parameterKeyValues();
        return list.get(list.size() - 1).key;
    }

    @Test
    public void detailRowsFollowTheStoredType() {
        Product jcb = product(ProductType.JCB);
        Map<String, KeyValue> rows = rows(jcb);
        // The JCB list has no voucher row while no attachment URL is set; the row appears only
        // after one is set below.
        assertEquals(Arrays.asList("产品名称", "借款金额", "借款期限", "年化利率", "起投金额", "计息方式", "还款方式",
                "借款用途", "担保机构", "反担保方式", "保障方式", "债权转让方式", "提前赎回方式", "加入费用"),
                new ArrayList<>(rows.keySet()));
        assertEquals("12,345.67元", rows.get("借款金额").value);
        assertEquals("3个月", rows.get("借款期限").value);
        // 0.085f shows as 8.5 with a percent sign, not as 8.50.
        assertEquals("8.5%", rows.get("年化利率").value);
        jcb.setAttachmentUrl("http://x/a.png");
        // Rows are read again here because the map built above does not change when the URL is
        // set.
        assertEquals("http://x/a.png", rows(jcb).get("产品凭证").image);

        // the bill product always ends with the voucher row, even without a picture
        Product pj = product(ProductType.YHB_PJ);
        assertEquals("产品凭证", last(pj));
        assertNull(rows(pj).get("产品凭证").image);

        assertEquals("活期", rows(product(ProductType.XPRESS)).get("投资期限").value);
        assertEquals("全部体验金", rows(product(ProductType.EXPERIENCE)).get("起投金额").value);
        Product transfer = product(ProductType.TRANSFER);
        transfer.setOriginalInvestmentAmount(new BigDecimal("5000"));
        // For a transfer the amount is shown as the claim price, while the original principal is
        // shown without the unit suffix.
        assertEquals("12,345.67元", rows(transfer).get("债权价格").value);
        assertEquals("5,000.00", rows(transfer).get("原始投资本金").value);
        assertTrue(rows(product(ProductType.DXB)).containsKey("递增金额"));

        // any other type: the scope row only when it has a name
        Product xwy = product(ProductType.XWY);
        assertFalse(rows(xwy).containsKey("投资范围"));
        xwy.setInvestmentScopeName("优质标");
        assertEquals("优质标", rows(xwy).get("投资范围").value);
        assertEquals("资产管理公司赎回", rows(xwy).get("赎回方式").value);
    }

    @Test
    public void noviceReportsTheNoviceTypeButKeepsItsOwnRowsAndDefaults() {
        Product p = product(ProductType.DXB);
        assertEquals(Integer.valueOf(ProductType.DXB.getId()), p.getTypeId());
        p.setNovice(true);
        assertEquals(Integer.valueOf(ProductType.NOVICE.getId()), p.getTypeId());
        // The rows still follow DXB even though getTypeId now reports NOVICE.
        assertEquals("分散投资到多个优质标", rows(p).get("投资方式").value);
        // unset amounts read as zero for the purchase form, an unset step as 100
        assertEquals(new BigDecimal("100"), p.getIncrementAmount());
        assertEquals(BigDecimal.ZERO, p.getRemainAmount());
        assertEquals(BigDecimal.ZERO, p.getMaxInvestmentAmount());
    }

    @Test
    public void pagingGoesPageByPageAsTheListFragmentsAsk() {
        Gson gson = new Gson();
        // The TypeToken subclass keeps the String type argument that erasure would drop, so Gson
        // parses data as a list of strings.
        java.lang.reflect.Type type = new TypeToken<Pagination<String>>() { }.getType();
        Pagination<String> held = new Pagination<>();
        assertFalse(held.hasNext());
        assertEquals(1, held.getNext());

        held.update(gson.<Pagination<String>>fromJson(
                "{\"currentPage\":1,\"pageSize\":2,\"totalPage\":2,\"totalSize\":3,\"data\":[\"a\",\"b\"]}", type));
        assertTrue(held.hasNext());
        // After page 1 of 2, the next page to ask for is 2.
        assertEquals(2, held.getNext());
        assertEquals(Arrays.asList("a", "b"), held.getData());

        held.update(gson.<Pagination<String>>fromJson(
                "{\"currentPage\":2,\"pageSize\":2,\"totalPage\":2,\"totalSize\":3,\"data\":[\"c\"]}", type));
        assertFalse(held.hasNext());
        // update replaces the held data with this page's items, so a and b are gone.
        assertEquals(Arrays.asList("c"), held.getData());

        // a pull to refresh starts again from the first page
        held.setCurrentPage(0);
        assertTrue(held.hasNext());
        assertEquals(1, held.getNext());
        held.update(gson.<Pagination<String>>fromJson("{\"currentPage\":1,\"totalPage\":0}", type));
        assertFalse(held.hasNext());
        // A page with totalPage 0 and no data field ends paging and leaves an empty list, not
        // null.
        assertTrue(held.getData().isEmpty());
    }
}
