/*
 * Maps term units to integer ids, month to 1 and day to 0; declaration order differs from id
 * order, so ordinal() is not the id.
 */
package com.ralsavio.platform.member.constants;

public enum TermUnitId {
    MONTH(1), DAY(0);

    private Integer id;

    TermUnitId(Integer id) {
        this.id = id;
    }

    public Integer getId(){
        return id;
    }
}
