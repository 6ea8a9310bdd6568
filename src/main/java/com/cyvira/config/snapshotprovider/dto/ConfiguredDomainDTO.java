package com.cyvira.config.snapshotprovider.dto;

import com.cyvira.nbenums.domain.enums.SupportedCloudDomainType;

import lombok.Getter;
import lombok.Setter;

/**
 * A configured cloud domain read from the snapshot server: the parent (for Azure the tenant) and
 * the child (the subscription) it holds.
 */
@Getter
@Setter
public class ConfiguredDomainDTO {
	/**
	 * The kind of cloud domain, which tells how parentId and childId are read.
	 */
	private SupportedCloudDomainType type;
	private String parentId;
	private String childId;
	private String childName;
	private DomainsAttributesDTO domainAttributes;
}
