package com.cyvira.security.certificate.beans;

import java.util.Arrays;

public class NBCACertDto extends CACertDtoBase {

    private String trustVersion;
    private NBCACertDetailsWrapper[] nbcaCertificateData;
    /**
     * get TrustVersion
     * @return the trustVersion
     */
    public String getTrustVersion() {
        return trustVersion;
    }
    /**
     * set trustVersion
     * @param trustVersion the trustVersion to set
     */
    public void setTrustVersion(String trustVersion) {
        this.trustVersion = trustVersion;
    }
    /**
     * Get nbca Certificate
     * @return the nbcaCertificateData
     */
    public NBCACertDetailsWrapper[] getNbcaCertificateData() {

        // Returns a shallow copy, so the array cannot be altered but its wrapper elements are
        // shared. Returns null if no data was ever set.
        if (nbcaCertificateData != null) {
            return nbcaCertificateData.clone();
        } else {

            return null;
        }
    }
    /**
     * Set nbca Certificate Data
     * @param caCert the nbcaCertificateData to set
     */
    public void setNbcaCertificateData(NBCACertDetailsWrapper[] caCert) {
        // A null argument is ignored and keeps any earlier value rather than clearing it.
        if (null != caCert) {
            this.nbcaCertificateData = caCert.clone();
        }
    }
    @Override
    public String toString() {
        return "NBCACertDto [caCertificateData=" + Arrays.toString(nbcaCertificateData) + ", " + super.toString() + "]";
    }

}
