package com.ralsavio.platform.member.constants;

/**
 * 债权转让状态; getName() is also the tab title of the transfer list.
 */
public enum TransferStatus {
    TRANSFERABLE(0, "可转让"),
    TRANSFERRING(1, "转让中"),
    TRANSFERRED_OUT(2, "已转出"),
    TRANSFERRED_IN(3, "已转入");

    private int id;
    private String name;

    TransferStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * An unknown id gives null.
     */
    public static TransferStatus fromId(int id) {
        for (TransferStatus status : TransferStatus.values()) {
            if (status.id == id) {
                return status;
            }
        }
        return null;
    }
}
