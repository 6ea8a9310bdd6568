/*
 * Defines the cloud asset types, each with a numeric id stored as its database column value and a
 * lowercase name used for JSON output and filtering. Lookups by id or by name scan every constant
 * and throw EnumConstantNotPresentException when nothing matches. The nested converter maps
 * between the enum and its stored integer.
 */
package com.cyvira.assetservice.providers.cloud.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.nbenums.domain.enums.NBFilterEnum;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * CLOUD ASSET TYPES
 */
@SuppressWarnings("EnumeratedConstantNamingConvention")
public enum AssetType implements NBFilterEnum
{
    HOST(1, "host"),
    LOCATION(2, "location"),
    DISK(3, "disk"),
    APPLICATION(4, "application"),
    REGION(5, "region"),
    CLOUDGROUP(6, "cloudgroup");

    int    id;
    String name;

    AssetType(int id, String name) {
        this.id = id;
        this.name = name;
    }
    
    /**
     * Makes Jackson write the lowercase name, so DISK serializes as "disk".
     */
    @JsonValue
    public String getName() {
        return this.name;
    }

    public int getID() {
        return this.id;
    }

    @Override
    public String getFilterValue() {
        return this.name;
    }

    @Override
    public String toString() {
        // Formats the name and id together, so REGION prints "region (5)" rather than the constant
        // name.
        return String.format("%s (%d)", this.name, this.id);
    }

    public static AssetType getByID(int id) {
        for (AssetType assetType : values()) {
            if (assetType.getID() == id) {
                return assetType;
            }
        }
        // An unknown id such as 7 ends here with an exception instead of a null result.
        throw new EnumConstantNotPresentException(AssetType.class, Integer.toString(id));
    }

    @SuppressWarnings("PMD")
    @Converter
    public static class AssetTypeConverter implements AttributeConverter<AssetType, Integer> {
        @Override public Integer convertToDatabaseColumn(AssetType attribute) {
            return attribute.getID();
        }

        @Override public AssetType convertToEntityAttribute(Integer dbValue) {
            // dbValue is unboxed to int for getByID, so a null column value throws
            // NullPointerException.
            return getByID(dbValue);
        }
    }

    public static AssetType getByName(String name) {
        for (AssetType assetType : values()) {
            // Case-insensitive, so "HOST" and "Host" both give HOST. A null name never matches
            // (equalsIgnoreCase returns false) and reaches the exception below.
            if (assetType.getName().equalsIgnoreCase(name)) {
                return assetType;
            }
        }
        throw new EnumConstantNotPresentException(AssetType.class, name);
    }
}
