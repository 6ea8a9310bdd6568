/*
 * Describes one criterion of an object group as a JSON:API "collection-criteria" resource: an
 * object type, the criterion text and a system-defined flag. EntityGroupDto validates each member
 * through @Valid and orders members by type and then criterion in its audit text.
 * ObjectTypeDeserializer turns an unknown type name into null, so bad input reaches validation and
 * is reported by the objectType @NotNull message instead of failing JSON parsing.
 */
package com.cyvira.rbac.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.rbac.model.criteria.ObjectType;
import com.cyvira.validation.constraints.ByteSize;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotBlank;

@Type("collection-criteria")
public class EntityGroupMemberDto extends CyviRaResource {
    @Id(IntegerIdHandler.class)
    private Integer criterionId;

    /**
     * Required to be non-blank and capped at 4096 by ByteSize, a larger limit than the 256 used
     * for group names.
     */
    @NotBlank(
            message = "rbac.error.objectgroup.criteria.objectcriterion.Blank"
    )
    @ByteSize(
            max = 4096,
            message = "rbac.error.objectgroup.criteria.objectcriterion.TooLong"

    )
    private String objectCriterion;

    @JsonDeserialize(using = ObjectTypeDeserializer.class)
    @NotNull(
            message = "rbac.error.objectgroup.criteria.objecttype.Invalid"

    )
    private ObjectType objectType;

    private Boolean isSystemDefined = false;

    public EntityGroupMemberDto() {
    }

    /**
     * Leaves objectType null, so a member built this way fails validation until a type is set.
     */
    public EntityGroupMemberDto(String objectCriterion) {
        this.objectCriterion = objectCriterion;
    }

    public String getObjectCriterion() {
        return objectCriterion;
    }

    public void setObjectCriterion(String objectCriterion) {
        this.objectCriterion = objectCriterion;
    }

    public Integer getCriterionId() {
        return criterionId;
    }

    public void setCriterionId(Integer criterionId) {
        this.criterionId = criterionId;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public Boolean getIsSystemDefined() {
        return isSystemDefined;
    }

    public void setIsSystemDefined(Boolean isSystemDefined) {
        this.isSystemDefined = isSystemDefined;
    }

    /**
     * Includes criterionId, so two members with the same type and criterion but different ids are
     * both kept in the owning group's HashSet. Two members with null ids and otherwise equal
     * fields collapse into one.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 45)
        .append(criterionId)
        .append(objectCriterion)
        .append(objectType)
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
        
        EntityGroupMemberDto other = (EntityGroupMemberDto) obj;
        
        return new EqualsBuilder()
        .append(criterionId, other.criterionId)
        .append(objectCriterion, other.objectCriterion)
        .append(objectType, other.objectType)
        .append(isSystemDefined, other.isSystemDefined)
        .isEquals();
    }
}
