/*
 * Plain holder for four strings: an SLO name and id, a subscription id and a policy name, with
 * getters, setters and toString. It declares no validation, equals or hashCode, so two instances
 * are equal only when they are the same object.
 */
package com.cyvira.assetservice.assetgroupmodel.dto;

public class AssetGroupSubscriptionDto {

	private String sloName;

	private String sloId;

	private String subscriptionId;

	private String policyName;

	public String getSloName() {
		return sloName;
	}

	public void setSloName(String sloName) {
		this.sloName = sloName;
	}

	public String getSloId() {
		return sloId;
	}

	public void setSloId(String sloUuid) {
		this.sloId = sloUuid;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String subscriptionUuid) {
		this.subscriptionId = subscriptionUuid;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	/**
	 * Prints all four fields, including nulls as "null".
	 */
	@Override
	public String toString() {
		return "AssetGroupSubscriptionDto [sloName=" + sloName + ", sloId=" + sloId + ", subscriptionId="
			   + subscriptionId + ", policyName=" + policyName
			   + "]";
	}
}
