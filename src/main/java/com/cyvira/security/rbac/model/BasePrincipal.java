/*
 * Is the root entity of every principal type, kept in one identity table where the IdentityType
 * column tells the subclasses apart. Each principal owns a list of access rules and an eagerly
 * loaded set of roles from the access control model. getEntityPermissions flattens the rules into
 * a map from API permission name to the ids of the entity groups where that permission applies.
 */
package com.cyvira.security.rbac.model;

import com.cyvira.security.rbac.jwt.JwtData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Superclass of all the principals.
 * 
 *
 */
@Entity
@Table(name = "ACTL_Identity_Reference", schema = "AUTH_MAIN")
@Inheritance(strategy = InheritanceType.JOINED)
@DiscriminatorColumn(name = "IdentityType", discriminatorType = DiscriminatorType.INTEGER)
public abstract class BasePrincipal implements Principal, Serializable
{
    private static final long serialVersionUID = 1L;
    
    public BasePrincipal() {
    }
    
    /**
     * Unboxes into an int field, so a null key throws NullPointerException.
     */
    public BasePrincipal(Integer identityKey) {
        this.identityKey = identityKey;
    }

    @Id
    @Column(name = "IdRefKey")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int identityKey;
    
    /**
     * Cascades every operation, so persisting or removing the principal does the same to its
     * rules; with lazy fetch, the rules load on first access.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "IdRefKey")
    private List<AccessRule> accessRules;
    
    /**
     * The cascade has no persist or remove, so roles must already exist in the database, and
     * deleting the principal leaves them in place.
     */
    @ManyToMany(fetch = FetchType.EAGER, cascade={CascadeType.DETACH, CascadeType.MERGE, CascadeType.REFRESH})
    @JoinTable(name="AUTH_MAIN.AZTL_Principal_Role",
        joinColumns=@JoinColumn(name="IdRefKey"),
        inverseJoinColumns=@JoinColumn(name="RoleID")
    )
    private Set<com.cyvira.security.accesscontrol.model.Role> roles = new HashSet<com.cyvira.security.accesscontrol.model.Role>();


    @Override
    public Integer getIdentityKey()
    {
        return identityKey;
    }
    
    @Override
    public List<AccessRule> getAccessRules()
    {
        // Creates the list on first use, so addAccessRule and other callers can add to it without
        // a null check.
        if (accessRules == null)
            accessRules = new ArrayList<AccessRule>();
        
        return accessRules;
    }

    public void addAccessRule(AccessRule rule)
    {
        // Sets the back-reference first, so the rule's principal stays equal to the list that
        // holds it.
        rule.setPrincipal(this);
        getAccessRules().add(rule);
    }
    
    public void setAccessRules(List<AccessRule> accessRules) {
        this.accessRules = accessRules;
    }

    @Override
    public Map<String, List<String>> getEntityPermissions()
    {
        Map<String, List<String>> entityPerms = new HashMap<>();
        
        // Reads the field directly, so a principal whose list was never created gets an empty map,
        // and no list is made.
        if (accessRules == null)
            return entityPerms;
        
        for (AccessRule rule : accessRules)
        {
            Set<String> apiPermissionNames = new HashSet<String>();
            
            Set<NBUPermission> perms = rule.getPermissions();
            for (NBUPermission perm: perms)
            {
                for (ApiPermission apiPerm : perm.getApiPermissions())
                    apiPermissionNames.add(apiPerm.getApiPermissionName());
            }

            // Rules whose role is named exactly Root User Access also gain every name in
            // JwtData.ROOT_USER_API_PERMS for their group.
            if ("Root User Access".equals(rule.getRole().getName()))
            {
                apiPermissionNames.addAll(JwtData.ROOT_USER_API_PERMS);
            }

            for (String apiPermName : apiPermissionNames)
            {
                List<String> entityGroupKeys = entityPerms.get(apiPermName);

                if (entityGroupKeys == null)
                {
                    entityGroupKeys = new ArrayList<>();
                    entityPerms.put(apiPermName, entityGroupKeys);
                }

                // Each rule needs an entity group with a non-null id; a rule on group 5 granting
                // read and write plus a rule on group 7 granting read give read to [5, 7] and
                // write to [5], and a second rule on group 5 adds nothing.
                String groupId = rule.getEntityGroup().getObjectGroupId().toString();
                if (! entityGroupKeys.contains(groupId))
                    entityGroupKeys.add(groupId);
            }
        }
        
        return entityPerms;
    }
    
    @Override
    public Set<com.cyvira.security.accesscontrol.model.Role> getRoles() {
        return roles;
    }
    public void setRoles(Set<com.cyvira.security.accesscontrol.model.Role> roles) {
        this.roles = roles;
    }
}
