/*
 * Enumerates the two RHV asset kinds, each with a numeric id and a name used for JSON and
 * filtering.
 */
package com.cyvira.assetservice.providers.rhv.util;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.nbenums.domain.enums.NBFilterEnum;

/**
 * RHV Asset types.
 */
public enum RhvAssetType implements NBFilterEnum {
    RHV_ASSET_VM(0, "rhvAssetVM"),
    RHV_ASSET_GROUP(1, "rhvAssetVMGroup");

    int id;
    String name;

    RhvAssetType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Jackson writes a constant as its name, for example "rhvAssetVM".
     */
    @JsonValue
    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getFilterValue() {
        return name;
    }

    /**
     * Gets Asset type from the Asset type id.
     *
     * @param id RHV Asset type id.
     *
     * @return RHV Asset type.
     */
    public static RhvAssetType getById(int id) {
        // Linear scan; an id with no match, such as 2, throws EnumConstantNotPresentException.
        for (RhvAssetType assetType: RhvAssetType.values()) {
            if (assetType.getId() == id) {
                return assetType;
            }
        }
        throw new EnumConstantNotPresentException(RhvAssetType.class, Integer.toString(id));
    }

    @Override
    public String toString() {
        // RHV_ASSET_GROUP prints as "rhvAssetVMGroup (1)".
        return String.format("%s (%d)", name, id);
    }
}
