/*
 * Checks a Swift region request before the controller fetches regions: validateProvider looks up
 * the provider and requires that one of its auth types matches the request's auth type, ignoring
 * case, and validateIdentityAttributes checks the auth type, the identity details and the proxy
 * details. Each failure is thrown as an InvalidStorageParameterException with code 7406 and a
 * message key that names the missing or rejected part, so the first failing check decides the
 * error the caller sees.
 */
package com.cyvira.storage.cloud.controller.util;

import com.cyvira.cloud.dto.CloudPlatformProviderDto;
import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.dto.ServiceProviderDto;
import com.cyvira.cloud.dto.TypeDto;
import com.cyvira.cloud.exception.ServiceLayerException;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.serviceprovider.service.ServiceProviderService;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.storage.cloud.dto.SwiftRegionRequestDto;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.storageserver.dto.V2Identity;
import com.cyvira.storage.storageserver.dto.V3Identity;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudProviderControllerValidator {
	
	@Autowired
	private ServiceProviderService cloudServiceProviderService;

	/**
	 * The order matters: authTypeValidation rejects a null auth type before identityValidation
	 * switches on it, since a switch on a null enum would throw a NullPointerException instead of
	 * the 7406 error.
	 */
	public void validateIdentityAttributes(SwiftRegionRequestDto swiftRegionRequestDto) throws InvalidStorageParameterException {
		
		authTypeValidation(swiftRegionRequestDto);
		identityValidation(swiftRegionRequestDto);
		proxyServerDetailsValidation(swiftRegionRequestDto);
		
	}
	
	public void validateProvider(String authType, String providerId) throws InvalidStorageParameterException {
		// Lookup failures and unknown identifiers surface here as CloudProviderNotFound, before
		// any auth type comparison.
		ServiceProviderDto serviceProviderDto = getCloudProviderById(providerId);
		boolean identityExists = false;
		// A provider with no auth types list leaves identityExists false, so it is rejected as not
		// supported.
		if (null != serviceProviderDto.getAuthTypes()) {
			for (TypeDto typeDto : serviceProviderDto.getAuthTypes().getType()) {
				// For example, a request auth type "IDENTITY_V3" matches a provider type value
				// "identity_v3"; the loop stops at the first match.
				if(0 == typeDto.getValue().compareToIgnoreCase(authType)) { 
					identityExists = true;
					break;
				}
			}
		}
		if(!identityExists) {
			throw new InvalidStorageParameterException(
					7406, "storage.error.storageserver.CloudProviderNotSupported");
		}
	}
	
	public void proxyServerDetailsValidation(SwiftRegionRequestDto swiftRegionRequestDto) throws InvalidStorageParameterException {
		// isProxyServerEnabled returns a boxed Boolean, so the null check avoids an unboxing
		// NullPointerException; null and false both skip the proxy details check.
		if(null != swiftRegionRequestDto.isProxyServerEnabled() && swiftRegionRequestDto.isProxyServerEnabled()) {
			if(null == swiftRegionRequestDto.getProxyServerDetails()) {
				throw new InvalidStorageParameterException(
						7406, "storage.error.storageserver.MissingProxyDetails");
			}
			
		}
	}
	
	private void authTypeValidation(SwiftRegionRequestDto swiftRegionRequestDto) throws InvalidStorageParameterException {
		
		if(null == swiftRegionRequestDto.getAuthType()) {
			throw new InvalidStorageParameterException(
					7406, "storage.error.storageserver.MissingAuthType");
		}
		// The check uses the enum's string form, so any auth type other than the two identity
		// kinds gets the same MissingAuthType key as a null one.
		if(!"IDENTITY_V2".equalsIgnoreCase(swiftRegionRequestDto.getAuthType().toString()) && 
				!"IDENTITY_V3".equalsIgnoreCase(swiftRegionRequestDto.getAuthType().toString()))  {
			throw new InvalidStorageParameterException(
					7406, "storage.error.storageserver.MissingAuthType");
		}
			
	}
	
	private void identityValidation(SwiftRegionRequestDto swiftRegionRequestDto)
			throws InvalidStorageParameterException {

		CredAuthType authType = swiftRegionRequestDto.getAuthType();
		// This only rejects a request with neither identity; a request whose identity does not
		// match its auth type, such as IDENTITY_V2 with only v3Identity, is caught by the null
		// check in validateV2Creds or validateV3Creds and gets the same MissingIdentityDetails
		// key.
		if (null == swiftRegionRequestDto.getV2Identity() && null == swiftRegionRequestDto.getV3Identity()) {
			throw new InvalidStorageParameterException(7406,
					"storage.error.storageserver.MissingIdentityDetails");
		}

		switch (authType) {
		case IDENTITY_V2:
			V2Identity v2Identity = swiftRegionRequestDto.getV2Identity();
			validateV2Creds(v2Identity);
			break;
		case IDENTITY_V3:
			V3Identity v3Identity = swiftRegionRequestDto.getV3Identity();
			validateV3Creds(v3Identity);
			break;
		default:
			Logger.error("No credential type specified");
		}

	}

	private void validateV3Creds(V3Identity v3Identity) throws InvalidStorageParameterException {

		if (null == v3Identity) {
			throw new InvalidStorageParameterException(7406, "storage.error.storageserver.MissingIdentityDetails");
		}
		// The parts are checked in a fixed order, and whether a part is complete is decided by
		// that part's own DTO method.
		if ((v3Identity.getAuthenticationDetails() == null
				|| !v3Identity.getAuthenticationDetails().isAuthenticationdetailsInfoComplete())) {
			throw new InvalidStorageParameterException(7406,
					"storage.error.storageserver.MissingAuthenticationDetails");
		}
		if ((v3Identity.getUserDetails() == null || !v3Identity.getUserDetails().isUserDetailsinfoComplete())) {
			throw new InvalidStorageParameterException(7406, "storage.error.storageserver.MissingUserDetails");
		}
		if ((v3Identity.getProjectDetails() == null || !v3Identity.getProjectDetails().isProjectDetailsinfoComplete())) {
			throw new InvalidStorageParameterException(7406, "storage.error.storageserver.MissingProjectDetails");
		}

	}

	/**
	 * Checks authentication, tenant and user credential details in turn, throwing the key for the
	 * first part that is null or incomplete.
	 */
	private void validateV2Creds(V2Identity v2Identity) throws InvalidStorageParameterException {

		if (null == v2Identity) {
			throw new InvalidStorageParameterException(7406, "storage.error.storageserver.MissingIdentityDetails");
		}
		if ((v2Identity.getAuthenticationDetails() == null
				|| !v2Identity.getAuthenticationDetails().isAuthenticationdetailsInfoComplete())) {
			throw new InvalidStorageParameterException(7406,
					"storage.error.storageserver.MissingAuthenticationDetails");
		}

		if ((v2Identity.getTenantDetails() == null || !v2Identity.getTenantDetails().isTenantInfoComplete())) {
			throw new InvalidStorageParameterException(7406, "storage.error.storageserver.MissingTenantDetails");
		}

		if ((v2Identity.getUserCredentialsDetails() == null
				|| !v2Identity.getUserCredentialsDetails().isUserCredsInfoComplete())) {
			throw new InvalidStorageParameterException(7406, "storage.error.storageserver.MissingUserCredsDetails");
		}

	}
	
	/**
	 * Maps both service exceptions and a null result to the same CloudProviderNotFound error, so
	 * callers cannot tell a failed lookup from a missing provider.
	 */
	private ServiceProviderDto getCloudProviderById(String providerId) throws InvalidStorageParameterException {
		
		CloudStoreDto cloudDto = null;
		
		try {
			
			cloudDto = cloudServiceProviderService.getProviderByIdentifier(providerId,"2.8.1");
					
		} catch (CloudManagementException|ServiceLayerException ce) {
			throw new InvalidStorageParameterException(7406, "storage.error.storageserver.CloudProviderNotFound");
		}

		if (null != cloudDto) {
			// Only the first platform provider and its first service provider are used; any
			// further entries are ignored.
			CloudPlatformProviderDto platformProvider = cloudDto.getCloudPlatformProvider().get(0);
			return platformProvider.getServiceProvider().get(0);
		} else {
			throw new InvalidStorageParameterException(7406, "storage.error.storageserver.CloudProviderNotFound");
		}
	}

}
