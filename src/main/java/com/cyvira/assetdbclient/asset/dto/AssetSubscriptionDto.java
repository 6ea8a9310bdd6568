/*
 * Plain holder for one subscription that covers an asset: SLO name and id, subscription id, policy
 * name, a selection id and a SelectionType of ASSET or ASSETGROUP. Unlike
 * AssetGroupSubscriptionDto it has no equals or hashCode, so two instances compare by identity
 * even when every field matches.
 */
package com.cyvira.assetdbclient.asset.dto;

public class AssetSubscriptionDto {

	private String sloName;
	private String sloId;
	private String subscriptionId;
	private String policyName;
	private String selectionId;
	/**
	 * Null until set; none of the setters validate or trim their input.
	 */
	private SelectionType selectionType;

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

	public String getSelectionId() {
		return selectionId;
	}

	public void setSelectionId(String _selectionId) {
		selectionId = _selectionId;
	}

	public SelectionType getSelectionType() {
		return selectionType;
	}

	public void setSelectionType(SelectionType _type) {
		selectionType = _type;
	}
}
