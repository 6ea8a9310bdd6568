/*
 * A registration record for an object type. It holds the namespace, localization keys for the
 * name, description and hierarchy description, and the attribute registrations. The constructor
 * validates every field and no setters exist, although the attribute list stays shared with the
 * caller. equals and hashCode cover the same five fields.
 */
package com.cyvira.accesscontrolclient.registration.data;

import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Registration data for an object type.
 *
 */
public class ObjectTypeRegistrationData {


    private Namespace namespace;


    private String nameKey;

    private String descriptionKey;

    private String hierarchyDescriptionKey;

    private List<ObjectAttributeRegistrationData> attributes;

    public ObjectTypeRegistrationData(
            final Namespace namespace,
            final String nameKey,
            final String descriptionKey,
            final String hierarchyDescriptionKey,
            final List<ObjectAttributeRegistrationData> attributes) {

        Validate.notNull(namespace, "registration object namespace is required.");
        Validate.notEmpty(nameKey, "registration object type name key is required.");
        Validate.notEmpty(descriptionKey, "registration object type description key is required.");
        Validate.notEmpty(hierarchyDescriptionKey, "registration object type hierarchy description key is required.");
        // Attributes need only be non-null, so an empty list is accepted, unlike the non-empty
        // rule in ManagedObjectTypeDto.
        Validate.notNull(attributes, "registration object attributes is required.");

        this.namespace = namespace;
        this.nameKey = nameKey;
        this.descriptionKey = descriptionKey;
        this.hierarchyDescriptionKey = hierarchyDescriptionKey;
        this.attributes = attributes;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public String getHierarchyDescriptionKey() {
        return hierarchyDescriptionKey;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this record's equality and
     * hash code.
     */
    public List<ObjectAttributeRegistrationData> getAttributes() {
        return attributes;
    }

    @Override
    public int hashCode() {
        // Starts from 19 and multiplies by 31, folding in the fields in the order that equals
        // compares them, so equal records give equal codes.
        return new HashCodeBuilder(19, 31)
                .append(this.namespace)
                .append(this.nameKey)
                .append(this.descriptionKey)
                .append(this.hierarchyDescriptionKey)
                .append(this.attributes)
                .toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // Requires the exact same class, so a subclass instance never equals a base instance. The
        // null test comes first so getClass is never called on null.
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        final ObjectTypeRegistrationData other = (ObjectTypeRegistrationData) obj;
        // The lists are compared element by element with equals. ObjectAttributeRegistrationData
        // does not override equals, so records match only when they share the same attribute
        // instances.
        return new EqualsBuilder()
                .append(this.namespace, other.namespace)
                .append(this.nameKey, other.nameKey)
                .append(this.descriptionKey, other.descriptionKey)
                .append(this.hierarchyDescriptionKey, other.hierarchyDescriptionKey)
                .append(this.attributes, other.attributes)
                .isEquals();
    }
}
