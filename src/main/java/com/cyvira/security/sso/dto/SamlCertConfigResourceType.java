package com.cyvira.security.sso.dto;

/**
 * Resource type for the SAML certificate configuration request and response objects.
 *
 */
public class SamlCertConfigResourceType {

    public static final String NBCA_CONFIG_SAML_CERT_TYPE = "NBCAConfiguredSamlCertificate";
    public static final String ECA_CONFIG_SAML_CERT_TYPE = "ECAConfiguredSamlCertificate";
    public static final String EXTERNAL_SAML_CERT_TYPE = "externalSamlCertificate";
}
