/*
 * Holds the common attributes written for a container asset: detection details, protection
 * capabilities and a provider-generated id. These three are the only fields stored, compared,
 * hashed and printed. The remaining CommonAssetAttributes getters either throw
 * UnsupportedOperationException or return null. Each of them is marked @JsonIgnore, so Jackson
 * serialization never calls them.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.assetservice.api.dto.asset.ActiveProtectionDetails;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.api.dto.asset.Credential;
import com.cyvira.assetservice.api.dto.asset.Machine;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public class NtnxCntrCommonAssetAttributesWriteDto implements CommonAssetAttributes {

	private DetectionDetailsDto detection;
	private ProtectionCapabilitiesDto protectionCapabilities;

	/**
	 * Represents the provider generated entity id.
	 */
	@EnableNBFilter
	private String providerGeneratedId;

	@JsonIgnore
	public ActiveProtectionDetails getActiveProtection() {
		throw new UnsupportedOperationException();
	}

	@JsonIgnore
	public Set<Credential> getCredentials() {
		throw new UnsupportedOperationException();
	}

	@Override
	public DetectionDetailsDto getDetection() {
		return detection;
	}

	@JsonIgnore
	@Override
	public String getDisplayName() {
		throw new UnsupportedOperationException();
	}

	@JsonIgnore
	public Set<Machine> getMasters() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ProtectionCapabilitiesDto getProtectionCapabilities() {
		return protectionCapabilities;
	}

	@Override
	public String getProviderGeneratedId() {
		return providerGeneratedId;
	}

	/**
	 * Returns null instead of throwing, so callers get no access-control id rather than an
	 * exception. getWorkloadType below behaves the same way.
	 */
	@JsonIgnore
	@Override
	public String getAccessControlId() {
		return null;
	}

	@JsonIgnore
	public String getWorkloadFamily() {
		throw new UnsupportedOperationException();
	}

	@JsonIgnore
	@Override
	public String getWorkloadType() {
		return null;
	}

	/**
	 * Accepts any fieldsBase and fields, including null, and leaves all three stored fields in
	 * place.
	 */
	public void excludeNotSelectedFields(String fieldsBase, List<String> fields) {
		// Nothing to exclude for container attributes.
	}

	@JsonIgnore
	public Boolean isDeleted() {
		throw new UnsupportedOperationException();
	}

	public void setDetectionDetails(final DetectionDetailsDto detection) {
		this.detection = detection;
	}

	public void setProtectionCapabilities(ProtectionCapabilitiesDto protectionCapabilities) {
		this.protectionCapabilities = protectionCapabilities;
	}

	public void setProviderGeneratedId(String providerGeneratedID) {
		this.providerGeneratedId = providerGeneratedID;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		NtnxCntrCommonAssetAttributesWriteDto that = (NtnxCntrCommonAssetAttributesWriteDto) o;
		return Objects.equals(detection, that.detection) && Objects.equals(protectionCapabilities, that.protectionCapabilities) && Objects.equals(providerGeneratedId, that.providerGeneratedId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(detection, protectionCapabilities, providerGeneratedId);
	}

	@Override
	public String toString() {
		return "NtnxCntrCommonAssetAttributesWriteDto{" +
				", protectionCapabilities='" + protectionCapabilities + '\'' +
				", providerGeneratedId='" + providerGeneratedId + '\'' +
				", detection='" + detection + '\'' +
				'}';
	}
}
