/*
 * Carries an object group between the REST layer, validation, localization and auditing as a
 * JSON:API "object-group" resource: an id, a name, a description, a system-defined flag and a set
 * of EntityGroupMemberDto criteria. Every constructor and setter that takes a name trims it, while
 * the description is stored as given. Only system-defined groups report themselves localizable,
 * and their message key is built from the name. The audit methods flatten the group into numbered
 * text attributes, listing criteria in a stable order. Equality covers all five instance fields,
 * with criteria compared as a set.
 */
package com.cyvira.rbac.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.dozermapper.core.Mapping;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.auditing.client.event.based.Auditable;
import com.cyvira.nbserialize.resource.Localizable;
import com.cyvira.nbserialize.resource.LocalizableResource;
import com.cyvira.validation.constraints.ByteSize;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotBlank;

@Type(
        value = "object-group",
        path = "/rbac/object-groups/{id}"
)
public class EntityGroupDto extends LocalizableResource implements Auditable {
    /**
     * IntegerIdHandler converts the JSON:API string id to and from an Integer. The id stays null
     * until set, and getAuditId and getAuditAttributes both unbox or dereference it, so it must be
     * set before the group is audited.
     */
    @Id(IntegerIdHandler.class)
    private Integer objectGroupId;

    /**
     * Must not be blank and is capped at 256 by ByteSize. Dozer maps it to objectGroupName.
     * getMessageNamespace reads it, so it must be non-null when that is called.
     */
    @NotBlank(
            message = "rbac.error.objectgroup.name.Required"
    )
    @ByteSize(
            max = 256,
            message = "rbac.error.objectgroup.name.TooLong"
    )
    @Localizable(isDynamicKey = true)
    @Mapping("objectGroupName")
    private String name;

    /**
     * Optional and only length-checked; unlike name, it is never trimmed.
     */
    @ByteSize(
            max = 256,
            message = "rbac.error.objectgroup.description.TooLong"
    )
    @Localizable(isDynamicKey = true)
    @Mapping("objectGroupDescription")
    private String description;

    private Boolean isSystemDefined = false;

    private static final String OBJECT_GROUP_MESSAGE_NAMESPACE_PREFIX = "rbac.data.objectgroup.";

    @NotNull(
            message = "rbac.error.objectgroup.criteria.Required"
    )
    @Valid
    @Mapping("objectGroupCriteria")
    private Set<EntityGroupMemberDto> criteria;


    public EntityGroupDto() {
        criteria = new HashSet<EntityGroupMemberDto>();
    }

    public EntityGroupDto(int id) {
        objectGroupId = id;
        criteria = new HashSet<EntityGroupMemberDto>();
    }

    /**
     * Trims the name, so "  Web Servers " is stored as "Web Servers"; a null name stays null
     * instead of failing.
     */
    public EntityGroupDto(Integer id, String name) {
        objectGroupId = id;

        if (name != null) {
            this.name = name.trim();
        } else {
            this.name = null;
        }

        criteria = new HashSet<EntityGroupMemberDto>();
    }

    public EntityGroupDto(Integer id, String name, String desc) {
        objectGroupId = id;

        if (name != null) {
            this.name = name.trim();
        } else {
            this.name = null;
        }

        this.description = desc;

        criteria = new HashSet<EntityGroupMemberDto>();
    }

    @JsonIgnore
    public Boolean isLocalizable() {
        return getIsSystemDefined();
    }

    /**
     * Only spaces are replaced, so "Web Servers" gives "rbac.data.objectgroup.Web_Servers".
     */
    @JsonIgnore
    public String getMessageNamespace() {
        return OBJECT_GROUP_MESSAGE_NAMESPACE_PREFIX + name.replace(' ', '_');
    }

    public Integer getObjectGroupId() {
        return objectGroupId;
    }

    public void setObjectGroupId(Integer entityGroupId) {
        this.objectGroupId = entityGroupId;
    }

    public String getName() {
        return name;
    }

    /**
     * Applies the same trimming as the constructors, so a name set either way is compared, audited
     * and namespaced without surrounding whitespace.
     */
    public void setName(String entityGroupName) {
        if (entityGroupName != null) {
            this.name = entityGroupName.trim();
        } else {
            this.name = null;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String entityGroupDescription) {
        this.description = entityGroupDescription;
    }

    public Boolean getIsSystemDefined() {
        return isSystemDefined;
    }

    public void setIsSystemDefined(Boolean isSystemDefined) {
        this.isSystemDefined = isSystemDefined;
    }

    public Set<EntityGroupMemberDto> getCriteria() {
        return criteria;
    }

    public void setCriteria(Set<EntityGroupMemberDto> objectGroupCriteria) {
        this.criteria = objectGroupCriteria;
    }

    @JsonIgnore
    @Override
    public String getObjectName() {
        return "ObjectGroup";
    }

    @JsonIgnore
    @Override
    public int getAuditId() {
        return objectGroupId;
    }

    @JsonIgnore
    @Override
    public String getAuditName() {
        return name;
    }

    /**
     * Hashes the same five fields that equals compares. Changing any of them, including the
     * contents of the criteria set, while the group is held in a HashSet or used as a map key
     * changes its hash.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 43)
        .append(criteria)
        .append(description)
        .append(objectGroupId)
        .append(name)
        .append(isSystemDefined)
        .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (obj == null) {
            return false;
        }
        
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        EntityGroupDto other = (EntityGroupDto) obj;
        
        return new EqualsBuilder()
        .append(criteria, other.criteria)
        .append(description, other.description)
        .append(objectGroupId, other.objectGroupId)
        .append(name, other.name)
        .append(isSystemDefined, other.isSystemDefined)
        .isEquals();
    }

    // Returns the audit attributes of the object group, keyed by audit field id.
    @JsonIgnore
    @Override
    public Map<Integer, String> getAuditAttributes() {
        // 1. Build the Map.
        Map<Integer, String> attrValMap = new HashMap<>();
        
        // id, name and description
        attrValMap.put(1223, getObjectGroupId().toString());
        attrValMap.put(1224, getName());
        attrValMap.put(1225, getDescription());
        // Criteria could be empty.
        Set<EntityGroupMemberDto> groupCriteria = getCriteria();
        // With no criteria, key 1226 is left out entirely rather than mapped to an empty string.
        if (groupCriteria.isEmpty()) {
            return attrValMap;
        }
        
        // Sorting by object type and then by criterion text removes the HashSet's arbitrary order,
        // so the same criteria always give the same audit text. Each member becomes "type :
        // criterion", and members are joined with "; ", so two members give "A : x; B : y" when A
        // sorts first. The cast selects the key-extractor overload of thenComparing.
        String joinedCriteria = groupCriteria.stream()
                .sorted(Comparator.comparing(EntityGroupMemberDto::getObjectType)
                                  .thenComparing((Function<EntityGroupMemberDto, String>) EntityGroupMemberDto::getObjectCriterion))
                .map(groupMemberDto -> groupMemberDto.getObjectType()
                        .toString() + " : "
                        + groupMemberDto.getObjectCriterion())
                .collect(Collectors.joining("; "));
        
        attrValMap.put(1226, joinedCriteria);
        
        return attrValMap;
    }
}
