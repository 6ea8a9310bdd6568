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
     * Despite the name, this looks up by constant name: the Integer 1 becomes the string "1",
     * which matches no constant, so Enum.valueOf throws IllegalArgumentException. Use fromValue to
     * look up by number.
     */
    public static ImageType valueOf(Integer type) {
        return ImageType.valueOf(Integer.toString(type));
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
