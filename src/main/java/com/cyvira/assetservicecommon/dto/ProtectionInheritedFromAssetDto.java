/*
 * Identifies the asset a protection setting is inherited from, by workload type, asset id, asset
 * type and display name. Bean-validation limits apply to the required fields.
 * excludeNotSelectedFields nulls workloadType, assetId and displayName when their prefixed paths
 * are absent from a non-empty selection. Filtering, equals, hashCode and toString each cover only
 * those three fields, so assetType survives filtering unchanged and does not affect equality.
 */
package com.cyvira.assetservicecommon.dto;

import com.cyvira.assetservice.api.dto.asset.ProtectionInheritedFromAsset;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.List;
import java.util.Objects;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

public class ProtectionInheritedFromAssetDto implements ProtectionInheritedFromAsset
{

    /**
     * Required when validated, and 1 to 64 characters long.
     */
    @EnableNBFilter
    @NotEmpty
    @Size(min = 1, max = 64)
    private String workloadType;

    @EnableNBFilter
    @NotEmpty
    private String assetId;

    /**
     * Optional, with no validation limits.
     */
    @EnableNBFilter
    private String assetType;

    /**
     * Required when validated, and at most 1024 characters.
     */
    @EnableNBFilter
    @NotEmpty
    @Size(max = 1024)
    private String displayName;

    public String getWorkloadType()
    {
        return workloadType;
    }

    public void setWorkloadType(String workloadType)
    {
        this.workloadType = workloadType;
    }

    public String getAssetType()
    {
        return assetType;
    }

    public void setAssetType(String assetType)
    {
        this.assetType = assetType;
    }

    public String getAssetId()
    {
        return assetId;
    }

    public void setAssetId(String assetId)
    {
        this.assetId = assetId;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public void excludeNotSelectedFields(String prefix, List<String> fields)
    {
        // A null or empty selection keeps every field.
        if (null == fields || fields.isEmpty())
        {
            return;
        }
        // With prefix "x.protectionInheritedFromAsset" and fields
        // ["x.protectionInheritedFromAsset.displayName"], displayName is kept and workloadType and
        // assetId become null.
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".workloadType").toString()))
        {
            setWorkloadType(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".assetId").toString()))
        {
            setAssetId(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".displayName").toString()))
        {
            setDisplayName(null);
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        ProtectionInheritedFromAssetDto that = (ProtectionInheritedFromAssetDto) o;
        return Objects.equals(workloadType, that.workloadType) && Objects.equals(assetId, that.assetId)
                && Objects.equals(displayName, that.displayName);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(workloadType, assetId, displayName);
    }

    @Override
    public String toString()
    {
        return "ProtectionInheritedFromAssetDto{" + "workloadType='" + workloadType + '\'' + ", assetId='" + assetId
                + '\'' + ", displayName='" + displayName + '\'' + '}';
    }
}
