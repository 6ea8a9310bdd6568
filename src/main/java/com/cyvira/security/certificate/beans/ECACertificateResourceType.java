/*
 * Holds the JSON:API type names for external certificate responses and reset requests; the private
 * constructor keeps the class from being instantiated.
 */
package com.cyvira.security.certificate.beans;

public class ECACertificateResourceType {

	public static final String ECA_CERT_RESPONSE_TYPE = "externalCertificateResponse";

	public static final String ECA_CERT_RESET_REQUEST_TYPE = "externalCertificateRequest";

	private ECACertificateResourceType() {
		// Hide the default one
	}

}
