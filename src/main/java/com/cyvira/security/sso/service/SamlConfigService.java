package com.cyvira.security.sso.service;

import com.cyvira.security.exception.SamlCertConfigException;
import com.cyvira.security.exception.SamlCertExistsException;

/**
 * Entry point for setting up and removing the SAML certificate and its keystore.
 */
public interface SamlConfigService {

    /**
     * Configure SAML certificate and generate SAML keystore from NBCA.
     * 
     * @param samlCertConfigOpsType the operation to be performed
     * @throws SamlCertConfigException
     * @throws SamlCertExistsException
     */
    void configureSamlCertAndKeyStore(SamlCertConfigOpsType samlCertConfigOpsType)
            throws SamlCertConfigException, SamlCertExistsException;

    /**
     * Runs the delete CLI options for the given operation type and audits the result as DELETE.
     */
    void deleteSamlCertAndKeyStore(SamlCertConfigOpsType samlCertConfigOpsType) throws SamlCertConfigException;
}
