package com.cyvira.config.vmware.model.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * A stored vCenter topology named without its tree, as answered to an upload.
 */
@Type(VmwareResourceType.META_SUMMARY_RESOURCE)
public class VcenterEntitySummaryDto extends CyviRaResource {

    /**
     * Only the id is sent, as the resource has no other attributes.
     */
    @Id
    private String id;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }
}
