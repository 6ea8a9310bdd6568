/*
 * Carries a certificate string for a named storage server as a JSON:API resource of type
 * saveMsdpWebServerCert, with the storage server as the id. Both fields must be non-blank on
 * validation. Empty fields are omitted from output, and unknown input fields are ignored.
 */
package com.cyvira.config.servers.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotBlank;

/**
 * Class related to REST resources for accessing a MSDP Web Server Certificate.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("saveMsdpWebServerCert")
public class MSDPWebServerCertDto extends CyviRaResource {
    @JsonProperty("certString")
    @NotBlank
    private String certString;

    @Id
    @NotBlank
    private String storageServer;

    /**
     * Plain setter calls with no trimming or checks; validation happens only when the annotations
     * are evaluated.
     */
    public MSDPWebServerCertDto(String storageServer, String certString) {
        this.setCertString(certString);
        this.setStorageServer(storageServer);
    }

    public MSDPWebServerCertDto() {
    }

    public String getCertString() {
        return certString;
    }

    public String getStorageServer() {
        return storageServer;
    }

    public void setCertString(String certString) {
        this.certString = certString;
    }

    public void setStorageServer(String storageServer) {
        this.storageServer = storageServer;
    }
}
