/*
 * Write-side holder for the common asset attributes a client can send for an MSSQL asset:
 * credentials, detection, active protection and display name, which Jackson binds through the
 * annotated fields and setters. The remaining CommonAssetAttributes getters either throw
 * UnsupportedOperationException or return a fixed value. Code that receives this object must read
 * only those four attributes and isDeleted().
 */
package com.cyvira.assetservice.providers.mssql.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.assetservice.api.dto.asset.ActiveProtectionDetails;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.api.dto.asset.Credential;
import com.cyvira.assetservice.api.dto.asset.Machine;
import com.cyvira.assetservice.api.dto.asset.ProtectionCapabilities;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CredentialDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.Size;

public class SqlCommonAttributesWriteDto implements CommonAssetAttributes {
	
	@JsonProperty("credentials")
	private Set<CredentialDto> credentials;
	
	@JsonProperty("detection")
	private DetectionDetailsDto detection;

	@JsonProperty("activeProtection")
	private ActiveProtectionDetailsDto activeProtection;

	@Size(min = 0, max = 1024)
	private String displayName;
	
	@Override
	public ActiveProtectionDetails getActiveProtection() {
		return activeProtection;
	}

	/**
	 * Returns a new set on each call, widened from CredentialDto to Credential. A null field gives
	 * an empty set, and changes to the result do not reach the stored credentials.
	 */
	@Override
	public Set<Credential> getCredentials() {
	     Set<Credential> creds = new HashSet<>();
	        if(!Objects.isNull(credentials))
	            creds.addAll(credentials);
		return creds;
	}

	@Override
	public DetectionDetailsDto getDetection() {
		return detection;
	}
	
	public void setDetection(DetectionDetailsDto detection) {
	    this.detection = detection;
	}
	
	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Calling this, or any of the later getters that throw, fails with
	 * UnsupportedOperationException.
	 */
	@Override
	public ProtectionCapabilities getProtectionCapabilities() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Fixed at false with no backing field, so no payload can change it.
	 */
	@Override
	public Boolean isDeleted() {
		return false;
	}

	@Override
	public Set<Machine> getMasters() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getProviderGeneratedId() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getAccessControlId() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getWorkloadFamily() {
		throw new UnsupportedOperationException();
	}

    @Override
    public String getWorkloadType() {
        throw new UnsupportedOperationException();
    }

    public void excludeNotSelectedFields(String prefix, List<String> fields) {

    }

    public void setCredentials(Set<CredentialDto> credentials) {
        this.credentials = credentials;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setActiveProtection(ActiveProtectionDetailsDto activeProtection) {
        this.activeProtection = activeProtection;
    }
}
