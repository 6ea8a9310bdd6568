/*
 * Wraps a list of last-backup statuses as one JSON:API resource of the ASSET_LASTBACKUP_STATUSES
 * type, presumably for sending many status updates together.
 */
package com.cyvira.assetservice.assetdbmodel.dto;

import static com.cyvira.assetservice.assetdbmodel.dto.AssetResourceType.ASSET_LASTBACKUP_STATUSES;

import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusDto;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * NON_NULL leaves null fields out of the JSON output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type(value = ASSET_LASTBACKUP_STATUSES, path = "/asset-lastbackupstatuses")
public class AssetLastBackupStatusListDto extends CyviRaResource {

    /**
     * An integer id, read through IntegerIdHandler, that is also ignored by plain Jackson binding.
     */
    @JsonIgnore
    @Id(IntegerIdHandler.class)
    private Integer id;

    @NotEmpty
    @Valid
    @JsonProperty("statuses")
    private List<AssetLastBackupStatusDto> statuses = new ArrayList<>();

    public Integer getId() {
        return this.id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public List<AssetLastBackupStatusDto> getStatuses() {
        return this.statuses;
    }

    public void setStatuses(final List<AssetLastBackupStatusDto> statuses) {
        this.statuses = statuses;
    }
}
