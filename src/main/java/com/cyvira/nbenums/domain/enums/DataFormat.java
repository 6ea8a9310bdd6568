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
     * This looks up a constant by the decimal text of the number, so valueOf(1) searches for a
     * constant named "1" and fails rather than returning TAR.
     */
    public static DataFormat valueOf(Integer format) {
        return valueOf(Integer.toString(format));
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
