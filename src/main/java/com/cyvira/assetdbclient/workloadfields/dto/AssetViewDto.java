/*
 * Carries one JSON:API resource of type "view" that lists the field descriptions a workload
 * exposes in one view.
 */
package com.cyvira.assetdbclient.workloadfields.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@Type("view")
public class AssetViewDto extends CyviRaResource {

    @Id
    @JsonProperty
    private String id;

    @JsonProperty
    private String workload;

    @JsonProperty
    private String view;

    @JsonProperty
    private List<FieldDescription> fieldDescriptions;

    public AssetViewDto(String workload, String view, List<FieldDescription> fieldDescriptions) {
        // The id joins both names, e.g. workload "vm" and view "display" give
        // "vm_Described_By_display", so each workload and view pair gets its own id.
        this.id = workload + "_Described_By_" + view;
        this.workload = workload;
        this.view = view;
        this.fieldDescriptions = fieldDescriptions;
    }
}
