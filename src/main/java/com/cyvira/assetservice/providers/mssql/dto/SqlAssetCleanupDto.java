package com.cyvira.assetservice.providers.mssql.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * JSON:API answer of the cleanup-assets query: the state of the cleanup (IN_PROGRESS,
 * SUCCESS, FAILED) and a message on its progress. The cleanup updates it in place as it runs.
 */
@Type("mssqlInstanceCleanup")
public class SqlAssetCleanupDto extends CyviRaResource {

    /**
     * JSON:API needs a resource id; every instance carries "1" unless setId changes it.
     */
    @Id
    private String id = "1";
    private String status;
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The only constructor takes both fields; there is no no-argument one.
     */
    public SqlAssetCleanupDto(String status, String message) {
        this.status = status;
        this.message = message;
    }
}
