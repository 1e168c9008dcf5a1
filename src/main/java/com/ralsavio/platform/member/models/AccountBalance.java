/*
 * Holds one account balance as a BigDecimal, so the money stays an exact decimal.
 */
package com.ralsavio.platform.member.models;

import java.math.BigDecimal;

/*账户余额*/
public class AccountBalance {
    private BigDecimal balance; //余额

    public BigDecimal getBalance() {
        return balance;
    }
}
