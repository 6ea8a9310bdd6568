package com.cyvira.accesscontrol.plugin.configuration;

import com.cyvira.accesscontrolclient.domain.Namespace;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * RegisteredObjectType contains the registered managed object types for that service.
 */
public class RegisteredObjectType implements Serializable {

    private Namespace namespace;
    private String parentObjectDescription;
    private String childObjectsDescription;
    private List<ManagedObjectAttribute> attributes;

    public RegisteredObjectType(final Namespace namespace, final String parentObjectDescription, final String childObjectsDescription,
            final List<ManagedObjectAttribute> attributes) {
        // isTrue is used instead of notNull, so a null namespace raises IllegalArgumentException
        // rather than NullPointerException.
        Validate.isTrue(namespace != null, "object namespace is required.");
        Validate.notEmpty(parentObjectDescription, "object inheritance description is required.");
        Validate.notEmpty(childObjectsDescription, "object propagation description is required.");
        // notEmpty on a collection rejects null and empty lists, so a registered type always has
        // at least one attribute.
        Validate.notEmpty(attributes, "object attributes is required.");

        this.namespace = namespace;
        this.parentObjectDescription = parentObjectDescription;
        this.childObjectsDescription = childObjectsDescription;
        // The caller's list is kept without a copy. The getter gives a read-only view of it, but
        // the caller can still change it.
        this.attributes = attributes;
    }

    /**
     * Returns the registered namespace.
     *
     * @return the namespace.
     */
    public Namespace getNamespace() {
        return namespace;
    }

    /**
     * Returns a description of the parent object.
     *
     * @return the parentObjectDescription.
     */
    public String getParentObjectDescription() {
        return parentObjectDescription;
    }

    /**
     * Returns a description of the child objects.
     *
     * @return the childObjectsDescription.
     */
    public String getChildObjectsDescription() {
        return childObjectsDescription;
    }

    /**
     * Returns the attributes of the registered manager objects.
     *
     * @return the attributes.
     */
    public List<ManagedObjectAttribute> getAttributes() {
        return Collections.unmodifiableList(attributes);
    }
}
