package com.cyvira.nbenums.domain.enums;

/**
 * Enum defining the backup image types.
 **/
public enum ImageType {
    /// <summary>The image type for a backup or snapshot.</summary>
    NORMAL(0),
    /// <summary>The image type for a piece of the catalog backup.</summary>
    PRE_IMPORT(1),
    /// <summary>The image type for an imported backup/ duplication.</summary>
    IMPORTED(2);

    private Integer imageType;

    private ImageType(Integer type){
        this.imageType = type;
    }

    /**
     * Returns the constant carrying the given value, so valueOf(1) returns PRE_IMPORT; throws
     * IllegalArgumentException when no constant carries the value.
     */
    public static ImageType valueOf(Integer type) {
        ImageType result = fromValue(type);
        if (result == null) {
            throw new IllegalArgumentException("No ImageType with value " + type);
        }
        return result;
    }

    /**
     * Returns null, not an exception, when no constant has this value.
     */
    public static ImageType fromValue(int val) {
        for (ImageType imageType : ImageType.values()) {
            if (imageType.getValue() == val) {
                return imageType;
            }
        }
        return null;
    }

    public Integer getValue() {
        return imageType;
    }
}
