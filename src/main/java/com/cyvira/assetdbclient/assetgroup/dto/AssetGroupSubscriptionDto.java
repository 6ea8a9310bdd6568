/*
 * Holds one subscription applied to an asset group: SLO name and id, subscription id and policy
 * name. Value equality over all four fields lets AssetGroupDto keep these in a Set, where two
 * entries with the same four values collapse into one.
 */
package com.cyvira.assetdbclient.assetgroup.dto;

import java.util.Objects;

public class AssetGroupSubscriptionDto {

	private String sloName;
	private String sloId;
	private String subscriptionId;
	private String policyName;

	public String getSloName() {
		return sloName;
	}

	public void setSloName(String _sloName) {
		sloName = _sloName;
	}

	public String getSloId() {
		return sloId;
	}

	public void setSloId(String _sloId) {
		sloId = _sloId;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String _subscriptionId) {
		subscriptionId = _subscriptionId;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String _policyName) {
		policyName = _policyName;
	}

	@Override
	public String toString() {
		return "AssetGroupSubscriptionDto [sloName=" + sloName + ", sloId=" + sloId + ", subscriptionId=" + subscriptionId + ", policyName=" + policyName +"]";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Requires the exact same class, so a subclass instance never compares equal.
		if (o == null || getClass() != o.getClass()) return false;
		AssetGroupSubscriptionDto that = (AssetGroupSubscriptionDto) o;
		// Objects.equals treats two null fields as equal, so two empty instances are equal.
		return Objects.equals(sloName, that.sloName)
				&& Objects.equals(sloId, that.sloId)
				&& Objects.equals(subscriptionId, that.subscriptionId)
				&& Objects.equals(policyName, that.policyName);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares. Changing a field after the instance is
		// added to a HashSet leaves it in the wrong bucket.
		return Objects.hash(sloName, sloId, subscriptionId, policyName);
	}
}
