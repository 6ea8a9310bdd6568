/*
 * Wraps one write request: a correlation id, a resource type enum, and four payload slots, each
 * under its own JSON key. The slots hold a VM asset, a cluster, a container and a VM group. Only
 * correlationId and type are validated here, and nothing in this class requires any slot to be set
 * or ties the type to a particular slot.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.assetservice.api.dto.asset.AssetWriteContext;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;

import org.hibernate.validator.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

public class NtnxAssetWriteContextDto implements AssetWriteContext {

	@NotEmpty
	@JsonProperty("correlationId")
	private String correlationId;

	/**
	 * NotNull is applied to an enum here, since it is not a string or collection.
	 */
	@NotNull
	@JsonProperty("type")
	private NtnxAssetResourceType type;

	/**
	 * JSON keys come from these field annotations rather than from the field names. getAsset below
	 * is the only accessor here that implements AssetWriteContext; the other three slots have
	 * plain bean accessors.
	 */
	@JsonProperty("asset")
	private NtnxAssetWrite ntnxAssetWrite;

	@JsonProperty("assetCluster")
	private NtnxAssetClusterWrite ntnxAssetClusterWrite;
	
	@JsonProperty("assetContainer")
	private NtnxAssetContainerWrite ntnxAssetContainerWrite;

	@JsonProperty("assetGroup")
	private NtnxAssetVMGroupWrite ntnxAssetVMGroupWrite;

	
	public String getCorrelationId() {
		return correlationId;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	public NtnxAssetResourceType getType() {
		return type;
	}

	public void setType(NtnxAssetResourceType type) {
		this.type = type;
	}

	@Override
	public NtnxAssetWrite getAsset() {
		return ntnxAssetWrite;
	}

	public void setAsset(NtnxAssetWrite asset) {
		this.ntnxAssetWrite = asset;
	}

	public NtnxAssetClusterWrite getNtnxAssetClusterWrite() {
		return ntnxAssetClusterWrite;
	}

	public void setNtnxAssetClusterWrite(NtnxAssetClusterWrite ntnxAssetClusterWrite) {
		this.ntnxAssetClusterWrite = ntnxAssetClusterWrite;
	}

	public NtnxAssetContainerWrite getNtnxAssetContainerWrite() {
		return ntnxAssetContainerWrite;
	}

	public void setNtnxAssetContainerWrite(NtnxAssetContainerWrite ntnxAssetContainerWrite) {
		this.ntnxAssetContainerWrite = ntnxAssetContainerWrite;
	}

	public NtnxAssetVMGroupWrite getNtnxAssetVMGroupWrite() {
		return ntnxAssetVMGroupWrite;
	}

	public void setNtnxAssetVMGroupWrite(NtnxAssetVMGroupWrite ntnxAssetVMGroupWrite) {
		this.ntnxAssetVMGroupWrite = ntnxAssetVMGroupWrite;
	}
}
