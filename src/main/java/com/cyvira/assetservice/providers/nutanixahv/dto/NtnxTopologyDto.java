package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import java.util.Set;

/**
 * JSON:API answer of the AHV topology query: the clusters the caller may see, each with its
 * containers.
 */
@Type("topology")
public class NtnxTopologyDto extends CyviRaResource {

    /**
     * No default, so the id stays null until setId is called.
     */
    @Id
    private String id;
    /**
     * Null until set. Membership follows the equals and hashCode of NtnxClusterTopologyDto.
     */
    private Set<NtnxClusterTopologyDto> clusters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Set<NtnxClusterTopologyDto> getClusters() {
        return clusters;
    }

    public void setClusters(Set<NtnxClusterTopologyDto> clusters) {
        this.clusters = clusters;
    }
}
