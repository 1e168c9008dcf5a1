/*
 * One experience fund record, holding only its amount as an exact BigDecimal.
 */
package com.ralsavio.platform.member.models;

import java.math.BigDecimal;

/*体验金记录*/
public class ExperienceFund {
    private BigDecimal amount; //金额

    public BigDecimal getAmount() {
        return amount;
    }
}
