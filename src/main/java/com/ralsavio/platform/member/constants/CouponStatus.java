package com.ralsavio.platform.member.constants;

/**
 * 加息券状态; getStatus() is sent as the "statusId" query.
 */
public enum CouponStatus {
    NOT_USE(0),
    USED(1),
    EXPIRED(2);

    private int status;

    CouponStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * An unknown status gives null.
     */
    public static CouponStatus valueOfStatus(int status) {
        for (CouponStatus s : CouponStatus.values()) {
            if (s.status == status) {
                return s;
            }
        }
        return null;
    }
}
