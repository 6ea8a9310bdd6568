package com.cyvira.security.certificate.crl;

/**
 * Contract for CRL creation.
 * It does not define how the creation or its internals, therefore does not assume any caching strategies.
 */
public interface CRLFactory
{
	/**
	 * Generates the CRL for current revoke certificate data.
	 * 
	 * @return CRLData containing PEM and DER value of CRL
	 */
	CrlData generate();
}
