/*
 * JSON:API resource of type accessHostResponse describing one access host by name, workload type
 * and host type. Its equality and hashing use all three fields.
 */
package com.cyvira.configclient.accesshosts.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.AccessHostType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Type("accessHostResponse")
public class AccessHostResponseDto extends CyviRaResource {

    /**
     * The host name is the resource identifier, so each serialized entry is keyed by host name.
     */
    @Id
    private String hostName;

    private String workloadType;

    /**
     * The host type is marked as a field that NB filtering can act on.
     */
    @EnableNBFilter
    private AccessHostType hostType;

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

    /**
     * Exact class match is required, so a subclass instance never equals this class; all three
     * fields must match, with null equal to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AccessHostResponseDto that = (AccessHostResponseDto) o;
        return new EqualsBuilder().append(hostName, that.hostName)
				.append(workloadType, that.workloadType).append(hostType, that.hostType).isEquals();
    }

    /**
     * Hashes the same three fields that equals compares, keeping equal objects on equal hash codes
     * as hash-based collections require.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(hostName)
				.append(workloadType)
                .append(hostType)
                .toHashCode();
    }
}
