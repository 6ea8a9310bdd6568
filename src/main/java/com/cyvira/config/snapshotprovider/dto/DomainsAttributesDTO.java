package com.cyvira.config.snapshotprovider.dto;

/**
 * This is the abstract base for the "domain" payload of ConfiguredDomainResourceDTO.
 */
public abstract class DomainsAttributesDTO {

	public DomainsAttributesDTO() {
		// This is Intentional
	}
}
