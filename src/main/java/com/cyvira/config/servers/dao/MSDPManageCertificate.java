package com.cyvira.config.servers.dao;

import org.springframework.stereotype.Component;

/**
 * 
 * Module that manages the MSDP server certificates.
 * 
 *
 */
@Component("MSDP")
public class MSDPManageCertificate extends ManageCertificate {
	/**
	 * Uses a BCFKS truststore file named truststoreMSDP.bcfks, so the matching security provider
	 * must be registered for the store to load.
	 */
	MSDPManageCertificate() {
		super("truststoreMSDP.bcfks", "bcfks");
	}
}
