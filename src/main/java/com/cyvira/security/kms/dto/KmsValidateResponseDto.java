/*
 * Carries the result of validating a key management service configuration as a JSON:API resource
 * of type validationResponseKms. The configuration under test is kept as kmsInfo, and the TLS
 * connection, key listing, key get, get-attributes and set-attribute results sit beside a list of
 * certificate health checks. setValidateResponseJson fills every result field from one
 * ValidateResponseJson, while id and kmsConfig are set separately through their setters. Jackson
 * writes the fields in the order given by the class annotation, using the JSON names rather than
 * the Java field names.
 */
package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.kmip.dto.ConnectionStatus;
import com.cyvira.kmip.dto.HealthCheckStatus;
import com.cyvira.kmip.dto.KeyGetAttributesStatus;
import com.cyvira.kmip.dto.KeyGetStatus;
import com.cyvira.kmip.dto.KeyListingStatus;
import com.cyvira.kmip.dto.KeySetAttributeStatus;
import com.cyvira.kmip.dto.ValidateResponseJson;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

@JsonPropertyOrder({"kmsInfo", "certificateHealthCheckStatus", "connectionStatus", "listKeyStatus", "getKeyStatus",
    "getKeyAttributesStatus", "setKeyAttributeStatus"})
@Type(value = "validationResponseKms", path = "/cyvira/security/key-management-services/{id}/validate")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class KmsValidateResponseDto extends CyviRaResource {

    // Identifies this resource in the JSON:API document and is stored as a plain string.
    @Id(StringIdHandler.class)
    private String id;

    // Serialized under the name kmsInfo rather than kmsConfig.
    @JsonProperty("kmsInfo")
    private KmsConfigRequestDto kmsConfig;

    @JsonProperty("connectionStatus")
    @JsonPropertyDescription("Indicates the status of TLS connection with E-KMS server")
    private ConnectionStatus connectionStatus;

    @JsonProperty("listKeyStatus")
    @JsonPropertyDescription("Indicates the status of CyviRa key listing operation")
    private KeyListingStatus keyListingStatus;

    @JsonProperty("getKeyStatus")
    @JsonPropertyDescription("Indicates whether CyviRa any key get operation is successful or not")
    private KeyGetStatus keyGetStatus;

    @JsonProperty("getKeyAttributesStatus")
    @JsonPropertyDescription("Indicates the status of key get attribute operation")
    private KeyGetAttributesStatus keyGetAttributesStatus;

    @JsonProperty("setKeyAttributeStatus")
    @JsonPropertyDescription("Indicates the status of key set attribute operation")
    private KeySetAttributeStatus keySetAttributeStatus;

    // Holds one entry per health check reported by the validation; it is built by
    // setValidateResponseJson and omitted from the output when empty.
    @JsonProperty("certificateHealthCheckStatus")
    private List<CertificateHealthCheckStatus> certificateHealthCheckStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public KeyListingStatus getKeyListingStatus() {
        return keyListingStatus;
    }

    public void setKeyListingStatus(KeyListingStatus keyListingStatus) {
        this.keyListingStatus = keyListingStatus;
    }

    public KeyGetStatus getKeyGetStatus() {
        return keyGetStatus;
    }

    public void setKeyGetStatus(KeyGetStatus keyGetStatus) {
        this.keyGetStatus = keyGetStatus;
    }

    public KeyGetAttributesStatus getKeyGetAttributesStatus() {
        return keyGetAttributesStatus;
    }

    public void setKeyGetAttributesStatus(KeyGetAttributesStatus keyGetAttributesStatus) {
        this.keyGetAttributesStatus = keyGetAttributesStatus;
    }

    public KeySetAttributeStatus getKeySetAttributeStatus() {
        return keySetAttributeStatus;
    }

    public void setKeySetAttributeStatus(KeySetAttributeStatus keySetAttributeStatus) {
        this.keySetAttributeStatus = keySetAttributeStatus;
    }

    public KmsConfigRequestDto getKmsConfig() {
        return kmsConfig;
    }

    public void setKmsConfig(KmsConfigRequestDto kmsConfig) {
        this.kmsConfig = kmsConfig;
    }

    public List<CertificateHealthCheckStatus> getCertificateHealthCheckStatus() {
        return certificateHealthCheckStatus;
    }

    public void setCertificateHealthCheckStatus(List<CertificateHealthCheckStatus> certificateHealthCheckStatus) {
        this.certificateHealthCheckStatus = certificateHealthCheckStatus;
    }

    // Lists every field, including the nested configuration and the certificate list, through
    // their own string forms.
    @Override
    public String toString() {
        return String.format(
            "KmsValidateResponseDto [id=%s, kmsConfig=%s, connectionStatus=%s, keyListingStatus=%s, keyGetStatus=%s, "
                + "keyGetAttributesStatus=%s, keySetAttributeStatus=%s, certificateHealthCheckStatus=%s]",
            id, kmsConfig, connectionStatus, keyListingStatus, keyGetStatus, keyGetAttributesStatus,
            keySetAttributeStatus, certificateHealthCheckStatus);
    }

    // Copies the five status objects by reference and rebuilds the certificate list, replacing any
    // earlier list; id and kmsConfig are left as they were.
    public void setValidateResponseJson(ValidateResponseJson validateResponse) {
        this.keySetAttributeStatus = validateResponse.getKeySetAttributeStatus();
        this.keyGetAttributesStatus = validateResponse.getKeyGetAttributesStatus();
        this.keyGetStatus = validateResponse.getKeyGetStatus();
        this.connectionStatus = validateResponse.getConnectionStatus();
        this.keyListingStatus = validateResponse.getKeyListingStatus();
        // Each HealthCheckStatus is wrapped in its own CertificateHealthCheckStatus, keeping the
        // input order, so three input entries give a three-entry list. The input list must not be
        // null, since the loop iterates it directly; an empty one yields an empty list, which
        // NON_EMPTY then leaves out of the JSON.
        List<CertificateHealthCheckStatus> certificateCheckStatus = new ArrayList<>();
        for (HealthCheckStatus healthCheckStatus : validateResponse.getHealthCheckStatus()) {
            CertificateHealthCheckStatus healthCheck = new CertificateHealthCheckStatus(healthCheckStatus);
            certificateCheckStatus.add(healthCheck);
        }
        this.certificateHealthCheckStatus = certificateCheckStatus;
    }

}
