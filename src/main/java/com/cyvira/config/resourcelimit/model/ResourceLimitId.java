/*
 * Composite primary key embedded in ResourceLimitEntity, where a row is identified by the triple
 * of workload type, resource type and granular value, each stored in a non-null column. It
 * implements Serializable as JPA requires for identifier classes. equals and hashCode are
 * value-based over the three strings.
 */
package com.cyvira.config.resourcelimit.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class ResourceLimitId implements Serializable {

    @Basic
    @Column(name = "WorkloadType", nullable = false, length = 128)
    private String workloadType;

    @Basic
    @Column(name = "ResourceType", nullable = false, length = 128)
    private String resourceType;

    @Basic
    @Column(name = "GranularValue", nullable = false, length = 1024)
    private String granularValue;

    //Default constructor needed by the JPA spec
    public ResourceLimitId() {
    	// No part is null after this constructor.
    	workloadType = "";
		resourceType = "";
		granularValue = "";
    }

    public ResourceLimitId(
			final String workloadType,
			final String resourceType,
			final String granularValue
	) {
        this.workloadType = workloadType;
        this.resourceType = resourceType;
        // Only granularValue is normalized here. new ResourceLimitId("w", "r", null) equals new
        // ResourceLimitId("w", "r", ""), while a null workload type or resource type is kept as
        // null.
        this.granularValue = granularValue == null ? "" : granularValue;
	}

    public String getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(final String workloadType) {
        this.workloadType = workloadType;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(final String resourceType) {
        this.resourceType = resourceType;
    }

    public String getGranularValue() {
        return granularValue;
    }

    public void setGranularValue(final String granularValue) {
        // Unlike the three-argument constructor, this setter stores null as given.
        this.granularValue = granularValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ResourceLimitId that = (ResourceLimitId) o;
        return Objects.equals(workloadType, that.workloadType)
                && Objects.equals(resourceType, that.resourceType)
                && Objects.equals(granularValue, that.granularValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same three strings that equals compares, so equal keys land in the same hash
        // bucket.
        return Objects.hash(workloadType, resourceType, granularValue);
    }
}
