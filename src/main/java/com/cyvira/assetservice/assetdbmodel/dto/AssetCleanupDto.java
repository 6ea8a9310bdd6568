/*
 * Describes a request to clean up a set of assets at a given time, carried as a JSON:API resource
 * of the ASSET_CLEANUP type and checked by bean validation.
 */
package com.cyvira.assetservice.assetdbmodel.dto;

import static com.cyvira.assetservice.assetdbmodel.dto.AssetResourceType.ASSET_CLEANUP;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

@Type(value = ASSET_CLEANUP, path = "/cleanup/{id}")
public class AssetCleanupDto extends CyviRaResource {

    @Id
    @JsonProperty("id")
    private String id;

    @NotNull
    @JsonProperty("cleanupTime")
    private Date cleanupTime;

    /**
     * NotEmpty rejects both a null set and an empty set whenever a validator runs.
     */
    @NotEmpty
    @JsonProperty("assetIds")
    private Set<String> assetIds;

    public String getId() {
        return id;
    }

    public void setId(String newId) {
        this.id = newId;
    }

    public Date getCleanupTime() {
        return cleanupTime;
    }

    public void setCleanupTime(Date cleanupTime) {
        this.cleanupTime = cleanupTime;
    }

    public Set<String> getAssetIds() {
        return assetIds;
    }

    public void setAssetIds(Set<String> assetIds) {
        this.assetIds = assetIds;
    }

}
