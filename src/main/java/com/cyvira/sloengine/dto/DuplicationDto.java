/*
 * Carries a duplication step as a retention and a storage unit, serialized with retention first.
 * It offers two notions of sameness. equals and hashCode compare both fields.
 * compareDuplicationForPatch compares the storage unit alone, so a patch can match an existing
 * duplication whose retention is being changed.
 */
package com.cyvira.sloengine.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.sloengine.model.Retention;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder({"retention", "storageUnit"})
public class DuplicationDto {

    // These are the same JSON names used in the annotations below.
    public static final String RET = "retention";
    public static final String STORAGE = "storageUnit";
    /**
     * Retention for the SLO
     */
    @Valid
    @NotNull
    @JsonProperty("retention")
    private Retention retention;

    // Unlike retention, this has no @NotNull, so a duplication can be valid without a storage
    // unit.
    @Valid
    @JsonProperty("storageUnit")
    private String dupStorageUnit;

    @JsonProperty("retention")
    public Retention getRetention() {
        return retention;
    }

    @JsonProperty("retention")
    public void setRetention(Retention retention) {
        this.retention = retention;
    }

    // The explicit annotation binds this accessor to storageUnit despite its lowercase name.
    @JsonProperty("storageUnit")
    public String getdupStorageUnit() {
        return dupStorageUnit;
    }

    @JsonProperty("storageUnit")
    public void setdupStorageUnit(String dupStor) {
        this.dupStorageUnit = dupStor;
    }

    /**
     * Given two duplicationDtos can only compare if the storage objects are same. This is needed for
     * duplication patch APIs
     * @param duplication the duplication to compare with
     * @return whether both duplications use the same storage unit
     */
    public boolean compareDuplicationForPatch( final DuplicationDto duplication ) {
        // A null argument never matches.
        if ( null == duplication ) {
            return false;
        }
        // Retention is ignored. Two duplications on unit A with different retentions give true
        // here, but equals returns false. If this object has no storage unit, the result is false
        // even when the other also has none.
        boolean isSame = false;
        //Only same storageUnits are identified as duplication objects.
        if (null != this.dupStorageUnit && this.dupStorageUnit.equals(duplication.dupStorageUnit)) {
            isSame = true;
        }
        return isSame;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((retention == null) ? 0 : retention.hashCode());
        result = prime * result + ((dupStorageUnit == null) ? 0 : dupStorageUnit.hashCode());
        return result;
    }

    // Unlike compareDuplicationForPatch, a match here needs both retention and storage unit to be
    // equal, with nulls equal.
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DuplicationDto other = (DuplicationDto) obj;
        if (retention == null) {
            if (other.retention != null)
                return false;
        } else if (!retention.equals(other.retention))
            return false;
        if (dupStorageUnit == null) {
            if (other.dupStorageUnit != null)
                return false;
        } else if (!dupStorageUnit.equals(other.dupStorageUnit))
            return false;
        return true;
    }
}
