package com.cyvira.security.certificate.crl;

import org.apache.commons.lang3.Validate;

/**
 * Class containing the encoded Certificate Revocation List
 */
public class CrlData
{
	// PEM(privacy enhanced mail) encoded data.
	// Base64 encoded form of a DER format data.
	private String crlPem;
	
	// DER(Distinguished Encoding Rules) encoded byte data.
	private byte[] crlDer;

	public CrlData(String crlPem, byte[] crlDer)
	{
		// Both encodings are required; a half-filled CRL cannot be built.
		Validate.isTrue(crlPem != null, "PEM CRL cannot be null");
		Validate.isTrue(crlDer != null, "DER CRL cannot be null");
		this.crlPem = crlPem;
		// Copies the array so later changes by the caller do not alter the stored CRL.
		this.crlDer = crlDer.clone();
	}

	/**
	 * Gets the certificate revocation list in PEM encoded string
	 * @return PEM encoded string
	 */
	public String getCrlPem()
	{
		return crlPem;
	}

	/**
	 * Gets the certificate revocation list in DER encoded bytes
	 * @return DER encoded bytes
	 */
	public byte[] getCrlDer()
	{
		// Returns a copy each time so callers cannot alter the cached CRL.
		return crlDer.clone();
	}
}
