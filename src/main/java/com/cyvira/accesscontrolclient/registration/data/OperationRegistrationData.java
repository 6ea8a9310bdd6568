/*
 * A registration record for one operation: its namespace plus the localization keys for its name
 * and description. The constructor rejects a null namespace and null or empty keys, but the
 * setters store any value unchecked. equals and hashCode use the same three fields.
 */
package com.cyvira.accesscontrolclient.registration.data;

import com.cyvira.accesscontrolclient.domain.Namespace;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Registration data for an operation.
 *
 */
public class OperationRegistrationData {

    private Namespace namespace;
    private String nameKey;
    private String descriptionKey;

    public OperationRegistrationData(final Namespace namespace,
                                     final String nameKey,
                                     final String descriptionKey) {
        // These checks run only at construction; setNamespace, setNameKey and setDescriptionKey
        // can later store null or empty values.
        Validate.notNull(namespace, "operation registration namespace is required.");
        Validate.notEmpty(nameKey, "operation registration name key is required.");
        Validate.notEmpty(descriptionKey, "operation registration description key is required.");
        this.namespace = namespace;
        this.nameKey = nameKey;
        this.descriptionKey = descriptionKey;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    /**
     * Changing any field alters hashCode, so a record must not be modified while it is in a hash
     * set or used as a map key.
     */
    public void setNamespace(final Namespace namespace) {
        this.namespace = namespace;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public void setDescriptionKey(final String descriptionKey) {
        this.descriptionKey = descriptionKey;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void setNameKey(final String nameKey) {
        this.nameKey = nameKey;
    }

    @Override
    public int hashCode() {
        // Starts from 23 with multiplier 37 and appends namespace, nameKey and descriptionKey in
        // the same order that equals compares them.
        return new HashCodeBuilder(23, 37).append(this.namespace)
                .append(this.nameKey)
                .append(this.descriptionKey).toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // Requires the exact class, so subclasses never compare equal to this type. The null test
        // guards the getClass call.
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        final OperationRegistrationData other = (OperationRegistrationData) obj;
        return new EqualsBuilder().append(this.namespace, other.namespace)
                .append(this.nameKey, other.nameKey)
                .append(this.descriptionKey, other.descriptionKey).isEquals();
    }
}
