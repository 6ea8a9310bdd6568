/*
 * Describes an RBAC object type as a JSON:API "object-type" resource whose id is a plain string,
 * together with the RbacAttribute values listed as filterable for it.
 */
package com.cyvira.rbac.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.rbac.RbacAttribute;

import java.util.List;

@Type(
        value = "object-type",
        path = "/rbac/object-types"
)
public class RbacObjectTypeDto extends CyviRaResource {

    /**
     * No id handler is given, so the id is used as a string without conversion.
     */
    @Id
    private String objectTypeId;

    /**
     * Neither constructor fills this list, so it stays null until setFilterableAttributes is
     * called.
     */
    private List<RbacAttribute> filterableAttributes;

    public RbacObjectTypeDto() {
    }

    public RbacObjectTypeDto(String type) {
        this.objectTypeId = type;
    }

    public void setObjectTypeId(String objectTypeId) {
        this.objectTypeId = objectTypeId;
    }

    public String getObjectTypeId() {
        return objectTypeId;
    }

    public void setFilterableAttributes(List<RbacAttribute> filterableAttributes) {
        this.filterableAttributes = filterableAttributes;
    }

    public List<RbacAttribute> getFilterableAttributes() {
        return filterableAttributes;
    }
}
