package com.cyvira.security.certificate.service;

import com.cyvira.security.certificate.crl.exception.CRLPkixUnavailableException;

/**
 * CRL Service interface declaration.
 */
public interface CRLService {

    /**
     * Get CRL.
     *
     * @param forceGeneration true if the CRL manager is to be obtained with forced generation
     * @return bytearray
     * @throws CRLPkixUnavailableException on failure
     */
    byte[] getCRL(final boolean forceGeneration) throws CRLPkixUnavailableException;
}
