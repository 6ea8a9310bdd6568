/*
 * A JSON:API resource describing a managed object type: its namespace, display name, description,
 * hierarchy description and list of attribute DTOs. The namespace serves both as the resource id
 * and as the Jackson identity property. The validating constructor demands every field, while the
 * no-argument constructor and setters allow partial instances.
 */
package com.cyvira.accesscontrolclient.manage.dto;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.NamespaceIdHandler;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * Jackson writes later references to an instance it has already serialized as the namespace value
 * instead of the full object.
 */
@JsonIdentityInfo(property = "namespace", generator = ObjectIdGenerators.PropertyGenerator.class)
@Type(value = "accessControlObjectType", path = "/accesscontrol/object-type/{id}")
public class ManagedObjectTypeDto extends CyviRaResource {

    /**
     * Marks the namespace as the JSON:API resource id, converted through NamespaceIdHandler.
     */
    @Id(NamespaceIdHandler.class)
    private Namespace namespace;

    private String displayName;
    private String description;
    private String hierarchyDescription;
    private List<ManagedObjectAttributeDto> accessControlAttributes;

    public ManagedObjectTypeDto() {
    }

    /**
     * The name argument is stored as displayName. Every argument is required and attributes must
     * be a non-empty list, so a type with no attributes can only be built through the no-argument
     * constructor and setters.
     */
    public ManagedObjectTypeDto(Namespace namespace,
                                String name,
                                String description,
                                String hierarchyDescription,
                                List<ManagedObjectAttributeDto> attributes) {

        Validate.notNull(namespace, "object namespace is required.");
        Validate.notEmpty(name, "object type name is required.");
        Validate.notEmpty(description, "object type description is required.");
        Validate.notEmpty(hierarchyDescription, "object type hierarchy description is required.");
        Validate.notEmpty(attributes, "object attributes list is required.");

        this.namespace = namespace;
        this.displayName = name;
        this.description = description;
        this.hierarchyDescription = hierarchyDescription;
        // Stores the caller's list by reference, so later changes to that list show through this
        // DTO.
        this.accessControlAttributes = attributes;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHierarchyDescription() {
        return hierarchyDescription;
    }

    public void setHierarchyDescription(String hierarchyDescription) {
        this.hierarchyDescription = hierarchyDescription;
    }

    /**
     * Replaces a null list with an empty one, then returns a read-only view. Callers cannot add
     * through the result, but it still reflects changes made to the stored list.
     */
    public List<ManagedObjectAttributeDto> getAccessControlAttributes() {
        if (this.accessControlAttributes == null) {
            this.accessControlAttributes = new ArrayList<>();
        }
        return Collections.unmodifiableList(accessControlAttributes);
    }

    public void setAccessControlAttributes(List<ManagedObjectAttributeDto> attributeDtos) {
        accessControlAttributes = attributeDtos;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    @Override
    public String toString() {
        // Throws NullPointerException when no namespace is set, as after the no-argument
        // constructor.
        return namespace.toString();
    }
}
