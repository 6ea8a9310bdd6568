/*
 * JSON:API response for starting a CA migration, built from an X509CertificateData and an
 * NbcaState. setCertDetails replaces nbcaCertDetails with a new object filled from the
 * certificate. It also sets the resource id from the certificate fingerprint. Both fingerprints
 * and the id pass through byteArrayToHexString, so the id and the fingerprint field carry the same
 * colon-separated upper-case text. Unless the plain setters are used, setCertDetails must run
 * before serialization for the id and the @NotNull field to be filled.
 */
package com.cyvira.security.certificateauthorities.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.certificate.dao.table.CertificateInfo;
import com.cyvira.security.certificate.util.NbcaState;
import com.cyvira.security.certificate.util.X509CertificateData;
import com.cyvira.security.certificateauthorities.common.NbcaConstants;

import java.util.Date;

import javax.validation.constraints.NotNull;

@Type(value = NbcaDtoResourceType.NBCA_INITIATE_CA_MIGRATION_RESPONSE_TYPE, path = NbcaConstants.NBCA_URI_PATH_FULL  + "/{id}")
public class NbcaInitiateCAMigrationResponseDto extends CyviRaResource {

    @Id
    private String identity;

    @NotNull
    private NbcaCertDetails nbcaCertDetails;

    public String getIdentity() {
        return identity;
    }
    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public NbcaCertDetails getNbcaCertDetails() {
        return nbcaCertDetails;
    }

    public void setNbcaCertDetails(NbcaCertDetails nbcaCertDetails) {
        this.nbcaCertDetails = nbcaCertDetails;
    }

    /**
     * Takes a hex String, not bytes. It upper-cases the string and puts a colon after every second
     * character except the last: "a1b2c3" becomes "A1:B2:C3", and odd-length "abc" becomes "AB:C".
     * A null argument throws NullPointerException at toUpperCase.
     */
    private String byteArrayToHexString(final String unformattedString) {
        String resultTemp = new String(unformattedString.toUpperCase());
        //insert colon every other character
        final int requiredLength = resultTemp.length() + (resultTemp.length()/2);
        final StringBuilder prettyHash = new StringBuilder(requiredLength);
        for(int counter = 0; counter < resultTemp.length() ; counter++) {
            prettyHash.append(resultTemp.substring(counter,counter+1));
            if((0 != counter) && ((counter+1)%2 == 0) && (counter != (resultTemp.length()-1))) {
                prettyHash.append(":");
            }
        }
        return new String(prettyHash);
    }

    public void setCertDetails(X509CertificateData x509cert, NbcaState caState) {

        nbcaCertDetails = new NbcaCertDetails();
        nbcaCertDetails.setFingerprint(byteArrayToHexString(x509cert.getFingerprint()));
        nbcaCertDetails.setSha256Fingerprint(byteArrayToHexString(x509cert.getSha256Fingerprint()));
        // CertificateInfo converts the long serial number to hex. notBefore and notAfter are
        // wrapped with the Date(long) constructor, which treats them as epoch milliseconds.
        nbcaCertDetails.setSerialNumber(CertificateInfo.getHexStringFromLong(x509cert.getSerialNumber()));
        nbcaCertDetails.setNotBefore(new Date(x509cert.getNotBefore()));
        nbcaCertDetails.setNotAfter(new Date(x509cert.getNotAfter()));
        nbcaCertDetails.setSubjectName(x509cert.getSubjectName());
        nbcaCertDetails.setSubjectCN(x509cert.getSubjectCN());
        nbcaCertDetails.setSubjectOU(x509cert.getSubjectOU());
        nbcaCertDetails.setState(caState);
        nbcaCertDetails.setKeySize(x509cert.getKeySize());
        // The id is recomputed from the same fingerprint rather than read back from
        // nbcaCertDetails, and yields the same string.
        setIdentity(byteArrayToHexString(x509cert.getFingerprint()));
    }

    @Override
    public String toString() {
        return "NbcaInitiateCAMigrationResponseDto [caCertDetails=" + nbcaCertDetails + "]";
    }

}
