/*
 * Reports one pre-recovery check result as a JSON:API resource. Null fields are left out of the
 * output, and the five-argument constructor fills every field except storageDomainName.
 */
package com.cyvira.recovery.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.recovery.domain.PreRecoveryCheckResourceType;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * One result of a pre-recovery check: the check name, the resource it looked at, the result
 * (passed, failed, warning) and a description.
 */
@Type(PreRecoveryCheckResourceType.PRE_RECOVERY_CHECK_RESOURCE_TYPE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PreRecoveryCheckValidationItemResponseDto extends CyviRaResource {
    /**
     * A primitive int, so an unset id reads as 0 rather than missing; the JSON:API library uses it
     * as the resource id.
     */
    @Id
    private int id;
    private String name;
    private String resource;
    private String result;
    private String description;
    /**
     * Not set by the five-argument constructor, so it stays null and, under NON_NULL, is omitted
     * unless set.
     */
    private String storageDomainName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStorageDomainName() {
        return storageDomainName;
    }

    public void setStorageDomainName(String storageDomainName) {
        this.storageDomainName = storageDomainName;
    }

    /**
     * Creates an empty item to be filled through the setters, as deserialization needs.
     */
    public PreRecoveryCheckValidationItemResponseDto() {
    }

    /**
     * Fills the five common fields; storageDomainName must be set separately when needed.
     */
    public PreRecoveryCheckValidationItemResponseDto(int id, String name, String resource, String result, String description) {
        this.id = id;
        this.name = name;
        this.resource = resource;
        this.result = result;
        this.description = description;
    }
}
