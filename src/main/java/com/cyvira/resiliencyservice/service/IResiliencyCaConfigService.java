package com.cyvira.resiliencyservice.service;

/**
 * <p>This interface provides methods to load the ECA certificates.
 */
public interface IResiliencyCaConfigService {
	/**
	 * <p>This method loads the certificates found in the files named by the Eca Truststore Path bpconfig setting
	 * and stores them in the truststore.
	 */
	void loadCertificatesFromEcaTruststorePath();
}
