package com.cyvira.config.servers.dao;

import org.springframework.stereotype.Component;

/**
 * Module that manages the certificates of the web socket service endpoints.
 */
@Component("NBWSS")
public class NBWSSManageCertificate extends ManageCertificate {
	/**
	 * Uses a BCFKS truststore file named truststoreNBWSS.bcfks, like the MSDP one.
	 */
	NBWSSManageCertificate() {
		// This passes the truststore file name and the "bcfks" key store type to
		// ManageCertificate.
		super("truststoreNBWSS.bcfks", "bcfks");
	}
}
