package com.cyvira.nbenums.domain.enums;

public enum BackupCopyType {
    DEFAULT(0),
    TPC(1),
    MEDIA_SERVER(2),
    NAS(3),
    SNAPSHOT(4),
    NDMP(5);

    private Integer typeIndex;

    private BackupCopyType(Integer type) {
        typeIndex = type;
    }

    /**
     * Looks up a constant named by the number's digits, for example "3". No constant has such a
     * name, so this always throws IllegalArgumentException; fromValue maps by index.
     */
    public static BackupCopyType valueOf(Integer type) {
        return BackupCopyType.valueOf(Integer.toString(type));
    }

    public  static BackupCopyType fromValue(int val) {
        for (BackupCopyType pt : BackupCopyType.values()) {
            // getValue is an Integer but compares to an int here, so the == unboxes and compares
            // values.
            if (pt.getValue() == val) {
                return pt;
            }
        }
        // Unmatched values give null rather than throwing.
        return null;
    }

    public Integer getValue() {
        return typeIndex;
    }
}
