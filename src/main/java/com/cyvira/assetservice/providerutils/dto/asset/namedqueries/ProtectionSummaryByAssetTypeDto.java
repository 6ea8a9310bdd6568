/*
 * Holds one row of a protection summary: a workload type, an asset type, a total asset count and a
 * protected asset count. All four are set only in the constructor and read through getters.
 * Equality, hashing and the string form all use the same four fields.
 */
package com.cyvira.assetservice.providerutils.dto.asset.namedqueries;

import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Objects;

public class ProtectionSummaryByAssetTypeDto extends CyviRaResource {

    private String workloadType;
    private String assetType;
    private long totalAssets;
    /**
     * Nothing here keeps this at or below totalAssets; the constructor stores both counts as
     * given.
     */
    private long protectedAssets;

    /**
     * Public constructor.
     * @param workloadType The type of workload this <code>ProtectionSummary</code> is tied to.
     * @param assetType The type of asset this <code>ProtectionSummary</code> is tied to.
     * @param totalAssets The total number of assets.
     * @param protectedAssets The number of protected assets.
     */
    public ProtectionSummaryByAssetTypeDto(String workloadType, String assetType, long totalAssets, long protectedAssets) {
        this.workloadType = workloadType;
        this.assetType = assetType;
        this.totalAssets = totalAssets;
        this.protectedAssets = protectedAssets;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    public String getAssetType() {
        return assetType;
    }

    public long getTotalAssets() {
        return totalAssets;
    }

    public long getProtectedAssets() {
        return protectedAssets;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than using instanceof means an instance of a subclass
        // never equals an instance of this class; a null argument returns false.
        if (o == null || getClass() != o.getClass()) return false;
        ProtectionSummaryByAssetTypeDto that = (ProtectionSummaryByAssetTypeDto) o;
        // The counts are compared with ==; the strings use Objects.equals, so two null workload
        // types or two null asset types count as equal.
        return totalAssets == that.totalAssets &&
                protectedAssets == that.protectedAssets &&
                Objects.equals(workloadType, that.workloadType) &&
                Objects.equals(assetType, that.assetType);
    }

    @Override
    public int hashCode() {
        // This hashes the same four fields that equals compares, so equal instances give equal
        // hash codes.
        return Objects.hash(workloadType, assetType, totalAssets, protectedAssets);
    }

    @Override
    public String toString() {
        // A null type prints as null inside the quotes.
        return "ProtectionSummaryByAssetTypeDto{" +
                "workloadType='" + workloadType + '\'' +
                ", assetType='" + assetType + '\'' +
                ", totalAssets=" + totalAssets +
                ", protectedAssets=" + protectedAssets +
                '}';
    }
}
