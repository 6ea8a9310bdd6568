/*
 * Pairs a web root certificate string with a CACertDetails object in a plain mutable bean. Both
 * fields stay null until they are set.
 */
package com.cyvira.security.certificate.beans;

public class WebRootCertDetailsWrapper {

    private String webRootCert;
    private CACertDetails webRootCertDetails;

    public String getWebRootCert() {
        return webRootCert;
    }

    public void setWebRootCert(String webRootCert) {
        this.webRootCert = webRootCert;
    }

    public CACertDetails getWebRootCertDetails() {
        return webRootCertDetails;
    }

    public void setWebRootCertDetails(CACertDetails webRootCertDetails) {
        this.webRootCertDetails = webRootCertDetails;
    }

    /**
     * Prints the whole certificate string and uses CACertDetails.toString for the details.
     */
    @Override
    public String toString() {
        return "WebRootCertDetailsWrapper [webRootCert=" + webRootCert
                + ", webRootCertDetails=" + webRootCertDetails + "]";
    }



}
