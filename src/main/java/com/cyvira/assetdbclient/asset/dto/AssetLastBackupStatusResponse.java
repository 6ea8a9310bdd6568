package com.cyvira.assetdbclient.asset.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Outcome of storing one last backup status: the asset id and a status such as "Created",
 * "Updated" or "Failed".
 */
@Type(value = AssetResourceType.ASSET_LASTBACKUP_STATUS_RESPONSE)
public class AssetLastBackupStatusResponse extends CyviRaResource {

	/**
	 * The JSON:API id is the asset id alone, so responses for one asset under different policies
	 * share an id; policyName tells them apart.
	 */
	@Id
	private String assetId;

	private String policyName;

	private String status;

	public AssetLastBackupStatusResponse(String assetId, String policyName, String status) {
		this.assetId = assetId;
		this.policyName = policyName;
		this.status = status;
	}

	public String getAssetId() {
		return assetId;
	}

	public String getPolicyName() {
		return policyName;
	}

	public String getStatus() {
		return status;
	}
}
