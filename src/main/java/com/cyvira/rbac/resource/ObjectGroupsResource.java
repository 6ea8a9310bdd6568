/*
 * Converts a list of entity group DTOs into ObjectGroupResource wrappers, one for each DTO and in
 * input order, each with its own self link.
 */
package com.cyvira.rbac.resource;

import com.cyvira.rbac.dto.EntityGroupDto;

import java.util.ArrayList;
import java.util.List;

public class ObjectGroupsResource  {

    private List<ObjectGroupResource> objectGroupResource = new ArrayList<ObjectGroupResource>();

    public ObjectGroupsResource() {

    }

    /**
     * An exception while building any one wrapper propagates and aborts the whole conversion.
     */
    public ObjectGroupsResource(List<EntityGroupDto> objectGroups) throws Exception {
        for (EntityGroupDto o : objectGroups) {
            objectGroupResource.add(new ObjectGroupResource(o));

        }
    }

    public List<ObjectGroupResource> getObjectGroupResource() {
        return objectGroupResource;
    }

    public void setObjectGroupResource(List<ObjectGroupResource> resource) {
        this.objectGroupResource = resource;
    }
}
