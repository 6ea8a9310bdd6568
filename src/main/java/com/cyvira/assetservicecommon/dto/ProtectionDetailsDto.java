/*
 * Describes how an asset is protected. It holds the plan name, SLO id, whether the plan is
 * customized, policy name, last successful backup time, job id, subscription id, and an optional
 * nested ProtectionInheritedFromAssetDto naming the asset the protection comes from. Every field
 * carries EnableNBFilter, and three of them are marked invalid for the asset-group DTO.
 * excludeNotSelectedFields nulls each plain field whose prefixed path is absent from a non-empty
 * selection. It then drops the nested object, keeps it whole, or has it trim itself with the same
 * path scheme. equals and hashCode use all eight fields.
 */
package com.cyvira.assetservicecommon.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.assetservice.api.dto.asset.ProtectionDetails;
import com.cyvira.assetservice.api.dto.asset.ProtectionInheritedFromAsset;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectionPlanCustomized;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProtectionDetailsDto implements ProtectionDetails
{
    @EnableNBFilter
    private String protectionPlanName;

    @EnableNBFilter
    private String sloId;

    /**
     * Defaults to YES, so a new DTO reports a customized plan unless told otherwise; filtering can
     * still null it.
     */
    @EnableNBFilter
    private IsProtectionPlanCustomized isProtectionPlanCustomized = IsProtectionPlanCustomized.YES;

    /**
     * When validated, the policy name must be non-null and non-empty.
     */
    @EnableNBFilter
    @NotEmpty
    private String policyName;

    /**
     * relevant only for asset and not for asset-group
     */
    @EnableNBFilter(invalidForEntities = {
            "com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto"
    })
    private Date lastSuccessfulBackupTime;

    /**
     * relevant only for asset and not for asset-group
     */
    @EnableNBFilter(invalidForEntities = {
            "com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto"
    })
    private Integer jobId;

    /** Subscription id */
    @EnableNBFilter
    private String subscriptionId;

    /**
     * relevant only for asset and not for asset-group
     */
    @EnableNBFilter(type = "CyviRa.ProtectionInheritedFromAssetDto", invalidForEntities = {
            "com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupDto"
    })
    private ProtectionInheritedFromAssetDto protectionInheritedFromAsset;

    /**
     * An empty plan name is handed to callers as null, so null and "" look the same through the
     * getter. The field itself still holds "".
     */
    public String getProtectionPlanName()
    {
        if (protectionPlanName != null && protectionPlanName.isEmpty())
        {
            return null;
        }
        return protectionPlanName;
    }

    /**
     * Stores the value as given, including "", which the getter later maps to null.
     */
    public void setProtectionPlanName(String protectionPlanName)
    {
        this.protectionPlanName = protectionPlanName;

    }

    public String getSloId()
    {
        return sloId;
    }

    public void setSloId(String sloId)
    {
        this.sloId = sloId;
    }

    public IsProtectionPlanCustomized getIsProtectionPlanCustomized()
    {
        return isProtectionPlanCustomized;
    }

    public void setIsProtectionPlanCustomized(IsProtectionPlanCustomized isProtectionPlanCustomized)
    {
        this.isProtectionPlanCustomized = isProtectionPlanCustomized;
    }

    public String getPolicyName()
    {
        return policyName;
    }

    public void setPolicyName(String policyName)
    {
        this.policyName = policyName;
    }

    public Date getLastSuccessfulBackupTime()
    {
        return lastSuccessfulBackupTime;
    }

    public void setLastSuccessfulBackupTime(Date lastSuccessfulBackupTime)
    {
        this.lastSuccessfulBackupTime = lastSuccessfulBackupTime;
    }

    public Integer getJobId()
    {
        return jobId;
    }

    public void setJobId(Integer jobId)
    {
        this.jobId = jobId;
    }

    public String getSubscriptionId()
    {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId)
    {
        this.subscriptionId = subscriptionId;
    }

    /**
     * Returns the interface type, while the setter accepts only the concrete DTO, so the field
     * always holds a ProtectionInheritedFromAssetDto or null.
     */
    public ProtectionInheritedFromAsset getProtectionInheritedFromAsset()
    {
        return protectionInheritedFromAsset;
    }

    public void setProtectionInheritedFromAsset(ProtectionInheritedFromAssetDto protectionInheritedFromAssetDto)
    {
        this.protectionInheritedFromAsset = protectionInheritedFromAssetDto;
    }

    @Override
    public void excludeNotSelectedFields(String prefix, List<String> fields)
    {
        // A null or empty selection keeps every field.
        if (null == fields || fields.isEmpty())
        {
            return;
        }
        // The builder is cleared before each path; with prefix "p" the first check looks for
        // exactly "p.protectionPlanName".
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".protectionPlanName").toString()))
        {
            setProtectionPlanName(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".sloId").toString()))
        {
            setSloId(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".isProtectionPlanCustomized").toString()))
        {
            setIsProtectionPlanCustomized(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".policyName").toString()))
        {
            setPolicyName(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".lastSuccessfulBackupTime").toString()))
        {
            setLastSuccessfulBackupTime(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".jobId").toString()))
        {
            setJobId(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".subscriptionId").toString()))
        {
            setSubscriptionId(null);
        }
        sb.setLength(0);
        String protectionInheritedFromAssetMatchField = sb.append(prefix).append(".protectionInheritedFromAsset")
                .toString();
        // The nested object is dropped if no selection starts with its path and kept whole if its
        // exact path is listed. Otherwise it trims itself: with prefix "p" and fields
        // ["p.protectionInheritedFromAsset.assetId"], it keeps assetId and nulls workloadType and
        // displayName.
        if (fields.stream().noneMatch(selection -> selection.startsWith(protectionInheritedFromAssetMatchField)))
        {
            setProtectionInheritedFromAsset(null);
        }
        else if (!fields.contains(protectionInheritedFromAssetMatchField))
        {
            if (protectionInheritedFromAsset != null)
            {
                protectionInheritedFromAsset.excludeNotSelectedFields(protectionInheritedFromAssetMatchField, fields);
            }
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
        ProtectionDetailsDto that = (ProtectionDetailsDto) o;
        // Compares the raw protectionPlanName field, not the getter, so a DTO holding "" and one
        // holding null are not equal.
        return Objects.equals(protectionPlanName, that.protectionPlanName) && Objects.equals(sloId, that.sloId)
                && isProtectionPlanCustomized == that.isProtectionPlanCustomized
                && Objects.equals(policyName, that.policyName)
                && Objects.equals(lastSuccessfulBackupTime, that.lastSuccessfulBackupTime) && Objects.equals(jobId,
                that.jobId) && Objects.equals(subscriptionId, that.subscriptionId)
                && Objects.equals(protectionInheritedFromAsset, that.protectionInheritedFromAsset);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(protectionPlanName, sloId, isProtectionPlanCustomized, policyName,
                lastSuccessfulBackupTime, jobId, subscriptionId, protectionInheritedFromAsset);
    }

    @Override
    public String toString()
    {
        // jobId and the nested object are printed inside single quotes like the strings, for
        // example jobId='42'.
        return "ProtectionDetailsDto{" + "protectionPlanName='" + protectionPlanName + '\'' + ", sloId='" + sloId
                + '\'' + ", isProtectionPlanCustomized=" + isProtectionPlanCustomized + ", policyName='" + policyName
                + '\'' + ", lastSuccessfulBackupTime=" + lastSuccessfulBackupTime + ", jobId='" + jobId + '\''
                + ", subscriptionId='" + subscriptionId + '\'' + ", protectionInheritedFromAsset='"
                + protectionInheritedFromAsset + '\'' + '}';
    }
}
