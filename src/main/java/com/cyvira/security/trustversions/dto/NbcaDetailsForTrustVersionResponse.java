/*
 * Carries one trust version as a JSON:API resource whose id is the trust version string, with its
 * CA details attached as the cyviraCADetails relationship and links for that relationship. The
 * details endpoint gets it from the service and then hands it to the resource assembler, which
 * fills the relationships named by the include parameter. The operation is kept as a raw integer
 * and is turned into a TrustVersionOperation only when read, and createdDateTime is written out as
 * a formatted string.
 */
package com.cyvira.security.trustversions.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.StringIdHandler;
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
 * DTO for trustversion which has list of cacertlist response DTO as relationship.
 */
@Type(value = "trustVersion", path = "/cyvira/security/trust-versions/{id}")
public class NbcaDetailsForTrustVersionResponse extends CyviRaResource {
    /**
     * StringIdHandler makes the trust version string itself the resource id in the serialized
     * document.
     */
    @Id(StringIdHandler.class)
    private String trustVersion;
    @Relationship("cyviraCADetails")
    private List<NbcaGetCAResponseDto> cacertList;

    /**
     * Stored as the raw id: setOperation takes the integer, and getOperation maps it through
     * TrustVersionOperation.fromOperationId on every call.
     */
    private Integer operation;

    /**
     * An ISO-8601 style pattern with milliseconds and a zone offset, in which the XXX part prints
     * Z for a zero offset and +hh:mm otherwise.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = DATE_PATTERN)
    private Date createdDateTime;

    /**
     * Sets the relationship list under a name that differs from the getCacertList getter.
     */
    public void setCAResponseDto(List<NbcaGetCAResponseDto> caResponseDto) {
        this.cacertList = caResponseDto;
    }

    public List<NbcaGetCAResponseDto> getCacertList() {
        return cacertList;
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

    /**
     *
     * @param trustVersion trust version identifier
     * @param cacertList CA details related to the trust version
     * @param caLinks relationship links for the CA details
     */
    public NbcaDetailsForTrustVersionResponse(String trustVersion, List<NbcaGetCAResponseDto> cacertList, Links caLinks){
        // Leaves operation and createdDateTime null, so callers must set them through their
        // setters when they are needed.
        this.trustVersion = trustVersion;
        this.cacertList = cacertList;
        this.caCertFingerprintLinks = caLinks;
    }

    public NbcaDetailsForTrustVersionResponse(){
        super();
    }

    @Override
    public String toString() {
        return "NbcaDetailsForTrustVersionResponseDto [trustVersion=" + trustVersion
                + ", cacertList=" + cacertList
                + ", caCertFingerprintLinks=" + caCertFingerprintLinks;
    }
}
