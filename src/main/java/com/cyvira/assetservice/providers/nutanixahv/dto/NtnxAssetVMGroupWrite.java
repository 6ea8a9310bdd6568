/*
 * Carries the create and update payload of an AHV VM group as a BaseAsset. Jackson binds the JSON
 * onto the fields and skips unknown properties. Bean validation checks the size limits and the
 * required common attributes, including their nested constraints. The id, description, filter and
 * asset type are exposed to the filter; the servers, serialization settings and sorted attributes
 * are not.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import java.util.Map;
import java.util.Set;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Create and update payload for an AHV VM group: its filter, the AHV clusters (servers) it
 * spans and its common attributes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NtnxAssetVMGroupWrite extends BaseAsset {

    /**
     * No size or null constraint, so the id may be absent.
     */
    @EnableNBFilter
    private String id;
    @EnableNBFilter
    @Size(max = 1024)
    private String description;
    /**
     * At most 4096 characters when present; null passes.
     */
    @EnableNBFilter
    @Size(max = 4096)
    private String oDataQueryFilter;
    /**
     * When present, it must have 1 to 128 characters: an empty string fails, but null passes.
     */
    @EnableNBFilter
    @Size(min = 1, max = 128)
    private String assetType;
    /**
     * A set, so a server listed twice in the request is kept once. It has no constraint, so null
     * or empty passes.
     */
    private Set<String> servers;
    @NotNull
    @Valid
    @JsonProperty("commonAssetAttributes")
    private CommonAssetAttributesWriteDto commonAssetAttributes;
    @JsonIgnore
    private SerializationSettings serializationSettings;
    /**
     * Kept out of JSON and returned by sortedAttributes().
     */
    @JsonIgnore
    private Map<String, Object> sortedAttributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getoDataQueryFilter() {
        return oDataQueryFilter;
    }

    public void setoDataQueryFilter(String oDataQueryFilter) {
        this.oDataQueryFilter = oDataQueryFilter;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public Set<String> getServers() {
        return servers;
    }

    public void setServers(Set<String> servers) {
        this.servers = servers;
    }

    public CommonAssetAttributesWriteDto getCommonAssetAttributes() {
        return commonAssetAttributes;
    }

    public void setCommonAssetAttributes(CommonAssetAttributesWriteDto commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }

    /**
     * Ignored on the getter as well, so the settings never appear in serialized output.
     */
    @Override
    @JsonIgnore
    public SerializationSettings getSerializationSettings() {
        return serializationSettings;
    }

    @Override
    public void setSerializationSettings(SerializationSettings settings) {
        this.serializationSettings = settings;
    }

    @Override
    public Map<String, Object> sortedAttributes() {
        // Returns the held map itself, with no copying or sorting here.
        return sortedAttributes;
    }
}
