/*
 * Lists the four AHV asset resource types, each with a numeric id, a name and an asset type value.
 * The name serves as both the JSON form and the filter value, and getById maps a numeric id back
 * to its constant.
 */
package com.cyvira.assetservice.providers.nutanixahv.util;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.nbenums.domain.enums.NBFilterEnum;

/**
 * Enum for nutanix resource types
 */
public enum NtnxAssetResourceType implements NBFilterEnum {

    /**
     * values() returns the constants in declaration order, so any loop over all types visits VM,
     * group, cluster and container in that order.
     */
    NTNX_ASSET_VM(0, "ahvAssetVM", "vm"),
    NTNX_ASSET_GROUP(1, "ahvAssetVMGroup", "vmGroup"),
    NTNX_ASSET_CLUSTER(2, "ahvAssetCluster", "cluster"),
    NTNX_ASSET_CONTAINER(3, "ahvAssetContainer", "container");

    int id;
    String name;
    String assetTypeValue;

    NtnxAssetResourceType(int id, String name, String assetTypeValue) {
        this.id = id;
        this.name = name;
        this.assetTypeValue = assetTypeValue;
    }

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

    public String getAssetTypeValue() {
        return assetTypeValue;
    }

    public static NtnxAssetResourceType getById(int id) {
        for(NtnxAssetResourceType assetType : values()) {
            if(assetType.getId() == id) {
                return assetType;
            }
        }
        // An id outside 0 to 3 throws instead of returning null.
        throw new EnumConstantNotPresentException(NtnxAssetResourceType.class, Integer.toString(id));
    }

    @Override
    public String toString() {
        return String.format("%s (%d) %s", name, id, assetTypeValue);
    }
}
