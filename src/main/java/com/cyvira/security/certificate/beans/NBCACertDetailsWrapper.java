package com.cyvira.security.certificate.beans;

/**
 * Holds one CA certificate together with its action and details.
 */
public class NBCACertDetailsWrapper {

    private String caCertAction;
    private String caCert;
    private CACertDetails caCertDetails;

    /**
     * CA certificate action
     * @return the caCertAction
     */
    public String getCaCertAction() {
        return caCertAction;
    }
    /**
     * Set CA certificate action
     * @param caCertAction the caCertAction to set
     */
    public void setCaCertAction(String caCertAction) {
        this.caCertAction = caCertAction;
    }
    /**
     * To get CA certificate
     * @return the caCert
     */
    public String getCaCert() {
        return caCert;
    }
    /**
     * @param caCert the caCert to set
     */
    public void setCaCert(String caCert) {
        this.caCert = caCert;
    }
    /**
     * To get CA certificate details
     * @return the caCertDetails
     */
    public CACertDetails getCaCertDetails() {
        return caCertDetails;
    }
    /**
     * To set CA certificate details
     * @param caCertDetails the caCertDetails to set
     */
    public void setCaCertDetails(CACertDetails caCertDetails) {
        this.caCertDetails = caCertDetails;
    }
    @Override
    public String toString() {
        return "NBCACertDetailsWrapper [caCert=" + caCert + ", caCertDetails=" + caCertDetails + "]";
    }

}
