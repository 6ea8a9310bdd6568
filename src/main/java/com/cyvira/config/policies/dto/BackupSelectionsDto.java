/*
 * A JSON:API resource of type backupSelection holding the selection lists for a policy. The id is
 * hidden from ordinary Jackson output and is handled as the resource id through @Id with
 * IntegerIdHandler. Null fields are left out of the output. equals and hashCode compare only the
 * selections list, so objects with different ids or NAS lists can still be equal.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "selections",
    "nasIncludeSelections",
    "vmwareIntelligentClientSelections"
})
@Type("backupSelection")
public class BackupSelectionsDto extends CyviRaResource {

    @JsonIgnore
    @Id(IntegerIdHandler.class)
    private Integer id;
    // The JSON key is "selections", not the field name.
    @JsonProperty("selections")
    private List<String> backupSelections;
    @JsonProperty("nasIncludeSelections")
    private List<NASIncludeSelections> nasIncludeSelections;
    // NON_EMPTY here also drops an empty list, which the class-level NON_NULL rule would still
    // write.
    @JsonProperty("vmwareIntelligentClientSelections")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<String> vmwareIntelligentClientSelections;
    // These two flags have no explicit key, so their property names come from their getter names.
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private Boolean vmwareIntelligentClientSelectionComplex;
    private Boolean vmwareIntelligentClientsConversionError;

    /**
     *
     * @return The backup selections
     */
    @JsonProperty("selections")
    public List<String> getBackupSelections() {
        return backupSelections;
    }

    @JsonProperty("selections")
    public void setBackupSelections(final List<String> backupSelections) {
        this.backupSelections = backupSelections;
    }

    public List<NASIncludeSelections> getNasIncludeSelections() {
        return nasIncludeSelections;
    }

    public void setNasIncludeSelections(final List<NASIncludeSelections> nasIncludeSelections) {
        this.nasIncludeSelections = nasIncludeSelections;
    }

    public List<String> getVmwareIntelligentClientSelections() {
        return vmwareIntelligentClientSelections;
    }

    public void setVmwareIntelligentClientSelections(final List<String> selections) {
        this.vmwareIntelligentClientSelections = selections;
    }

    
    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(final Integer id) {
        this.id = id;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final BackupSelectionsDto that = (BackupSelectionsDto) o;

        // Null-safe comparison: two objects whose selections are both null are equal.
        return backupSelections != null ? backupSelections.equals(that.backupSelections) : that.backupSelections == null;

    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, and gives 0 for null, so equal objects always
        // share a hash code.
        return backupSelections != null ? backupSelections.hashCode() : 0;
    }

    public Boolean getVmwareIntelligentClientsConversionError() {
        return vmwareIntelligentClientsConversionError;
    }

    public void setVmwareIntelligentClientsConversionError(Boolean vmwareIntelligentClientsConversionError) {
        this.vmwareIntelligentClientsConversionError = vmwareIntelligentClientsConversionError;
    }

    public Boolean getVmwareIntelligentClientSelectionComplex() {
        return vmwareIntelligentClientSelectionComplex;
    }

    public void setVmwareIntelligentClientSelectionComplex(Boolean input) {
        this.vmwareIntelligentClientSelectionComplex = input;
    }
}
