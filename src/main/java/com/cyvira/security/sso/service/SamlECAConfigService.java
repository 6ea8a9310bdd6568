package com.cyvira.security.sso.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.security.exception.SamlCertConfigException;
import com.cyvira.security.exception.SamlCertExistsException;

/**
 * ECA Configuration service.
 */
public interface SamlECAConfigService {
    /**
     * Configure the SAML keystore either from the CyviRa ECA credentials
     * or from certificate and private key files provided by the user.
     *
     * @param  samlCertConfigDto  samlCertConfigDto
     * @throws SamlCertConfigException SamlCertConfigException
     * @throws SamlCertExistsException SamlCertExistsException
     * @throws InvalidInputException   InvalidInputException
     */
    void configureSAMLKeyStore(JsonNode samlCertConfigDto) throws SamlCertConfigException, SamlCertExistsException,
            InvalidInputException;

    /**
     * Delete the SAML keystore.
     *
     * @throws SamlCertConfigException SamlCertConfigException
     */
    void deleteSAMLKeyStore() throws SamlCertConfigException;
}
