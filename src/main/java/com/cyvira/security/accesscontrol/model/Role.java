/*
 * JPA entity for a row of AUTH_MAIN.AZTL_Role that implements Authorizable. The database generates
 * its integer key. The caller sets the UUID, which getNamespace turns into the role's namespace.
 * Its principals form an eagerly loaded many-to-many set joined through
 * AUTH_MAIN.AZTL_Principal_Role. New roles default to non-system, non-template and type USER.
 */
package com.cyvira.security.accesscontrol.model;

import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RoleType;
import com.cyvira.security.rbac.model.BasePrincipal;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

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
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * A role of the access control part: the principals it is given to. What a role may do is
 * held by the access definitions that name it. Its namespace is built from its UUID. Its entity
 * name differs from the RBAC role's, which shares the simple class name.
 */
@Entity(name = "AccessControlRole")
@Table(name = "AZTL_Role", schema = "AUTH_MAIN")
public class Role implements Authorizable, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * With IDENTITY generation the database assigns the key on insert, so getId returns null for a
     * role that has not yet been persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "RoleID")
    private Integer id;

    @Column(name = "UUID")
    private UUID uuid;

    @Column(name = "Name")
    private String name;

    @Column(name = "Description")
    private String description;

    /**
     * A boxed Boolean defaulting to FALSE. setSystemDefined(null) is accepted, after which
     * isSystemDefined returns null, and a caller unboxing it gets a NullPointerException.
     */
    @Column(name = "IsSystem")
    private Boolean systemDefined = Boolean.FALSE;

    @Column(name = "IsTemplate")
    private boolean template = false;

    /**
     * Stored by constant name rather than ordinal, so renaming a RoleType constant breaks existing
     * rows, while reordering the constants does not.
     */
    @Column(name = "RoleType")
    @Enumerated(EnumType.STRING)
    private RoleType roleType = RoleType.USER;

    /**
     * Join-table rows pair RoleID with the principal's IdRefKey. The cascade list leaves out
     * REMOVE, so deleting a role never deletes its principals, while persist and merge do pass on
     * to new or detached principals.
     */
    @ManyToMany(fetch = FetchType.EAGER,
        cascade = { CascadeType.DETACH, CascadeType.MERGE, CascadeType.PERSIST, CascadeType.REFRESH })
    @JoinTable(name = "AUTH_MAIN.AZTL_Principal_Role",
        joinColumns = @JoinColumn(name = "RoleID"),
        inverseJoinColumns = @JoinColumn(name = "IdRefKey"))
    private Set<BasePrincipal> principals = new HashSet<>();

    public Role()
    {
    }

    public Role(String name)
    {
        this.name = name;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public UUID getUuid()
    {
        return uuid;
    }

    public void setUuid(UUID uuid)
    {
        this.uuid = uuid;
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

    public Boolean isSystemDefined()
    {
        return systemDefined;
    }

    public void setSystemDefined(Boolean systemDefined)
    {
        this.systemDefined = systemDefined;
    }

    public boolean isTemplate()
    {
        return template;
    }

    public void setTemplate(boolean template)
    {
        this.template = template;
    }

    public RoleType getRoleType()
    {
        return roleType;
    }

    public void setRoleType(RoleType roleType)
    {
        this.roleType = roleType;
    }

    public Set<BasePrincipal> getPrincipals()
    {
        return principals;
    }

    /**
     * The set reference is stored as given rather than copied, so the caller's set becomes the one
     * JPA tracks.
     */
    public void setPrincipals(Set<BasePrincipal> principals)
    {
        this.principals = principals;
    }

    /**
     * The namespace of the role under the roles namespace; needs the UUID to be set.
     */
    @Override
    public Namespace getNamespace()
    {
        // Throws NullPointerException when uuid is null. The second part is the UUID's standard
        // hyphenated string form.
        return new Namespace(AccessControlNamespaces.ROLES_NS, this.uuid.toString());
    }

    @Override
    public String toString()
    {
        // Leaves out description, systemDefined, template and principals, so printing a role never
        // touches the eager principals set.
        return "Role [id=" + id + ", uuid=" + uuid + ", name=" + name + ", roleType=" + roleType + "]";
    }
}
