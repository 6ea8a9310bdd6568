package com.cyvira.accesscontrolclient.registration.data;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;

import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * The Class AccessDefinitionRegistrationData.
 *
 */
public class AccessDefinitionRegistrationData {
    
    /** The object namespace. */
    private Namespace objectNamespace;
    
    /** The role name. */
    private String roleName;
    
    /** The operation namespaces. */
    private List<Namespace> operationNamespaces;
    
    /** The propagation. */
    private Propagation propagation;

    /**
     * Instantiates a new access definition registration data.
     *
     * @param objectNamespace the object namespace
     * @param roleName the role name
     * @param operationNamespaces the operation namespaces
     * @param propagation the propagation
     */
    public AccessDefinitionRegistrationData(final Namespace objectNamespace, final String roleName,
                                            final List<Namespace> operationNamespaces, final Propagation propagation) {
        Validate.notNull(objectNamespace, "objectNamespace is required");
        // notBlank rejects whitespace-only names such as "  ".
        Validate.notBlank(roleName, "roleName is required");
        // At least one operation namespace is required.
        Validate.notEmpty(operationNamespaces, "operationNamespaces is required");
        Validate.notNull(propagation, "propagation is required");

        this.objectNamespace = objectNamespace;
        this.roleName = roleName;
        // The caller's list is kept, not copied.
        this.operationNamespaces = operationNamespaces;
        this.propagation = propagation;
    }

    /**
     * Gets the object namespace.
     *
     * @return the object namespace
     */
    public Namespace getObjectNamespace() {
        return objectNamespace;
    }

    /**
     * Sets the object namespace.
     *
     * @param objectNamespace the new object namespace
     */
    public void setObjectNamespace(final Namespace objectNamespace) {
        this.objectNamespace = objectNamespace;
    }

    /**
     * Gets the role name.
     *
     * @return the role name
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * Sets the role name.
     *
     * @param roleName the new role name
     */
    public void setRoleName(final String roleName) {
        this.roleName = roleName;
    }

    /**
     * Gets the operation namespaces.
     *
     * @return the operation namespaces
     */
    public List<Namespace> getOperationNamespaces() {
        return operationNamespaces;
    }

    /**
     * Sets the operation namespaces.
     *
     * @param operationNamespaces the new operation namespaces
     */
    public void setOperationNamespaces(final List<Namespace> operationNamespaces) {
        // Setters do not revalidate, so nulls may be set after construction.
        this.operationNamespaces = operationNamespaces;
    }

    /**
     * Gets the propagation.
     *
     * @return the propagation
     */
    public Propagation getPropagation() {
        return propagation;
    }

    /**
     * Sets the propagation.
     *
     * @param propagation the new propagation
     */
    public void setPropagation(final Propagation propagation) {
        this.propagation = propagation;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, keeping the two consistent.
        return new HashCodeBuilder(11, 43).append(this.objectNamespace)
                .append(this.roleName).append(this.operationNamespaces)
                .append(this.propagation).toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // Exact class match, so subclasses never equal this class.
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        final AccessDefinitionRegistrationData other = (AccessDefinitionRegistrationData) obj;
        // The operation list compares by order, so the same operations in a different order are
        // unequal.
        return new EqualsBuilder().append(this.objectNamespace, other.objectNamespace)
                .append(this.roleName, other.roleName)
                .append(this.operationNamespaces, other.operationNamespaces)
                .append(this.propagation, other.propagation).isEquals();
    }
}
