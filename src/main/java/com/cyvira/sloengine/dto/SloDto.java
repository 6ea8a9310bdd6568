/*
 * JSON:API resource for a protection plan in the current API version, carrying its name,
 * schedules, capabilities and a policy relationship. Bean validation requires a non-empty name and
 * at least one schedule, and checks each schedule in turn.
 */
package com.cyvira.sloengine.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.sloengine.constants.SloConstants;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;
import java.util.SortedSet;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A protection plan (SLO) as the API shows it.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type(SloResourceType.SLO_TYPE_V3)
public class SloDto extends CyviRaResource {
    private Boolean allowSubscriptionEdit;

    private SortedSet<String> capabilities;

    private String description;

    @Id
    private String id;

    @NotNull
    @Size(min = 1)
    private String name;

    /**
     * Written as a JSON:API relationship to a policy resource whose id is the policy name;
     * policyLinks holds the links of that relationship.
     */
    @Relationship("policy")
    private PolicyNameDto policy;

    private JsonNode policyDefinition;

    @RelationshipLinks("policy")
    private Links policyLinks;

    private String policyPrefix;

    @Valid
    @NotNull
    @Size(min = 1)
    private List<ScheduleDto> schedules;

    /**
     * Defaults to the newest SLO version when the request does not set one.
     */
    private Integer sloVersion = SloConstants.CURRENT_MAX_VERSION;

    private Boolean subscribeAllowed;

    /**
     * A primitive long, so it reads as 0 when unset, and NON_NULL never drops it from the output.
     */
    private long subscriptionCount;

    private String workloadType;
}
