/*
 * JPA entity whose identity for equals and hashCode is its namespace alone, not the database id.
 * Because of this, a new instance and its stored copy compare equal as long as their namespaces
 * match, both before and after the id is assigned.
 */
package com.cyvira.accesscontrol.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Persisted operation that access definitions grant, keyed by its namespace string (unique).
 * Name and description hold message keys. The field names are the OData filter names of
 * OperationSearchParams.
 */
@Entity()
@Table(name = "AZTL_Operation", schema = "AUTH_MAIN")
public class Operation
{

    /**
     * Primary persistent surrogate key used by ORM layer.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "OperationID")
    private Integer id;

    /**
     * The only field equals and hashCode read, so changing it on an object held in a hash set or
     * map loses that entry.
     */
    @Column(name = "Namespace")
    private String namespace;

    @Column(name = "Name")
    private String name;

    @Column(name = "Description")
    private String description;

    /**
     * Null until the row is inserted, since the database assigns it through its identity column;
     * no setter exists.
     */
    public Integer getId()
    {
        return id;
    }

    public String getNamespace()
    {
        return namespace;
    }

    public void setNamespace(String namespace)
    {
        this.namespace = namespace;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The classes must match exactly rather than by instanceof, so an instance of any subclass
        // never equals an Operation.
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        Operation other = (Operation) obj;
        // EqualsBuilder counts two null namespaces as equal, so two operations without a namespace
        // are equal.
        return new EqualsBuilder().append(this.namespace, other.namespace).isEquals();
    }

    @Override
    public int hashCode()
    {
        // 17 and 37 are HashCodeBuilder's odd seed and multiplier; hashing only the namespace
        // keeps hashCode consistent with equals.
        return new HashCodeBuilder(17, 37).append(namespace).toHashCode();
    }
}
