package com.cyvira.security.certificate.crl;

import com.cyvira.security.certificate.service.CertificateEventListener;

/**
 * Receives revocation events through CertificateEventListener so the cached CRL can be marked
 * stale.
 */
public interface CRLManager extends CertificateEventListener
{
	/**
	 * to update the CRL Data as per certificates' status
	 */
	void execute();
	/**
	 * 
	 * @return Return CRL as DER encoded byte array
	 */
	byte[] getCrlDer();

	/**
	 *
	 * @return Return CRL as PEM encoded String
	 */
	String getCrlPem();
}
