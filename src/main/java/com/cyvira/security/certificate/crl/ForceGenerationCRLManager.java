/*
 * Wraps the default CRL manager so that each CRL read regenerates the CRL first, while execute and
 * onRevoke pass straight through.
 */
package com.cyvira.security.certificate.crl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("forceGenerationCrlManager")
public class ForceGenerationCRLManager implements CRLManager
{
    @Autowired
    CRLManager defaultCrlManager;

    @Override
    public void execute()
    {
        defaultCrlManager.execute();
    }

    @Override
    public byte[] getCrlDer()
    {
        ((DefaultCRLManager)defaultCrlManager).generateCrl();
        // The cast above requires the injected bean to be a DefaultCRLManager. After its
        // synchronized regeneration, this returns the new CRL, or on failure the previous one or
        // null.
        return defaultCrlManager.getCrlDer();
    }

	@Override
	public String getCrlPem()
	{
		((DefaultCRLManager)defaultCrlManager).generateCrl();
        return defaultCrlManager.getCrlPem();
	}

    @Override
    public void onRevoke()
    {
    	defaultCrlManager.onRevoke();
    }

  
}
