/*
 * JSON:API resource of type ahvAssetsCount on the AHV assets-count query path, adding a string id
 * to the count held by AssetsCountDto.
 */
package com.cyvira.assetservice.providers.nutanixahv.model;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.api.dto.namedqueries.AssetsCountDto;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

@Type(value = "ahvAssetsCount", path = "/asset-service/workloads/ahv/queries/assets-count")
public class NtnxAssetCount extends AssetsCountDto {
    /**
     * Serialized as the JSON:API id; validation requires 1 to 1024 characters.
     */
    @Id
    @NotEmpty
    @Size(min = 1, max = 1024)
    private String id;

    public NtnxAssetCount(final String id, final long count) {
        super(count);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }
}
