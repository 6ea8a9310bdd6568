/*
 * Carries a cloud replication request: a retention and a replication target, and both must be
 * present when validated. The JSON name of the target differs from its field name. Equality and
 * hash code are built from both fields.
 */
package com.cyvira.sloengine.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.sloengine.model.Retention;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class CloudReplicationDto {

    /**
     * Retention for the SLO
     */
    @Valid
    @NotNull
    private Retention retention;

    /**
     * Serialized as cloudSnapshotReplicationTarget, so renaming the field does not change the
     * JSON.
     */
    @Valid
    @NotNull
    @JsonProperty("cloudSnapshotReplicationTarget")
    private String cloudReplicationTarget;

    public String getCloudReplicationTarget() {
        return cloudReplicationTarget;
    }

    public void setCloudReplicationTarget(final String cloudRepTar) {
        this.cloudReplicationTarget = cloudRepTar;
    }

    public Retention getRetention() {
        return retention;
    }

    public void setRetention(Retention retention) {
        this.retention = retention;
    }

    /**
     * Fields that are both null hash to 0. Example: with both fields null, the result is 31 * (31
     * * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode(){
        final int prime = 31;
        int result = 1;
        result = prime * result + ((retention == null) ? 0 : retention.hashCode());
        result = prime * result + ((cloudReplicationTarget == null) ? 0 : cloudReplicationTarget.hashCode());
        return result;
    }

    /**
     * Two null fields count as equal. Because classes are compared with getClass, an instance is
     * never equal to a subclass instance.
     */
    @Override
    public boolean equals( final Object obj ) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CloudReplicationDto other = (CloudReplicationDto) obj;
        if (retention == null) {
            if (other.retention != null)
                return false;
        } else if (!retention.equals(other.retention))
            return false;
        if (cloudReplicationTarget == null) {
            if (other.cloudReplicationTarget != null)
                return false;
        } else if (!cloudReplicationTarget.equals(other.cloudReplicationTarget))
            return false;
        return true;
    }
}
