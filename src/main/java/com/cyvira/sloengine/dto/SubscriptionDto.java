/*
 * A JSON:API resource of type subscription that links an asset or asset group, named by
 * selectionType and selectionId, to an SLO relationship and a policy relationship with their
 * links. It also carries a raw policy definition, capabilities, schedules and a customization
 * flag. Null fields are left out of the JSON, and the rest are written in the listed order. Bean
 * Validation requires the selection fields and limits how many schedules there can be, and Jackson
 * only writes capabilities, never reads them. equals and hashCode cover the eleven fields declared
 * here, not state inherited from CyviRaResource.
 */
package com.cyvira.sloengine.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.SortedSet;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id", "selectionType", "selectionId", "isCustomized", "capabilities",
        "schedules", "policyDefinition", "sloLinks", "policyLinks"
        })
@Type(SubscriptionResourceType.SUBSCRIPTION_TYPE)
public class SubscriptionDto extends CyviRaResource {

    // Serves as the JSON:API resource id.
    @Id
    private String id;

    // Required; it tells whether selectionId refers to an asset or to an asset group.
    @NotNull
    private SelectionType selectionType;

    // asset or asset group identifier, depending on selectionType
    @NotNull
    @Size(min = 1, max = 64)
    private String selectionId;

    // Carried as a JSON:API relationship named slo, with its links held separately in sloLinks.
    @Relationship("slo")
    private SloDto slo;

    @RelationshipLinks("slo")
    private Links sloLinks;

    @Relationship("policy")
    private PolicyNameDto policy;

    @RelationshipLinks("policy")
    private Links policyLinks;

    // Kept as an untyped Jackson tree, so nothing in this class validates its structure.
    @JsonProperty(value = "policyDefinition")
    private JsonNode policyDefinition;

    // A sorted set, so entries come out in natural string order with no duplicates.
    @Valid
    private SortedSet<String> capabilities;

    // Optional, but when present it must hold one to one hundred schedules; a null list passes
    // because @Size ignores null.
    @Size(min = 1, max = 100)
    @JsonProperty(value = "schedules")
    private List<ScheduleDto> schedules;

    // A boxed Boolean, so it can be null, and the NON_NULL rule then leaves it out of the JSON.
    @EnableNBFilter(column = "SubscriptionFlags", bitmask = 1)
    private Boolean isCustomized;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(SelectionType selectionType) {
        this.selectionType = selectionType;
    }

    public String getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(String selectionId) {
        this.selectionId = selectionId;
    }

    public SloDto getSlo() {
        return slo;
    }

    public void setSlo(SloDto slo) {
        this.slo = slo;
    }

    public Links getSloLinks() {
        return sloLinks;
    }

    public void setSloLinks(Links sloLinks) {
        this.sloLinks = sloLinks;
    }

    public Links getPolicyLinks() {
        return policyLinks;
    }

    public void setPolicyLinks(Links policyLinks) {
        this.policyLinks = policyLinks;
    }

    public PolicyNameDto getPolicy() {
        return policy;
    }

    public void setPolicy(PolicyNameDto policy) {
        this.policy = policy;
    }

    @JsonProperty(value = "schedules")
    public List<ScheduleDto> getSchedules() {
        return schedules;
    }

    @JsonProperty(value = "schedules")
    public void setSchedules(List<ScheduleDto> schedules) {
        this.schedules = schedules;
    }

    public Boolean getIsCustomized() {
        return isCustomized;
    }

    public void setIsCustomized(Boolean isCustomized) {
        this.isCustomized = isCustomized;
    }

    // @JsonProperty on the getter combined with @JsonIgnore on the setter makes capabilities
    // read-only for Jackson: it is written in output but never set from input.
    @JsonProperty
    public SortedSet<String> getCapabilities() {
        return capabilities;
    }

    @JsonIgnore
    public void setCapabilities(SortedSet<String> capabilities) {
        this.capabilities = capabilities;
    }

    public JsonNode getPolicyDefinition() {
        return policyDefinition;
    }

    public void setPolicyDefinition(JsonNode policyDefinition) {
        this.policyDefinition = policyDefinition;
    }

    // Combines all eleven fields with the usual multiplier of 31, counting nulls as 0; int
    // overflow simply wraps around, as Java arithmetic defines.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((isCustomized == null) ? 0 : isCustomized.hashCode());
        result = prime * result + ((policy == null) ? 0 : policy.hashCode());
        result = prime * result + ((policyDefinition == null) ? 0 : policyDefinition.hashCode());
        result = prime * result + ((policyLinks == null) ? 0 : policyLinks.hashCode());
        result = prime * result + ((schedules == null) ? 0 : schedules.hashCode());
        result = prime * result + ((selectionId == null) ? 0 : selectionId.hashCode());
        result = prime * result + ((selectionType == null) ? 0 : selectionType.hashCode());
        result = prime * result + ((slo == null) ? 0 : slo.hashCode());
        result = prime * result + ((sloLinks == null) ? 0 : sloLinks.hashCode());
        result = prime * result + ((capabilities == null) ? 0 : capabilities.hashCode());
        return result;
    }

    // Checks the same eleven fields as hashCode, which keeps the two consistent; the getClass test
    // excludes subclasses.
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SubscriptionDto other = (SubscriptionDto) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (isCustomized == null) {
            if (other.isCustomized != null)
                return false;
        } else if (!isCustomized.equals(other.isCustomized))
            return false;
        if (policy == null) {
            if (other.policy != null)
                return false;
        } else if (!policy.equals(other.policy))
            return false;
        if (policyDefinition == null) {
            if (other.policyDefinition != null)
                return false;
        } else if (!policyDefinition.equals(other.policyDefinition))
            return false;
        if (policyLinks == null) {
            if (other.policyLinks != null)
                return false;
        } else if (!policyLinks.equals(other.policyLinks))
            return false;
        // Schedule lists are compared element by element, in order.
        if (schedules == null) {
            if (other.schedules != null)
                return false;
        } else if (!schedules.equals(other.schedules))
            return false;
        if (selectionId == null) {
            if (other.selectionId != null)
                return false;
        } else if (!selectionId.equals(other.selectionId))
            return false;
        // Enum constants are singletons, so comparing references is enough and also handles null
        // on either side.
        if (selectionType != other.selectionType)
            return false;
        if (slo == null) {
            if (other.slo != null)
                return false;
        } else if (!slo.equals(other.slo))
            return false;
        if (sloLinks == null) {
            if (other.sloLinks != null)
                return false;
        } else if (!sloLinks.equals(other.sloLinks))
            return false;
        // Set equality depends only on the elements, not on the order they were added.
        if (capabilities == null) {
            if (other.capabilities != null)
                return false;
        } else if (!capabilities.equals(other.capabilities))
            return false;
        return true;
    }

}
