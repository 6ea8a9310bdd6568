/*
 * Persists one access-control entry: a Role granted a set of Operations on a ManagedObject, with a
 * Propagation setting stored by enum name. The ManagedObject side holds these entries in its acl
 * set, and the managedObject reference here is the column that links each entry to its object.
 * getNamespace reads through that same reference. equals and hashCode are shaped so an entry can
 * stay in that hashed set while its operations change.
 */
package com.cyvira.accesscontrol.domain;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.security.accesscontrol.model.Role;

import java.util.HashSet;
import java.util.Set;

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
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity()
@Table(name = "AZTL_AccessDefinition", schema = "AUTH_MAIN")
public class AccessDefinition implements Authorizable
{

    /**
     * Primary persistent surrogate key used by ORM layer.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AccessDefinitionID")
    private Integer id;

    /**
     * Owning side of the link to Role, stored in the RoleID column; with no fetch type given,
     * JPA's default for to-one links loads it eagerly.
     */
    @ManyToOne()
    @JoinColumn(name = "RoleID")
    private Role role;

    /**
     * The propagation on the access definition.
     */
    @Column(name = "Propagation")
    @Enumerated(EnumType.STRING)
    private Propagation propagation;

    /**
     * The Operations associated with this AccessDefinition.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "AZTL_Operation_AccessDefinition", schema = "AUTH_MAIN", joinColumns =
    {
        @JoinColumn(name = "AccessDefinitionID")
    }, inverseJoinColumns =
    {
        @JoinColumn(name = "OperationId")
    }
    )
    private Set<Operation> operations;

    /**
     * Back-reference that ManagedObject.acl is mapped by, so setting it is what ties the row to an
     * object. It is also part of hashCode, so change it only while the entry is outside a hashed
     * set.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ObjectID")
    private ManagedObject managedObject;

    public ManagedObject getManagedObject()
    {
        return managedObject;
    }

    public void setManagedObject(ManagedObject managedObject)
    {
        this.managedObject = managedObject;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public Role getRole()
    {
        return role;
    }

    public void setRole(Role role)
    {
        this.role = role;
    }

    public Propagation getPropagation()
    {
        return propagation;
    }

    public void setPropagation(Propagation propagation)
    {
        this.propagation = propagation;
    }

    public Set<Operation> getOperations()
    {
        // Creates an empty set on first access so addOperation and removeOperation never see null;
        // a set passed to setOperations is stored by reference.
        if (operations == null) operations = new HashSet<>();
        return operations;
    }

    public void setOperations(Set<Operation> operations)
    {
        this.operations = operations;
    }

    public boolean addOperation(Operation operation)
    {
        return getOperations().add(operation);
    }

    public boolean removeOperation(Operation operation)
    {
        return getOperations().remove(operation);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Uses an exact class match rather than instanceof, so a subclass instance is never equal
        // to a plain AccessDefinition.
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        AccessDefinition other = (AccessDefinition) obj;
        // Compares id, role, propagation, managedObject and operations. hashCode leaves out id,
        // which is set on save, and operations, so equal instances still hash alike.
        return new EqualsBuilder().append(this.id, other.id)
                .append(this.role, other.role)
                .append(this.propagation, other.propagation)
                .append(this.managedObject, other.managedObject)
                .append(this.operations, other.operations)
                .isEquals();
    }

    @Override
    public int hashCode()
    {
        // Leaves out the mutable operations set, so adding or removing an operation keeps the hash
        // while the instance sits in a hashed collection such as ManagedObject.acl.
        return new HashCodeBuilder(27, 43).append(role)
                .append(propagation)
                .append(managedObject)
                .toHashCode();
    }

    @Override
    @Transient
    public Namespace getNamespace()
    {
        // Requires managedObject to be set: the entry has no namespace of its own and reports its
        // object's.
        return managedObject.getNamespace();
    }
}
