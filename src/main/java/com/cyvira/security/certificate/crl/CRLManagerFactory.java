/*
 * Chooses between two CRLManager beans. Spring matches each field to the bean with the same name.
 */
package com.cyvira.security.certificate.crl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CRLManagerFactory
{
    @Autowired
    CRLManager defaultCrlManager;
    @Autowired
    CRLManager forceGenerationCrlManager;

    public CRLManager getCrlManager(boolean forceGeneration)
    {
        // True returns the manager that regenerates the CRL on every read.
        if (forceGeneration)
        {

            return forceGenerationCrlManager;
        }
        return defaultCrlManager;
    }
}
