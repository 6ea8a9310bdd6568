/*
 * JSON:API resource summarizing a CA migration: the fingerprint is the resource id, alongside the
 * migration status and the active CA certificate as a string. The only constructor takes all three
 * values, so the class has no no-argument constructor. Its @Type path resolves to
 * "/cyvira/security/certificate-authorities/{id}".
 */
package com.cyvira.security.certificateauthorities.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.certificate.util.NbcaMigrationStatus;
import com.cyvira.security.certificateauthorities.common.NbcaConstants;

import javax.validation.constraints.NotNull;

@Type(value = NbcaDtoResourceType.NBCA_GET_NBCA_MIGRATION_SUMMARY_RESPONSE_TYPE,
        path = NbcaConstants.NBCA_URI_PATH_FULL + "/{id}")
public class NbcaMigrationSummaryResponseDto extends CyviRaResource {

    @Id
    private String fingerprint;

    @NotNull
    private NbcaMigrationStatus caMigrationStatus;

    @NotNull
    private String activeCaCert;

    public NbcaMigrationSummaryResponseDto(String fingerprint, NbcaMigrationStatus caMigrationStatus,
            String activeCaCert) {
        super();
        this.fingerprint = fingerprint;
        this.caMigrationStatus = caMigrationStatus;
        this.activeCaCert = activeCaCert;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public NbcaMigrationStatus getCaMigrationStatus() {
        return caMigrationStatus;
    }

    public void setCaMigrationStatus(NbcaMigrationStatus caMigrationStatus) {
        this.caMigrationStatus = caMigrationStatus;
    }

    public String getActiveCaCert() {
        return activeCaCert;
    }

    public void setActiveCaCert(String activeCaCert) {
        this.activeCaCert = activeCaCert;
    }

    /**
     * The output includes the full activeCaCert value, so any log line printing this object
     * carries that whole string.
     */
    @Override
    public String toString() {
        return "NbcaMigrationSummaryResponseDto [fingerprint=" + fingerprint + ", caMigrationStatus="
                + caMigrationStatus + ", activeCaCert=" + activeCaCert + "]";
    }
}
