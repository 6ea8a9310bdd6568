package com.cyvira.config.resourcelimit.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * Serialized as JSON:API type "resource-limit-templates" with path
 * /config/resource-limit-templates/{id}.
 */
@Type(value = ResourceLimitResourceType.RESOURCE_LIMIT_TEMPLATE_TYPE, path = "/config" + "/" + ResourceLimitResourceType.RESOURCE_LIMIT_TEMPLATE_TYPE + "/{id}")
public class ResourceLimitTemplateDto extends CyviRaResource {

    @Id
    private String id;
    @JsonProperty("workloadType")
    private String workloadType;

    /**
     * Unlike ResourceLimitDto, this list carries no validation annotations, and the class defines
     * no equals or hashCode, so instances compare by identity.
     */
    private List<ResourceLimitTemplateInfo> resources;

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
    public List<ResourceLimitTemplateInfo> getResources() {
        return resources;
    }

    /**
     * Sets the resources.
     *
     * @param resources the new resources
     */
    public void setResources(List<ResourceLimitTemplateInfo> resources) {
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
}
