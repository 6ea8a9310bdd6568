/*
 * Carries one recovery point as a JSON:API resource of type recovery-point. Core fields map to
 * JSON properties, workload-specific data sits in an ExtendedAttributes subtype, and optional
 * per-workload info objects map as relationships. Two of the three constructors build a self link
 * from the workload in extendedAttributes and the id, so they need a non-null extendedAttributes.
 * The constructor without asset fields sets no link. The relationships other than the MSSQL list
 * can only be filled through their setters.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Type(value = "recovery-point")
public class BaseRecoveryPointDto extends CyviRaResource{
	/**
	 * This JSON:API resource identifier also forms the last segment of the self link.
	 */
	@Id
	@JsonProperty("id")
	private String id;

	@JsonProperty("assetType")
	private String assetType;

	@JsonProperty("assetId")
	private String assetId;

	@JsonProperty("clientName")
	private String clientName;

	@JsonProperty("backupTime")
	private Date backupTime;

	/**
	 * Its workload value becomes the path segment of the self link, while ExtendedAttributes keeps
	 * that workload out of JSON.
	 */
	@JsonProperty("extendedAttributes")
	private ExtendedAttributes extendedAttributes;

	/**
	 * The MSSQL info is a to-many relationship held as a list, while each optional info below is a
	 * single object.
	 */
	@Relationship("optionalMssqlRecoveryPointInfo")
	private List<OptionalMssqlRPInfoDto> optionalMssqlRPInfoDto;
	@Relationship("optionalVmwareRecoveryPointInfo")
	private OptionalVmwareRPInfoDto optionalVmwareRPInfoDto;
	@Relationship("optionalRecoveryPointCopyInfo")
	private OptionalRecoveryPointCopyInfoDto optionalRecoveryPointCopyInfoDto;
	@Relationship("optionalRecoveryPointLastFullInfo")
	private OptionalRecoveryPointLastFullInfoDto optionalRecoveryPointLastFullInfoDto;
	@Relationship("optionalRhvRecoveryPointInfo")
	private OptionalRhvRPInfoDto optionalRhvRPInfoDto;
	/**
	 * The serialized relationship name is the annotation string, not the field name.
	 */
	@Relationship("optionalAHVRecoveryPointInfo")
	private OptionalNtnxRPInfoDto optionalNtnxRPInfoDto;
	@Relationship("optionalOracleRecoveryPointInfo")
	private OptionalOracleRPInfoDto optionalOracleRPInfoDto;
	@Relationship("optionalCloudRecoveryPointInfo")
	private OptionalCloudRPInfoDto optionalCloudRPInfoDto;
	@Relationship("optionalKubernetesRecoveryPointInfo")
	private OptionalKubernetesRPInfoDto optionalKubernetesRPInfoDto;

	/**
	 * This constructor dereferences extendedAttributes to build the self link, so a null value
	 * throws NullPointerException, and a null workload puts the text null into the path. Example:
	 * id rp1 with workload w gives recovery-point-service/workloads/w/recovery-points/rp1.
	 */
	public BaseRecoveryPointDto(String id, String assetType, String assetId, String clientName, Date backupTime, ExtendedAttributes extendedAttributes, List<OptionalMssqlRPInfoDto> optionalMssqlRPInfoDto) {
		this.id = id;
		this.assetType = assetType;
		this.assetId = assetId;
		this.clientName = clientName;
		this.backupTime = backupTime;
		this.extendedAttributes = extendedAttributes;
		this.optionalMssqlRPInfoDto = optionalMssqlRPInfoDto;
		// This call comes after id is assigned because setSelfLink reads the id field. Moving it
		// earlier would end the link with null.
		setSelfLink("recovery-point-service/workloads/" + this.extendedAttributes.getWorkload() + "/recovery-points");
	}

	/**
	 * Leaves assetType, assetId and every relationship null, and never calls setSelfLink.
	 */
	public BaseRecoveryPointDto(String id, String clientName, Date backupTime, ExtendedAttributes extendedAttributes) {
		this.id = id;
		this.clientName = clientName;
		this.backupTime = backupTime;
		this.extendedAttributes = extendedAttributes;
	}

	/**
	 * Works like the first constructor but without the MSSQL list, and the same null rule for
	 * extendedAttributes applies.
	 */
	public BaseRecoveryPointDto(String id, String assetType, String assetId, String clientName, Date backupTime, ExtendedAttributes extendedAttributes) {
		this.id = id;
		this.assetType = assetType;
		this.assetId = assetId;
		this.clientName = clientName;
		this.backupTime = backupTime;
		this.extendedAttributes = extendedAttributes;
		setSelfLink("recovery-point-service/workloads/" + this.extendedAttributes.getWorkload() + "/recovery-points");
	}

	public String getId() {
		return id;
	}

	/**
	 * Changing the id later does not rebuild a self link that was already set, so that link still
	 * ends with the old id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public Date getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(Date backupTime) {
		this.backupTime = backupTime;
	}

	public ExtendedAttributes getExtendedAttributes() {
		return extendedAttributes;
	}

	/**
	 * Replacing the attributes after construction does not rebuild the self link, which keeps the
	 * workload it was built with.
	 */
	public void setExtendedAttributes(ExtendedAttributes extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}

	public List<OptionalMssqlRPInfoDto> getOptionalMssqlRPInfoDto() {
		return this.optionalMssqlRPInfoDto;
	}

	public void setOptionalMssqlRPInfoDto(List<OptionalMssqlRPInfoDto> optionalMssqlRPInfoDto) {
		this.optionalMssqlRPInfoDto = optionalMssqlRPInfoDto;
	}

	public OptionalVmwareRPInfoDto getOptionalVmwareRPInfoDto() {
		return this.optionalVmwareRPInfoDto;
	}

	public void setOptionalVmwareRPInfoDto(OptionalVmwareRPInfoDto optionalVmwareRPInfoDto) {
		this.optionalVmwareRPInfoDto = optionalVmwareRPInfoDto;
	}

	public OptionalRecoveryPointCopyInfoDto getOptionalRecoveryPointCopyInfoDto() {
		return optionalRecoveryPointCopyInfoDto;
	}

	public void setOptionalRecoveryPointCopyInfoDto(
			OptionalRecoveryPointCopyInfoDto optionalRecoveryPointCopyInfoDto) {
		this.optionalRecoveryPointCopyInfoDto = optionalRecoveryPointCopyInfoDto;
	}

	public OptionalRecoveryPointLastFullInfoDto getOptionalRecoveryPointLastFullInfoDto() {
		return optionalRecoveryPointLastFullInfoDto;
	}

	public void setOptionalRecoveryPointLastFullInfoDto(
			OptionalRecoveryPointLastFullInfoDto optionalRecoveryPointLastFullInfoDto) {
		this.optionalRecoveryPointLastFullInfoDto = optionalRecoveryPointLastFullInfoDto;
	}

	public OptionalRhvRPInfoDto getOptionalRhvRPInfoDto() {
		return optionalRhvRPInfoDto;
	}

	public void setOptionalRhvRPInfoDto(OptionalRhvRPInfoDto optionalRhvRPInfoDto) {
		this.optionalRhvRPInfoDto = optionalRhvRPInfoDto;
	}

	public OptionalNtnxRPInfoDto getOptionalNtnxRPInfoDto() {
		return optionalNtnxRPInfoDto;
	}

	public void setOptionalNtnxRPInfoDto(OptionalNtnxRPInfoDto optionalNtnxRPInfoDto) {
		this.optionalNtnxRPInfoDto = optionalNtnxRPInfoDto;
	}

	public OptionalCloudRPInfoDto getOptionalCloudRPInfoDto() {
		return optionalCloudRPInfoDto;
	}

	public void setOptionalCloudRPInfoDto(OptionalCloudRPInfoDto optionalCloudRPInfoDto) {
		this.optionalCloudRPInfoDto = optionalCloudRPInfoDto;
	}

	public OptionalOracleRPInfoDto getOptionalOracleRPInfoDto() {
		return optionalOracleRPInfoDto;
	}

	public void setOptionalOracleRPInfoDto(OptionalOracleRPInfoDto optionalOracleRPInfoDto) {
		this.optionalOracleRPInfoDto = optionalOracleRPInfoDto;
	}

	public OptionalKubernetesRPInfoDto getOptionalKubernetesRPInfoDto() {
		return optionalKubernetesRPInfoDto;
	}

	public void setOptionalKubernetesRPInfoDto(OptionalKubernetesRPInfoDto optionalKubernetesRPInfoDto) {
		this.optionalKubernetesRPInfoDto = optionalKubernetesRPInfoDto;
	}

	/**
	 * Passes setLinks a map with a single self entry, whose href is the prefix, a slash and the
	 * current id.
	 */
	private void setSelfLink(String linkPrefix) {
        Map<String, Link> linkMap = new HashMap<>();
        linkMap.put("self", new Link(linkPrefix + "/" + id));
        Links links = new Links(linkMap);
        setLinks(links);
    }
}
