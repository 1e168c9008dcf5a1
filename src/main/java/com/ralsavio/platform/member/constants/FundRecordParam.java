package com.ralsavio.platform.member.constants;

/**
 * Constants are lower camel case, so name() gives query keys in that form.
 */
public enum FundRecordParam {
    typeId
}
