/*
 * Persists a protected object: its namespace and object type (stored as text through
 * NamespaceType), name, state, inherit and system flags, the set of AccessDefinitions that form
 * its access list, and its operations. The access list is loaded eagerly, cascades persist and
 * remove, and drops orphans. Each entry points back here through AccessDefinition.managedObject,
 * which is the side the mapping reads. setAcl and addAccessDefinition keep that back-reference in
 * step, while getAcl hands out a copy, so changes to the list must go through those two methods.
 */
package com.cyvira.accesscontrol.domain;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ManagedObjectState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;

@Entity()
@TypeDef(name = "namespaceType", typeClass = NamespaceType.class)
@Table(name = "AZTL_ManagedObject", schema = "AUTH_MAIN")
public class ManagedObject implements Authorizable
{

    /**
     * Primary persistent surrogate key used by ORM layer.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ObjectID")
    private Integer id;

    /**
     * The Namespace of this ManagedObject.
     */
    @Type( type = "namespaceType" )
    @Column(name = "Namespace")
    private Namespace namespace;

    /**
     * Determines if this object should inherit the acl from its ancestors instead of using its own.
     */
    @Column(name = "Inherit")
    private Boolean inherit;

    /**
     * Stored by enum constant name, so renaming a ManagedObjectState constant changes what
     * existing rows read back as.
     */
    @Column(name = "State")
    @Enumerated(EnumType.STRING)
    private ManagedObjectState state;

    /**
     * New instances start as not system-registered; inherit has no such default and stays null
     * until set.
     */
    @Column(name = "IsSystem")
    private Boolean systemRegistered = Boolean.FALSE;
    @Column(name = "Name")
    private String name;

    @Type( type = "namespaceType" )
    @Column(name = "ObjectType")
    private Namespace objectType;
    /**
     * The AccessDefinitions associated with this ManagedObject.
     */
    @BatchSize( size = 10000 )
    @OneToMany(fetch = FetchType.EAGER, cascade =
    {
        CascadeType.PERSIST, CascadeType.REMOVE
    }, mappedBy = "managedObject", orphanRemoval = true)
    private Set<AccessDefinition> acl;

    /**
     * The operations associated with this ManagedObject.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade =
    {
        CascadeType.PERSIST, CascadeType.REMOVE, CascadeType.MERGE
    })
    @JoinTable(name = "AZTL_ManagedObject_Operation", schema = "AUTH_MAIN", joinColumns =
    {
        @JoinColumn(name = "ObjectID")
    }, inverseJoinColumns =
    {
        @JoinColumn(name = "OperationID")
    })
    private List<Operation> operations;

    /**
     * No-argument constructor that JPA needs in order to instantiate loaded rows.
     */
    public ManagedObject()
    {
    }

    public ManagedObject(Namespace namespace)
    {
        this();
        this.namespace = namespace;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    @Override
    public Namespace getNamespace()
    {
        return namespace;
    }

    public void setNamespace(Namespace namespace)
    {
        this.namespace = namespace;
    }

    public Boolean getInherit()
    {
        return inherit;
    }

    public void setInherit(Boolean inherit)
    {
        this.inherit = inherit;
    }

    public void setAcl(List<AccessDefinition> acl)
    {
        // Reuses the existing set rather than assigning a new one, so the collection instance
        // Hibernate tracks for orphan removal stays the same. Entries left out of the new list
        // become orphans and are deleted.
        if (this.acl != null)
        {
            this.acl.clear();
        }
        else
        {
            this.acl = new HashSet<>();
        }

        if (acl != null)
        {
            for (AccessDefinition accessDefinition : acl)
            {
                // Sets the back-reference before adding because AccessDefinition.hashCode includes
                // managedObject, so the entry's hash must be final when it enters the set.
                // Duplicates in the input list collapse into one entry.
                accessDefinition.setManagedObject(this);
                this.acl.add(accessDefinition);
            }
        }
    }

    public List<AccessDefinition> getAcl()
    {
        // Returns a fresh ArrayList on each call, empty when no set exists yet, so adding to or
        // removing from the result leaves the entity unchanged.
        return acl == null ? new ArrayList<>() : new ArrayList<>(acl);
    }

    public void addAccessDefinition(AccessDefinition accessDefinition)
    {
        // Same order as setAcl: the back-reference is set first so the entry is hashed with its
        // final managedObject.
        accessDefinition.setManagedObject(this);
        if (acl == null)
        {
            acl = new HashSet<>();
        }
        acl.add(accessDefinition);
    }

    public List<Operation> getOperations()
    {
        // Returns the live list, which stays null on a new instance until setOperations is called,
        // unlike getAcl's copy.
        return operations;
    }

    public void setOperations(List<Operation> operations)
    {
        this.operations = operations;
    }

    public ManagedObjectState getState()
    {
        return state;
    }

    public void setState(ManagedObjectState state)
    {
        this.state = state;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Boolean getSystemRegistered()
    {
        return systemRegistered;
    }

    public void setSystemRegistered(Boolean systemRegistered)
    {
        this.systemRegistered = systemRegistered;
    }

    public Namespace getObjectType()
    {
        return objectType;
    }

    public void setObjectType(Namespace objectType)
    {
        this.objectType = objectType;
    }

    @Override
    public int hashCode()
    {
        // Hashes a subset of the fields that equals compares (name, systemRegistered, acl and
        // operations are left out), so equal instances hash alike and editing the access list
        // keeps the hash.
        return new HashCodeBuilder(43, 53).append(id).append(namespace).append(inherit).append(state).append(objectType).toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {

        // Uses an exact class match, so a subclass instance is never equal to a plain
        // ManagedObject.
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        ManagedObject other = (ManagedObject) obj;
        return new EqualsBuilder()
                .append(this.id, other.id)
                .append(this.namespace, other.namespace)
                .append(this.name, other.name)
                .append(this.systemRegistered, other.systemRegistered)
                .append(this.inherit, other.inherit)
                .append(this.acl, other.acl)
                .append(this.operations, other.operations)
                .append(this.state, other.state)
                .append(this.objectType, other.objectType)
                .isEquals();
    }
}
