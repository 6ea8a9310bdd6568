package com.cyvira.sloengine.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Backup now request DTO class used for backup now to hold: selectionId and selectionType
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder(alphabetic = true)
@Type("backupNowRequest")
public class BackupNowRequestDto extends CyviRaResource {

    /**
     * Id
     */
    @JsonIgnore
    @Id(IntegerIdHandler.class)
    private Integer id;

    /**
     * The id must contain between 1 and 64 characters.
     */
    @NotNull
    @Size(min = 1, max = 64)
    private String selectionId;

    /**
     * Required; validation rejects the request when the type is missing.
     */
    @NotNull
    private SelectionType selectionType;

    /**
     * Returns the Id
     *
     * @return Id
     */
    public Integer getId() {
        return id;
    }

    /**
     * Sets the Id
     *
     * @param id the Id
     */
    public void setId(final Integer id) {
        this.id = id;
    }

    /**
     * Gets the selectionId to backup
     *
     * @return selectionId
     */
    public String getSelectionId() {
        return selectionId;
    }

    /**
     * Sets the selectionId to backup
     *
     * @param selectionId the selectionId
     */
    public void setSelectionId(final String selectionId) {
        this.selectionId = selectionId;
    }

    /**
     * Gets the selectionType to backup
     *
     * @return selectionType
     */
    public SelectionType getSelectionType() {
        return selectionType;
    }

    /**
     * Sets the selectionType to backup
     *
     * @param selectionType the selectionType
     */
    public void setSelectionType(final SelectionType selectionType) {
        this.selectionType = selectionType;
    }

}
