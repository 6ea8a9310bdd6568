/*
 * JSON:API resource that answers the MSSQL assets-count query. AssetsCountDto holds the count, and
 * this class adds the required resource id.
 */
package com.cyvira.assetservice.providers.mssql.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.assetservice.api.dto.namedqueries.AssetsCountDto;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Resource type and path under which the count result is published.
 */
@Type(value = "mssqlAssetCount", path = "/asset-service/workloads/mssql/queries/assets-count")
public class SqlAssetCountDto extends AssetsCountDto {

    @Id
    @NotEmpty
    @Size(min = 1, max = 1024)
    private String id;

    /**
     * Constructs the data transfer object (DTO).
     */
    public SqlAssetCountDto(String id, long count) {
        // The count goes to the parent constructor. id is not checked here, because @NotEmpty and
        // @Size apply only when bean validation runs.
        super(count);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
