/*
 * Holds the JSON:API type names used by the enrollment and certificate entry resources; the
 * private constructor keeps the class from being instantiated.
 */
package com.cyvira.security.certificate.beans;

public class CertEnrollmentResourceType {

	public static final String CERT_ENROLLMENT_REQUEST_TYPE = "certificateEnrollmentRequest";

	public static final String CERT_ENROLLMENT_RESPONSE_TYPE = "certificateEnrollmentResponse";

	public static final String CERT_ENTRY_REQUEST = "certificateEntryRequest";

	public static final String CERT_ENTRY_RESPONSE = "certificateEntryResponse";

	private CertEnrollmentResourceType() {
		// Hide the default one
	}
}
