/*
 * Enumerates SAML certificate truststore operations, each carrying a fixed integer id returned by
 * getId; ids run 0 to 3, then 5.
 */
package com.cyvira.security.sso.service;

public enum SamlCertConfigOpsType {
	CONFIG_CERT_TRUSTSTORE(0),
	CONFIG_CERT_TRUSTSTORE_FORCE(1),
	RENEW_CERT_TRUSTSTORE_FORCE(2),
	DELETE_CERT_TRUSTSTORE(3),
	COPY_SAML_TRUSTORE(5);

	private final int operationType;
	SamlCertConfigOpsType(int opsType) {
		operationType = opsType;
	}

	public int getId() {
		return operationType;
	}
}
