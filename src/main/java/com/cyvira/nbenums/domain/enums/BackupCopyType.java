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
     * Returns the constant carrying the given index, so valueOf(3) returns NAS; throws
     * IllegalArgumentException when no constant carries the index.
     */
    public static BackupCopyType valueOf(Integer type) {
        BackupCopyType result = fromValue(type);
        if (result == null) {
            throw new IllegalArgumentException("No BackupCopyType with value " + type);
        }
        return result;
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
