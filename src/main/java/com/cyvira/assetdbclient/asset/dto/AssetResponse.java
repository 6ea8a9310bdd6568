/*
 * Carries a per-asset result made of the asset's GUID and a status string. It is serialized as
 * JSON:API type assetResponse with a self path of /assets/{id}.
 */
package com.cyvira.assetdbclient.asset.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(value = AssetResourceType.ASSET_RESPONSE_TYPE, path = "/assets/{id}")
public class AssetResponse extends CyviRaResource {

	/**
	 * The GUID is the JSON:API id, so its value fills the {id} placeholder in the path above.
	 */
	@Id
	private String guId;
	private String status;

	public AssetResponse(String _GUID, String _status) {
		guId = _GUID;
		status = _status;

	}

	public String getGUID() {
		return guId;
	}

	public void setGUID(String guId) {
		this.guId = guId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
