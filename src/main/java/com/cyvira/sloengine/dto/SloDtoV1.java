/*
 * The same plan as the version-1 resource type. It has no policy relationship or workload type,
 * has an isSnapshotStorageOnly flag instead, and holds version-1 schedules. The name and the
 * schedules keep the same non-empty validation.
 */
package com.cyvira.sloengine.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.sloengine.constants.SloConstants;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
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
 * A protection plan (SLO) as version 1 of the API shows it.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type(SloResourceType.SLO_TYPE)
public class SloDtoV1 extends CyviRaResource {
    private SortedSet<String> capabilities;

    private String description;

    @Id
    private String id;

    private Boolean isSnapshotStorageOnly;

    @NotNull
    @Size(min = 1)
    private String name;

    @Valid
    @NotNull
    @Size(min = 1)
    private List<ScheduleDtoV1> schedules;

    /**
     * Defaults to LASSEN_VERSION rather than the newest version when unset.
     */
    private Integer sloVersion = SloConstants.LASSEN_VERSION;

    /**
     * A primitive long, so it is always written and is 0 when unset.
     */
    private long subscriptionCount;
}
