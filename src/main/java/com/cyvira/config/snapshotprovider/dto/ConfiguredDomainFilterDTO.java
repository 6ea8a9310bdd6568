package com.cyvira.config.snapshotprovider.dto;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

/**
 * The fields of a configured domain an OData filter on the domain list may name: the domain id and
 * its subscription id.
 */
public class ConfiguredDomainFilterDTO {

	/**
	 * Marks a field an OData filter may name; unmarked fields cannot be filtered on.
	 */
	@EnableNBFilter
	private String id;

	@EnableNBFilter
	private String subscriptionId;

	/**
	 * There are no setters, so the values are fixed here.
	 */
	public ConfiguredDomainFilterDTO(String id, String subscriptionId) {
		this.id = id;
		this.subscriptionId = subscriptionId;
	}

	public String getId() {
		return id;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}
}
