/*
 * Persists one grant that ties a principal to an entity group through a role, so the principal
 * holds that role's permissions on that group. The id getters read through the three associations
 * and return null when an association is unset. Permissions are not stored on the rule;
 * getPermissions delegates to the role. The two boolean checks classify the rule as system defined
 * or as owned by the root principal.
 */
package com.cyvira.security.rbac.model;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * This class represents an Access Rule, this defines what role will be assigned to a principal for given entity groups.
 *
 */
@Entity
@Table(name = "ACTL_AccessRule", schema = "AUTH_MAIN")
public class AccessRule implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * isInternal compares this constant with the principal's subject identifier; it has no access
     * modifier, so only classes in this package can read it.
     */
    static final String ROOT_USER_IDENTIFIER = "root:root:root:0";

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "RuleID")
    private Integer ruleId;

    /**
     * Joins on the same IdRefKey column that BasePrincipal's access rule list joins on, and
     * addAccessRule there sets this side so both ends name one principal.
     */
    @ManyToOne
    @JoinColumn(name = "IdRefKey", referencedColumnName = "IdRefKey")
    private BasePrincipal principal;

    @ManyToOne
    @JoinColumn(name = "CollectionKey")
    private EntityGroup entityGroup;

    @ManyToOne
    @JoinColumn(name = "RoleID")
    private Role role;

    @Column(name = "Description")
    private String description;

    /**
     * New rules start as FALSE, but isRestricted unboxes this value, so it must not be null when
     * that method runs.
     */
    @Column(name = "SystemDefined")
    private Boolean isSystemDefined = Boolean.FALSE;
    
    public BasePrincipal getPrincipal() {
        return principal;
    }

    public void setPrincipal(BasePrincipal principal) {
        this.principal = principal;
    }

    public EntityGroup getEntityGroup() {
        return entityGroup;
    }

    public void setEntityGroup(EntityGroup entityGroup) {
        this.entityGroup = entityGroup;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public Integer getRuleId() {
        return ruleId;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * Requires a role; with none set, getRole() returns null and this call throws
     * NullPointerException.
     */
    public Set<NBUPermission> getPermissions() {
        return getRole().getPermissions();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsSystemDefined() {
        return isSystemDefined;
    }

    public void setIsSystemDefined(Boolean isSystemDefined) {
        this.isSystemDefined = isSystemDefined;
    }

    public Integer getRoleId() {
        return (role == null) ? null : role.getRoleId();
    }

    public Integer getPrincipalId() {
        return (getPrincipal() == null) ? null : getPrincipal().getIdentityKey();
    }

    public Integer getObjectCollectionId() {
        return (entityGroup == null) ? null : entityGroup.getObjectGroupId();
    }

    /**
     * @return true if this rule is system defined
     */
    public boolean isRestricted() {
        // Returns the unboxed system-defined flag: a rule with TRUE is restricted, and one with
        // FALSE is not.
        if (isSystemDefined)
            return true;
        else
            return false;
    }
    
    /**
     * @return true if the principal of this rule is the internal root user
     */
    public boolean isInternal() {
        // Requires a principal; the constant is the receiver, so a null subject identifier yields
        // false instead of an exception.
        return ROOT_USER_IDENTIFIER.equals(getPrincipal().getSubjectIdentifier());
    }
}
