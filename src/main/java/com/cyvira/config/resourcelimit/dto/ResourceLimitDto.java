package com.cyvira.config.resourcelimit.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Serialized as JSON:API type "resource-limits" with path /config/resource-limits/{id}.
 */
@Type(value = ResourceLimitResourceType.RESOURCE_LIMIT_TYPE, path = "/config" + "/" + ResourceLimitResourceType.RESOURCE_LIMIT_TYPE + "/{id}")
public class ResourceLimitDto extends CyviRaResource {

    @Id
    private String id;
    @JsonProperty("workloadType")
    private String workloadType;

    /**
     * Validation rejects a null or empty list and also checks each ResourceLimitInfo's own
     * constraints.
     */
    @NotEmpty
    @Valid
    private List<ResourceLimitInfo> resources;

    /**
     * Gets the id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the resources.
     *
     * @return the resources
     */
    public List<ResourceLimitInfo> getResources() {
        return resources;
    }

    /**
     * Sets the resources.
     *
     * @param resources the new resources
     */
    public void setResources(List<ResourceLimitInfo> resources) {
        this.resources = resources;
    }

    /**
     * Gets the workload type.
     *
     * @return the workload type
     */
    public String getWorkloadType() {
        return workloadType;
    }

    /**
     * Sets the workload type.
     *
     * @param workloadType the new workload type
     */
    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (!(o instanceof ResourceLimitDto)) {
            return false;
        }
        ResourceLimitDto that = (ResourceLimitDto) o;
        
        // Throws NullPointerException if this DTO's id is null; workloadType is ignored in the
        // comparison.
        if (!this.getId().equals(that.getId()))
            return false;
        
        // Compares resources as multisets, so element order does not matter but duplicate counts
        // do.
        return CollectionUtils.isEqualCollection(this.getResources(), that.getResources());
    }

    @Override
    public int hashCode() {
        int result = this.getId().hashCode();
        // Uses the list's ordered hashCode while equals ignores order, so two equal DTOs with
        // reordered resources can hash differently.
        result = 31 *result + this.getResources().hashCode();
        return result;
    }
}
