package com.cyvira.security.common;

/**
 * This class defines the various certificate types which can be configured for webservices
 * 0 : TOMCAT_CERT
 * 1 : NBWEBSVCUSER_CERT
 */
public enum WebServiceCertType {
    /**
     * toInt values run 0 to 3 in declaration order; they need not follow ordinal() if entries are
     * reordered.
     */
    TOMCAT_CERT(0),
    NBWEBSVCUSER_CERT(1),
    NBAC_CERT(2),
    SAML_CERT(3);

    private WebServiceCertType(final int certType){
        this.certType = certType;
    }

    private final int certType;

    public int toInt() {
        return certType;
    }

}
