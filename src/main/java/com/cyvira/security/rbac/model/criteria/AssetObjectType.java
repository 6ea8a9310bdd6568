/*
 * Links four ObjectType constants to the workload name each is known by, and looks up either side.
 * Both lookups scan values() in declaration order and throw IllegalArgumentException when nothing
 * matches. ObjectType.isAssetObjectType relies on that exception.
 */
package com.cyvira.security.rbac.model.criteria;

public enum AssetObjectType {

    NBCloudAsset(ObjectType.NBCloudAsset, "Cloud"),
    NBVmwareAsset(ObjectType.NBVmwareAsset, "VMware"),
    NBMssqlInstance(ObjectType.NBMssqlInstance, "MS_SQL_SERVER"),
    NBRHVAsset(ObjectType.NBRHVAsset, "RHV");

    private ObjectType objectType;
    private String workloadType;

    private AssetObjectType(ObjectType objectType, String workloadType) {
        this.objectType = objectType;
        this.workloadType = workloadType;
    }

    public ObjectType getObjectType() {
	    return objectType;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    /**
     * A null argument matches no constant, so it throws as well.
     */
    public static AssetObjectType fromObjectType(ObjectType objectType) {
        for(AssetObjectType assetObjectType : values()) {
            if(assetObjectType.getObjectType().equals(objectType)) {
                return assetObjectType;
            }
        }
        throw new IllegalArgumentException("Unknown objectType " + objectType);
    }

    /**
     * Ignores case, so "vmware" and "VMWARE" both give NBVmwareAsset; null matches nothing and
     * throws.
     */
    public static AssetObjectType fromWorkloadType(String workloadType) {
        for(AssetObjectType assetObjectType : values()) {
            if(assetObjectType.getWorkloadType().equalsIgnoreCase(workloadType)) {
                return assetObjectType;
            }
        }
        throw new IllegalArgumentException("Unknown workloadType " + workloadType);
    }
}
