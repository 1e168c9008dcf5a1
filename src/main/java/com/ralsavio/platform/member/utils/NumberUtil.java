package com.ralsavio.platform.member.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Money is shown with thousands separators and cut, never rounded up: 12345.678 shows as
 * "12,345.67". A null amount shows as zero.
 */
public class NumberUtil {

    public enum MoneyUnit {
        WAN_YUAN(new BigDecimal("10000"), "万元");

        private final BigDecimal divisor;
        private final String name;

        MoneyUnit(BigDecimal divisor, String name) {
            this.divisor = divisor;
            this.name = name;
        }
    }

    public static String format2Money(BigDecimal amount) {
        return format("#,##0.00", amount);
    }

    /**
     * 12345.67 shows as "12,345".
     */
    public static String format2IntegerMoney(BigDecimal amount) {
        return format("#,##0", amount);
    }

    /**
     * In the given unit, without trailing zeros: 50000 in WAN_YUAN shows as "5万元", 5000 as
     * "0.5万元".
     */
    public static String format2MoneyWithUnit(BigDecimal amount, MoneyUnit unit) {
        BigDecimal value = amount == null ? BigDecimal.ZERO : amount.divide(unit.divisor);
        return format("0.####", value) + unit.name;
    }

    /**
     * A yield fraction as a percentage number, without the "%" sign: 0.085 gives "8.5", 0.08 gives
     * "8".
     */
    public static String decimalToPercentage(float decimal) {
        return format("0.##", new BigDecimal(String.valueOf(decimal)).movePointRight(2));
    }

    /**
     * null for a null, empty or non-numeric text.
     */
    public static BigDecimal format2BigDecimal(String text) {
        return format2BigDecimal(text, null);
    }

    public static BigDecimal format2BigDecimal(String text, BigDecimal def) {
        if (StringUtil.isEmpty(text)) {
            return def;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String format(String pattern, BigDecimal value) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.CHINA));
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value == null ? BigDecimal.ZERO : value);
    }
}
