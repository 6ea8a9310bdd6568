/*
 * Describes one trust version in the list returned by the paged trust versions endpoint,
 * serialized under the JSON:API type trustVersionDetails. It follows the field layout of
 * NbcaDetailsForTrustVersionResponse: the operation is a raw integer mapped to a
 * TrustVersionOperation only when read, and createdDateTime is formatted. Unlike that class, it
 * exposes a plainly named setter for the CA list.
 */
package com.cyvira.security.trustversions.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.certificateauthorities.dto.NbcaGetCAResponseDto;
import com.cyvira.security.trustversions.util.TrustVersionOperation;

import java.util.Date;
import java.util.List;

/**
 * Trust versions DTO
 * It has List of NbcaGetCAResponseDto as relationship
 */
@Type(value = "trustVersionDetails", path = "/cyvira/security/trust-versions/{id}")
public class TrustVersionsResponseDto extends CyviRaResource {
    /**
     * The trust version string is the resource id of each entry in the list.
     */
    @Id
    private String trustVersion;
    private Integer operation;

    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = DATE_PATTERN)
    private Date createdDateTime;

    /**
     * Shares the "cyviraCADetails" relationship name with the details response, so both resolve
     * the same include value.
     */
    @Relationship("cyviraCADetails")
    private List<NbcaGetCAResponseDto> cacertList;


    public List<NbcaGetCAResponseDto> getCacertList() {
        return cacertList;
    }

    public void setCacertList(List<NbcaGetCAResponseDto> cacertList) {
        this.cacertList = cacertList;
    }

    @RelationshipLinks("cyviraCADetails")
    private Links caCertFingerprintLinks;

    public Links getCaCertFingerprintLinks() {
        return caCertFingerprintLinks;
    }

    public void setCaCertFingerprintLinks(Links caCertFingerprintLinks) {
        this.caCertFingerprintLinks = caCertFingerprintLinks;
    }

    public String getTrustVersion() {
        return trustVersion;
    }

    public void setTrustVersion(String trustVersion) {
        this.trustVersion = trustVersion;
    }
    /**
     * The integer stored by setOperation is converted on every read, so callers never see the raw
     * value through this getter.
     */
    public TrustVersionOperation getOperation() {
        return TrustVersionOperation.fromOperationId(this.operation);
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public Date getCreatedDateTime() {
        return this.createdDateTime;
    }

    @Override
    public String toString() {
        // Prints the raw operation integer rather than the mapped value, and leaves out the CA
        // list and its links.
        return "TrustVersionsResponseDto [trustVersion=" + trustVersion + " operation="+operation
                +"createdDateTime=" + createdDateTime +"]";

    }
}
