/*
 * JSON:API resource for one access rule, binding a single principal, user or group, to a role and
 * an object group, and supplying audit data. The two principal setters ignore null and refuse a
 * second principal, and getPrincipal throws unless exactly one principal is present; isValid, the
 * audit methods and the converter all go through it. Role and object group carry not-null
 * validation, and the no-argument constructor prepares their related links. equals and hashCode
 * cover the relationships, rule id and system-defined flag on top of the inherited values.
 */
package com.cyvira.rbac.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.auditing.client.event.based.Auditable;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.validation.constraints.ByteSize;

import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * 
 * AccessRule data transfer object. It holds an individual access rule.
 *
 */
@Type(value = "access-rule", path = "/rbac/access-rules/{id}")
public class AccessRuleDto
        extends CyviRaResource
        implements
        Auditable {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessRuleDto.class);

    /**
     * Serves as the JSON:API resource id through the integer id handler, and also backs the audit
     * id.
     */
    @Id(IntegerIdHandler.class)
    private Integer ruleId;

    @ByteSize(max = 256, message = "rbac.error.accessrule.description.TooLong")
    private String description;

    /**
     * Defaults to false for new DTOs; the setter accepts null, which equals and hashCode treat as
     * a value of its own.
     */
    private Boolean isSystemDefined = false;

    /**
     * Only one of groupPrincipal and userPrincipal may be set; the setters enforce this whichever
     * order they are called in.
     */
    @Relationship(value = "groupPrincipal")
    private GroupPrincipalDto groupPrincipal;

    @Relationship(value = "userPrincipal")
    private UserPrincipalDto userPrincipal;

    /**
     * Serialized under the relationship name objectGroup while the Java name stays
     * objectCollection; the converter maps it to the model's entity group.
     */
    @NotNull(message = "rbac.error.accessrule.objectgroup.Required")
    @Relationship(value = "objectGroup")
    private EntityGroupDto objectCollection;

    @NotNull(message = "rbac.error.accessrule.role.Required")
    @Relationship(value = "role")
    private RoleDto role;

    /**
     * Related link for the role relationship, filled by the no-argument constructor along with
     * objectGroupLinks.
     */
    @RelationshipLinks("role")
    private Links roleLinks;

    @RelationshipLinks("objectGroup")
    private Links objectGroupLinks;

    public AccessRuleDto() {

        // Each relationship gets a Links object holding one related link that points at its
        // collection endpoint.
        Map<String, Link> roleLinkMap = new HashMap<>();
        roleLinkMap.put("related", new Link("/rbac/roles"));
        roleLinks = new Links(roleLinkMap);

        Map<String, Link> objectGroupLinkMap = new HashMap<>();
        objectGroupLinkMap.put("related", new Link("/rbac/object-groups"));
        objectGroupLinks = new Links(objectGroupLinkMap);
    }

    /**
     * Sets only the id, role and object group; a principal must still be set through its setter
     * for getPrincipal to succeed.
     */
    public AccessRuleDto(int id, RoleDto roleDto, EntityGroupDto groupDto) {
        ruleId = id;
        role = roleDto;
        objectCollection = groupDto;
    }

    /**
     * @return the ruleId
     */
    public Integer getRuleId() {
        return ruleId;
    }

    /**
     * @param ruleId
     *            the ruleId to set
     */
    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public UserPrincipalDto getUserPrincipal() {
        return userPrincipal;
    }

    public void setUserPrincipal(UserPrincipalDto usrPrincipal) {
        // Null is ignored rather than clearing the field, so an existing user principal cannot be
        // removed through this setter.
        if (usrPrincipal == null) {
            return;
        }

        // Rejects a user principal once a group principal is set, keeping at most one principal.
        if (groupPrincipal != null) {
            throw new IllegalArgumentException(
                    "Access rule cannot have both user and group principal defined.");
        }

        this.userPrincipal = usrPrincipal;
    }

    public GroupPrincipalDto getGroupPrincipal() {
        return groupPrincipal;
    }

    public void setGroupPrincipal(GroupPrincipalDto groupPrincipal) {
        // As with the user setter, null is a no-op and leaves any current group principal in
        // place.
        if (groupPrincipal == null) {
            return;
        }

        // Applies the same exclusivity rule as setUserPrincipal, checked from the other side: a
        // group principal is refused while a user principal is present.
        if (this.userPrincipal != null) {
            LOGGER.error("AccessRuleDto - User or Group principal must be specified");
            throw new IllegalArgumentException(
                    "User or Group principal must be specified");
        } else {
            this.groupPrincipal = groupPrincipal;
        }
    }

    /**
     * @return objectcollection
     */
    public EntityGroupDto getObjectCollection() {
        return this.objectCollection;
    }

    /**
     * @param entityGroup
     *            to collect entities
     */
    public void setObjectCollection(EntityGroupDto entityGroup) {
        this.objectCollection = entityGroup;
    }

    /**
     * Sets the role.
     *
     */
    public void setRole(RoleDto aRole) {
        this.role = aRole;
    }

    /**
     * @return the role.
     */
    public RoleDto getRole() {
        return role;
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

    /**
     * @return validity of the rule
     */
    @JsonIgnore
    public boolean isValid() {
        // The principal part goes through getPrincipal, so zero or two principals raise
        // BadRequestException instead of returning false; false comes back only when the role or
        // object group is missing.
        return getPrincipal() != null && getRole() != null
                && getObjectCollection() != null;
    }

    /**
     * @return principalId
     */
    @JsonIgnore
    public Integer getPrincipalId() {
        // Throws through getPrincipal when zero or two principals are set; otherwise returns that
        // principal's id, which may itself be null.
        BasePrincipalDto principal = getPrincipal();
        return principal == null ? null : principal.getPrincipalId();
    }

    /**
     * @return roleId
     */
    @JsonIgnore
    public Integer getRoleId() {
        // Like the other id and name accessors below, this returns null when the relationship is
        // absent instead of throwing.
        return role == null ? null : role.getRoleId();
    }

    /**
     * @return objectCollectionId
     */
    @JsonIgnore
    public Integer getObjectCollectionId() {
        return objectCollection == null ? null : objectCollection.getObjectGroupId();
    }

    /**
     * @return objectCollectionName
     */
    @JsonIgnore
    public String getObjectCollectionName() {
        return objectCollection == null ? null : objectCollection.getName();
    }

    /**
     * @return objectCollectionDescription
     */
    @JsonIgnore
    public String getObjectCollectionDescription() {
        return objectCollection == null ? null : objectCollection.getDescription();
    }

    @JsonIgnore
    public BasePrincipalDto getPrincipal() {
        // Both set or neither set is the error case; BadRequestException is unchecked here,
        // because the method declares no throws clause.
        if ((userPrincipal != null && groupPrincipal != null)
                || (userPrincipal == null && groupPrincipal == null)) {

            LOGGER.error("AccessRuleDto - One of User or Group principal must be specified");
            throw new BadRequestException("rbac.error.principal.UserOrGroupRequired");
        }
        // Exactly one of the two is non-null at this point, so the conditional returns it.
        return userPrincipal != null ? userPrincipal : groupPrincipal;
    }

    @JsonIgnore
    @Override
    public String getObjectName() {
        return "AccessRule";
    }

    @JsonIgnore
    @Override
    public int getAuditId() {
        return ruleId;
    }

    @JsonIgnore
    @Override
    public String getAuditName() {
        // Builds principalName:roleName:objectGroupName; principal n, role r and group g give
        // n:r:g, and a null group name appears as the text null.
        return getPrincipal().getPrincipalName()
                + ":" + getRole().getName() + ":" + getObjectCollectionName();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the inherited hash, matching equals, which also requires super.equals to
        // hold.
        int result = super.hashCode();
        result = prime * result + (objectCollection == null ? 0 : objectCollection.hashCode());
        result = prime * result + (userPrincipal == null ? 0 : userPrincipal.hashCode());
        result = prime * result + (groupPrincipal == null ? 0 : groupPrincipal.hashCode());
        result = prime * result + (role == null ? 0 : role.hashCode());
        result = prime * result + (ruleId == null ? 0 : ruleId.hashCode());
        result = prime * result + (isSystemDefined == null ? 0 : isSystemDefined.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The inherited equality must hold before any field here is compared.
        if (!super.equals(obj)) {
            return false;
        }
        // Uses instanceof rather than a class comparison, so a subclass instance can compare equal
        // when its fields match.
        if (!(obj instanceof AccessRuleDto)) {
            return false;
        }
        AccessRuleDto other = (AccessRuleDto) obj;
        if (objectCollection == null) {
            if (other.objectCollection != null) {
                return false;
            }
        } else if (!objectCollection.equals(other.objectCollection)) {
            return false;
        }
        if (userPrincipal == null) {
            if (other.userPrincipal != null) {
                return false;
            }
        } else if (!userPrincipal.equals(other.userPrincipal)) {
            return false;
        }
        if (groupPrincipal == null) {
            if (other.groupPrincipal != null) {
                return false;
            }
        } else if (!groupPrincipal.equals(other.groupPrincipal)) {
            return false;
        }
        if (role == null) {
            if (other.role != null) {
                return false;
            }
        } else if (!role.equals(other.role)) {
            return false;
        }
        if (ruleId == null) {
            if (other.ruleId != null) {
                return false;
            }
        } else if (!ruleId.equals(other.ruleId)) {
            return false;
        }
        if (isSystemDefined == null) {
            if (other.isSystemDefined != null) {
                return false;
            }
        } else if (!isSystemDefined.equals(other.isSystemDefined)) {
            return false;
        }
        return true;
    }

    @JsonIgnore
    @Override
    public Map<Integer, String> getAuditAttributes() {

        // Keys are fixed numeric attribute codes and values are strings; description and the role
        // and group texts may be null.
        Map<Integer, String> attrValMap = new HashMap<>();

        attrValMap.put(1211, this.getRuleId().toString());
        attrValMap.put(1212, this.getDescription());
        attrValMap.put(1214,
                this.getPrincipal().getPrincipalTypeString());
        attrValMap.put(1215,
                this.getPrincipal().getSubjectIdentifier());
        attrValMap.put(1220, this.getRole().getRoleId().toString());
        attrValMap.put(1221, this.getRole().getName());
        attrValMap.put(1222, this.getRole().getDescription());

        String objGroupId;

        // A missing object group id is recorded as the literal text null, while the group name and
        // description below are stored as real nulls.
        if (this.getObjectCollectionId() == null) {
            objGroupId = "null";
        } else {
            objGroupId = this.getObjectCollectionId().toString();
        }

        attrValMap.put(1216, objGroupId);
        attrValMap.put(1217, this.getObjectCollectionName());
        attrValMap.put(1218,
                this.getObjectCollectionDescription());

        return attrValMap;
    }
}
