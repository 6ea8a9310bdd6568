/*
 * Wraps one EntityGroupDto as a Spring HATEOAS resource with a self link to the controller's
 * lookup-by-id endpoint. The link is built once in the constructor, so the DTO's group id must
 * already be set when the resource is created. Equality and hashing combine the inherited link
 * state with the wrapped DTO.
 */
package com.cyvira.rbac.resource;

import com.cyvira.rbac.controller.EntityGroupController;
import com.cyvira.rbac.dto.EntityGroupDto;

import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;

public class ObjectGroupResource extends ResourceSupport {

    private EntityGroupDto objectGroup;

    public ObjectGroupResource() {

    }

    public ObjectGroupResource(EntityGroupDto entityGroup) throws Exception {
        this.objectGroup = entityGroup;
        // methodOn records the call to getEntityGroupById, with the id as a string and null as the
        // second argument, only to derive the URL; the controller method itself is not executed.
        Link link = ControllerLinkBuilder
                .linkTo(ControllerLinkBuilder.methodOn(EntityGroupController.class).getEntityGroupById(objectGroup.getObjectGroupId().toString(), null))
                .withSelfRel();
        // Only the href is copied into a fresh link with the self rel.
        this.add((new Link(link.getHref())).withSelfRel());
    }

    public EntityGroupDto getObjectGroup() {
        return objectGroup;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((objectGroup == null) ? 0 : objectGroup.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof ObjectGroupResource))
            return false;
        ObjectGroupResource other = (ObjectGroupResource) obj;
        if (objectGroup == null) {
            return other.objectGroup == null;
        } else return objectGroup.equals(other.objectGroup);
    }

}
