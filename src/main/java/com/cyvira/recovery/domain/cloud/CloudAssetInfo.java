package com.cyvira.recovery.domain.cloud;

import java.util.Map;

/**
 * Plain holder with no equals or hashCode, so two instances compare by identity.
 */
public class CloudAssetInfo {
	private String assetId;
	private String accessControlId;
	private String providerGeneratedId;
	
	
	/**
	 * Package-private and set by reference, so callers that share the map see each other's
	 * changes.
	 */
	Map<String,Object> extendedAttributes;
	
	/**
	 * Returns the cloud asset Id
	 * @return
	 */
	public String getAssetId() {
		return assetId;
	}
	/**
	 * Sets the cloud asset Id
	 * @param assetId
	 */
	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}
	/**
	 * Returns access control ID
	 * @return
	 */
	public String getAccessControlId() {
		return accessControlId;
	}
	/**
	 * Sets the access control ID
	 * @param accessControlId
	 */
	public void setAccessControlId(String accessControlId) {
		this.accessControlId = accessControlId;
	}
	/**
	 * Returns the provider generated ID
	 * @return
	 */
	public String getProviderGeneratedId() {
		return providerGeneratedId;
	}
	/**
	 * Sets the provider generated ID
	 * @param providerGeneratedId
	 */
	public void setProviderGeneratedId(String providerGeneratedId) {
		this.providerGeneratedId = providerGeneratedId;
	}
	/**
	 * Returns extended attributes 
	 * @return
	 */
	public Map<String, Object> getExtendedAttributes() {
		return extendedAttributes;
	}
	/**
	 * Sets the extended attributes
	 * @param extendedAttributes
	 */
	public void setExtendedAttributes(Map<String, Object> extendedAttributes) {
		// Stores the given map itself; later changes to it show through the getter.
		this.extendedAttributes = extendedAttributes;
	}
	
	
	
}
