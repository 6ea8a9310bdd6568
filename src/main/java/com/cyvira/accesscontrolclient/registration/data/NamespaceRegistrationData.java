package com.cyvira.accesscontrolclient.registration.data;

import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The Class NamespaceRegistrationData.
 *
 */
public class NamespaceRegistrationData {
    
    /** The namespace. */
    private Namespace namespace;
    
    /** The name key. */
    private String nameKey;
    
    /** The operation category. */
    private boolean operationCategory = false;
    
    /** The primary operations. */
    private List<Namespace> primaryOperations;

    /**
     * Instantiates a new namespace registration data.
     *
     * @param namespace the namespace
     */
    public NamespaceRegistrationData(final Namespace namespace) {
        // This form leaves nameKey and primaryOperations null, unlike the others, which default to
        // an empty list.
        this.namespace = namespace;
    }

    /**
     * Instantiates a new namespace registration data.
     *
     * @param namespace the namespace
     * @param nameKey the name key
     */
    public NamespaceRegistrationData(final Namespace namespace, final String nameKey) {
        this(namespace, nameKey, false);
    }

    /**
     * Instantiates a new namespace registration data.
     *
     * @param namespace the namespace
     * @param nameKey the name key
     * @param isCategory the is category
     */
    public NamespaceRegistrationData(final Namespace namespace, final String nameKey, final boolean isCategory) {
        // Default: no primary operations; the empty list is immutable.
        this(namespace, nameKey, Collections.emptyList(), isCategory);
    }

    /**
     * Instantiates a new namespace registration data.
     *
     * @param namespace the namespace
     * @param nameKey the name key
     * @param primaryOperations the primary operations
     */
    public NamespaceRegistrationData(final Namespace namespace, final String nameKey, final List<Namespace> primaryOperations) {
        this(namespace, nameKey, primaryOperations, false);
    }

    /**
     * Instantiates a new namespace registration data.
     *
     * @param namespace the namespace
     * @param nameKey the name key
     * @param primaryOperations the primary operations
     * @param isCategory the is category
     */
    public NamespaceRegistrationData(final Namespace namespace, final String nameKey, final List<Namespace> primaryOperations, final boolean isCategory) {
        this.namespace = namespace;
        this.nameKey = nameKey;
        this.primaryOperations = primaryOperations;
        this.operationCategory = isCategory;
    }

    /**
     * Gets the namespace.
     *
     * @return the namespace
     */
    public Namespace getNamespace() {
        return namespace;
    }

    /**
     * Sets the namespace.
     *
     * @param namespace the new namespace
     */
    public void setNamespace(final Namespace namespace) {
        this.namespace = namespace;
    }

    /**
     * Gets the name key.
     *
     * @return the name key
     */
    public String getNameKey() {
        return nameKey;
    }

    /**
     * Gets the primary operations.
     *
     * @return the primary operations
     */
    public List<Namespace> getPrimaryOperations() {
        return primaryOperations;
    }

    @Override
    public int hashCode() {
        // Hashes only namespace and primaryOperations, a subset of the fields equals uses, so
        // equal objects still hash alike. Throws NullPointerException if namespace is null.
        return new HashCodeBuilder(17, 25).append(this.namespace.toString())
                .append(this.primaryOperations).toHashCode();
    }

    /**
     * Checks if this namespace is an operation category.
     *
     * @return true if operation category, false otherwise
     */
    public boolean isOperationCategory() {
        return operationCategory;
    }

    @Override
    public boolean equals(final Object obj) {
        // Also rejects null, since instanceof is false for null.
        if (!(obj instanceof NamespaceRegistrationData)) {
            return false;
        }
        final NamespaceRegistrationData other = (NamespaceRegistrationData) obj;
        if (other == this) {
            return true;
        }
        // Exact class match, so subclasses never equal this class.
        if (getClass() != other.getClass()) {
            return false;
        }
        // nameKey and the category flag count here but not in hashCode, so objects differing only
        // in those collide without being equal.
        return new EqualsBuilder().append(this.namespace, other.namespace)
                .append(this.nameKey, other.nameKey)
                .append(this.operationCategory, other.operationCategory)
                .append(this.primaryOperations, other.primaryOperations).isEquals();
    }
}
