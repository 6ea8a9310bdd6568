/*
 * Holds one Azure subscription as domain data that Jackson writes under the type name azureTenant,
 * leaving out null fields such as absent subscription attributes. Mappers build it through the
 * three-argument constructor. The type that getType reports comes from a static value shared by
 * all instances, not from per-object state.
 */
package com.cyvira.config.snapshotprovider.dto.azure;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.cyvira.config.snapshotprovider.dto.DomainsAttributesDTO;
import com.cyvira.nbenums.domain.enums.SupportedCloudDomainType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import javax.annotation.Nullable;

@JsonTypeName("azureTenant")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AzureTenantDTO extends DomainsAttributesDTO {

	@EnableNBFilter
	@JsonProperty("subscriptionId")
	private String subscriptionId;

	public AzureTenantDTO(String subscriptionId, String subscriptionName,
			SubscriptionAttributesDTO subscriptionAttributesDTO) {
		this.subscriptionId = subscriptionId;
		this.subscriptionName = subscriptionName;
		this.subscriptionAttributes = subscriptionAttributesDTO;
	}

	/**
	 * Read once when the class loads, so every instance reports the same type and no setter can
	 * change it.
	 */
	private static String type = SupportedCloudDomainType.AZURE_CLOUD.getConfiguredDomainTypeValue();

	@JsonProperty("subscriptionName")
	private String subscriptionName;
	@JsonProperty("subscriptionAttributes")
	@Nullable
	private SubscriptionAttributesDTO subscriptionAttributes;

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public String getType() {
		return type;
	}

	public SubscriptionAttributesDTO getSubscriptionAttributes() {
		return subscriptionAttributes;
	}

	/**
	 * Takes Object but casts it, so any argument that is neither a SubscriptionAttributesDTO nor
	 * null throws ClassCastException.
	 */
	public void setSubscriptionAttributes(Object subscriptionAttributes) {
		this.subscriptionAttributes = (SubscriptionAttributesDTO) subscriptionAttributes;
	}

	public String getSubscriptionName() {
		return subscriptionName;
	}

	public void setSubscriptionName(String subscriptionName) {
		this.subscriptionName = subscriptionName;
	}
}
