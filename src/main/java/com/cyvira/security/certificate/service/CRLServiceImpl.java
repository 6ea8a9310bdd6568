/*
 * Serves a certificate revocation list as DER bytes. It asks the injected factory for a manager,
 * optionally forcing generation, and reads that manager's DER output. A null result becomes a
 * CRLPkixUnavailableException with code 5982.
 */
package com.cyvira.security.certificate.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.crl.CRLManager;
import com.cyvira.security.certificate.crl.CRLManagerFactory;
import com.cyvira.security.certificate.crl.exception.CRLPkixUnavailableException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * CRL Service implementation.
 */

@Service
public class CRLServiceImpl implements CRLService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateServiceImpl.class);

    @Autowired
    private CRLManagerFactory crlManagerFactory;

    private CRLManager crlManager;

    @Override
    public byte[] getCRL(final boolean forceGeneration) throws CRLPkixUnavailableException {
        crlManager = crlManagerFactory.getCrlManager(forceGeneration);

        byte[] crl = crlManager.getCrlDer();

        // A null DER result is the only failure this method checks. It is logged at debug level
        // and reported as unavailable, never returned to the caller.
        if (crl == null) {
            LOGGER.debug("Exiting with ERROR, status 503.  Unable to retrieve CRL");
            throw new CRLPkixUnavailableException(5982);
        }
        return crl;
    }
}
