package com.cyvira.assetservice.providers.mssql.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequest;

/**
 * Class to hold the Subscription Association details.
 *
 */
public class SubscriptionAssociationDto implements ProtectionModificationRequest {

	/**
	 * Id of the asset for protection modification
	 */
	@JsonProperty("assetId")
	private String assetId;

	/**
	 * Name of the policy created
	 */
	@JsonProperty("policyName")
	private String policyName;

	/**
	 * Id of the subscription to associate to the asset
	 */
	@JsonProperty("subscriptionId")
	private String subscriptionId;
	/**
	 * Name of the protection plan
	 */
	@JsonProperty("protectionPlanName")
	private String protectionPlanName;
	/**
	 * Id of the protection plan
	 */
	@JsonProperty("protectionPlanId")
	private String protectionPlanId;
	/**
	 * Whether a protection plan is customizable
	 */
	@JsonProperty("isCustomizable")
	private boolean isCustomizable = false;

	public String getAssetId() {
		return assetId;
	}

	public String getPolicyName() {
		return policyName;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getProtectionPlanName() {
		return protectionPlanName;
	}

	public void setProtectionPlanName(String protectionPlanName) {
		this.protectionPlanName = protectionPlanName;
	}

	/**
	 * Under standard bean naming the getter and setter give a property named "customizable", while
	 * the field's annotation gives "isCustomizable"; that annotation fixes the JSON name.
	 */
	public boolean isCustomizable() {
		return isCustomizable;
	}

	public void setCustomizable(boolean isCustomizable) {
		this.isCustomizable = isCustomizable;
	}

	public String getProtectionPlanId() {
		return protectionPlanId;
	}

	public void setProtectionPlanId(String protectionPlanId) {
		this.protectionPlanId = protectionPlanId;
	}

	@Override
	public String toString() {
		return "SubscriptionAssociationDto [assetId=" + assetId + ", policyName=" + policyName + ", subscriptionId="
				+ subscriptionId + ", protectionPlanName=" + protectionPlanName + ", protectionPlanId="
				+ protectionPlanId + ", isCustomizable=" + isCustomizable + "]";
	}

}
