package com.ralsavio.platform.member.constants;

import com.ralsavio.platform.member.R;

/**
 * 银行; the code is the bankCode of a BankCard and the code of a Bank from the server. Each bank
 * has its own logo, and a card background in its colour.
 */
public enum Banks {
    ICBC("ICBC", "工商银行", R.drawable.icon_bank_icbc, R.drawable.bg_bank_red),
    ABC("ABC", "农业银行", R.drawable.icon_bank_abc, R.drawable.bg_bank_green),
    BOC("BOC", "中国银行", R.drawable.icon_bank_boc, R.drawable.bg_bank_red),
    CCB("CCB", "建设银行", R.drawable.icon_bank_ccb, R.drawable.bg_bank_blue),
    CMB("CMB", "招商银行", R.drawable.icon_bank_cmb, R.drawable.bg_bank_red),
    BCM("BCM", "交通银行", R.drawable.icon_bank_bcm, R.drawable.bg_bank_blue),
    CIB("CIB", "兴业银行", R.drawable.icon_bank_cib, R.drawable.bg_bank_blue),
    CEB("CEB", "光大银行", R.drawable.icon_bank_ceb, R.drawable.bg_bank_red),
    SPDB("SPDB", "浦发银行", R.drawable.icon_bank_spdb, R.drawable.bg_bank_blue),
    PSBC("PSBC", "邮储银行", R.drawable.icon_bank_psbc, R.drawable.bg_bank_green);

    private String code;
    private String name;
    private int icon;
    private int bg;

    Banks(String code, String name, int icon, int bg) {
        this.code = code;
        this.name = name;
        this.icon = icon;
        this.bg = bg;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getBg() {
        return bg;
    }

    /**
     * A null or unknown code gives null.
     */
    public static Banks fromCode(String code) {
        for (Banks bank : Banks.values()) {
            if (bank.code.equals(code)) {
                return bank;
            }
        }
        return null;
    }
}
