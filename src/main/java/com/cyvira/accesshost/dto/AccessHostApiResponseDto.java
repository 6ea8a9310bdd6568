/*
 * Carries one access host's name, workload type and host type as a plain value object with a
 * toString for logging. equals and hashCode both use exactly those three fields through the Apache
 * Commons builders, so two instances with the same values match and hash alike, which keeps them
 * usable in hash sets and as map keys.
 */
package com.cyvira.accesshost.dto;

import com.cyvira.nbenums.domain.enums.AccessHostType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AccessHostApiResponseDto {
    private String hostName;
    private String workloadType;
    private AccessHostType hostType;

    /**
     * All three values may be null; nothing is checked here or in the setters, and the builders in
     * equals and hashCode accept nulls.
     */
    public AccessHostApiResponseDto(String hostName, String workloadType, AccessHostType hostType){
        this.hostName = hostName;
        this.workloadType = workloadType;
        this.hostType = hostType;
    }

    public String getHostName() {
        return hostName;
    }
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getWorkloadType() {
        return workloadType;
    }
    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }

    public AccessHostType getHostType() {
        return hostType;
    }
    public void setHostType(AccessHostType hostType) {
        this.hostType = hostType;
    }

    @Override
    public String toString() {
        return "AccessHostResponseDto{" +
                "hostName='" + hostName + '\'' +
                ", workloadType='" + workloadType + '\'' +
                ", hostType='" + hostType + '\'' +
                "} ";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain instance, even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        AccessHostApiResponseDto that = (AccessHostApiResponseDto) o;

        // EqualsBuilder compares the fields null-safely, so two null host names count as equal.
        return (new EqualsBuilder()
                .append(hostName, that.hostName)
                .append(workloadType, that.workloadType)
                .append(hostType, that.hostType)
                .isEquals());
    }

    @Override
    public int hashCode() {
        // The seeds 17 and 37 are odd, as HashCodeBuilder requires, and the fields are appended in
        // the same order equals compares them.
        return (new HashCodeBuilder(17, 37).append(hostName)
                .append(workloadType)
                .append(hostType).toHashCode());
    }
}
