package com.cyvira.config.rhv.dto;

import static com.cyvira.config.rhv.controller.RhvDetailsControllerConstants.RHV_TOPOLOGY_URI;
import static com.cyvira.config.rhv.dto.RhvResourcesType.RHV_TOPOLOGIES;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * This class hold the fields required for RHV topology entity. This is used to return rhv details
 * details from APIs.
 *
 */

@Type(value = RHV_TOPOLOGIES, path = RHV_TOPOLOGY_URI)
public class RhvEntityDto extends CyviRaResource {

    /**
     * The JSON:API id comes from this string field.
     */
    @Id(StringIdHandler.class)
    private String id;

    /**
     * This holds the full server-to-cluster tree; createSummary leaves it null.
     */
    private RhvServerInformation hierarchy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RhvServerInformation getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(RhvServerInformation hierarchy) {
        this.hierarchy = hierarchy;
    }

}
