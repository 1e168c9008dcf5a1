package com.ralsavio.platform.member.models;

/*支持的银行; code is one of the Banks codes*/
public class Bank {
    private String code; //银行代码
    private String name; //银行名称

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
