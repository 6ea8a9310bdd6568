package com.cyvira.nbenums.domain.enums;

public enum DataFormat {

    UNDEFINED(0),
    TAR(1),
    SNAPSHOT(2),
    NDMP_DUMP(3);

    private Integer dataFormat;

    DataFormat(Integer format) {
        this.dataFormat = format;
    }

    /**
     * Returns the constant carrying the given value, so valueOf(1) returns TAR; throws
     * IllegalArgumentException when no constant carries the value.
     */
    public static DataFormat valueOf(Integer format) {
        DataFormat result = fromValue(format);
        if (result == null) {
            throw new IllegalArgumentException("No DataFormat with value " + format);
        }
        return result;
    }

    /**
     * Returns null when no constant carries the given value.
     */
    public static DataFormat fromValue(int val) {
        for (DataFormat pt : DataFormat.values()) {
            if (pt.getValue() == val) {
                return pt;
            }
        }
        return null;
    }

    public Integer getValue() {
        return dataFormat;
    }
}
