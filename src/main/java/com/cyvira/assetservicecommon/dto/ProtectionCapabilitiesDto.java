/*
 * Records whether an asset can be protected and recovered, with a free-text reason for each, as a
 * Jackson-mapped object that ignores unknown properties. excludeNotSelectedFields builds each
 * field's path from the caller's prefix and nulls every field whose path is absent from a
 * non-empty selection list. Matching is exact only, since no field here is a nested object.
 * equals, hashCode and toString use all four fields.
 */
package com.cyvira.assetservicecommon.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.assetservice.api.dto.asset.ProtectionCapabilities;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProtectionCapabilitiesDto implements ProtectionCapabilities
{
    /**
     * Only the two enum flags carry EnableNBFilter; the reason strings do not.
     */
    @EnableNBFilter
    private IsProtectable isProtectable;
    private String isProtectableReason;
    @EnableNBFilter
    private IsRecoverable isRecoverable;
    private String isRecoverableReason;

    public IsProtectable getIsProtectable()
    {
        return isProtectable;
    }

    public String getIsProtectableReason()
    {
        return isProtectableReason;
    }

    public IsRecoverable getIsRecoverable()
    {
        return isRecoverable;
    }

    public String getIsRecoverableReason()
    {
        return isRecoverableReason;
    }

    public void setIsProtectable(IsProtectable isProtectable)
    {
        this.isProtectable = isProtectable;
    }

    public void setIsProtectableReason(String isProtectableReason)
    {
        this.isProtectableReason = isProtectableReason;
    }

    public void setIsRecoverable(IsRecoverable isRecoverable)
    {
        this.isRecoverable = isRecoverable;
    }

    public void setIsRecoverableReason(String isRecoverableReason)
    {
        this.isRecoverableReason = isRecoverableReason;
    }

    public void excludeNotSelectedFields(String prefix, List<String> fields)
    {
        // A null or empty selection keeps every field.
        if (null == fields || fields.isEmpty())
        {
            return;
        }
        // With prefix "p.protectionCapabilities" and fields
        // ["p.protectionCapabilities.isProtectable"], only isProtectable survives and the other
        // three fields become null.
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".isProtectable").toString()))
        {
            setIsProtectable(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".isProtectableReason").toString()))
        {
            setIsProtectableReason(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".isRecoverable").toString()))
        {
            setIsRecoverable(null);
        }
        sb.setLength(0);
        if (!fields.contains(sb.append(prefix).append(".isRecoverableReason").toString()))
        {
            setIsRecoverableReason(null);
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
        ProtectionCapabilitiesDto that = (ProtectionCapabilitiesDto) o;
        // The enums are compared by identity and the reasons with Objects.equals, so two null
        // reasons match.
        return isProtectable == that.isProtectable && Objects.equals(isProtectableReason, that.isProtectableReason)
                && isRecoverable == that.isRecoverable
                && Objects.equals(isRecoverableReason, that.isRecoverableReason);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(isProtectable, isProtectableReason, isRecoverable, isRecoverableReason);
    }

    @Override
    public String toString()
    {
        return "ProtectionCapabilitiesDto{isProtectable=" + isProtectable + ", isProtectableReason='"
                + isProtectableReason + '\'' + ", isRecoverable=" + isRecoverable + ", isRecoverableReason='"
                + isRecoverableReason + '\'' + '}';
    }
}
