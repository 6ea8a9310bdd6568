/*
 * Builds checks on a CloudInstance, each a function that returns a ValidationResult, and chains
 * them so the first failure stops evaluation. Every factory builds its check through holds,
 * pairing a predicate with a message builder that runs on the same instance. Factories that
 * declare CloudManagementException query their DAO once, when the validator is built, so the check
 * runs against that snapshot and a lookup error reaches the caller building the chain. The other
 * factories query inside the predicate on each call and treat a lookup exception as a failed
 * check. Validators are combined with and, applied left to right.
 */
package com.cyvira.cloud.request.validator;

import com.cyvira.cloud.instance.dao.CloudInstanceDao;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.serviceprovider.dao.ServiceProviderDao;
import com.cyvira.cloud.utils.ApiType;
import com.cyvira.cloudstore.dto.AuthUrl;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.Region;
import com.cyvira.cloudstore.dto.ServiceEndpoint;
import com.cyvira.cloudstore.dto.ServiceProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public interface InstanceValidator extends Function<CloudInstance, ValidationResult> {

	/**
	 * The lookup uses the given name, not the validated instance, so the check ignores its
	 * argument and passes only if the instance was found at build time.
	 */
	static InstanceValidator exists(String name, CloudInstanceDao instanceDao, String apiVersion)
			throws CloudManagementException {
		CloudInstance instance = instanceDao.getCloudInstanceByName(name, apiVersion);
		return holds(instanceToValidate -> Optional.ofNullable(instance).isPresent(),
				inst -> "Instance with name: " + name + " does not exist.");
	}

	static InstanceValidator nameMatchesRequestUrl(String pathParamInstanceName) {
		// StringUtils.equals treats two nulls as equal, so a null body name passes only when the
		// path name is also null.
		return holds(instanceToValidate -> StringUtils.equals(instanceToValidate.getName(), pathParamInstanceName),
				instanceToFindError -> "Instance name in url: " + pathParamInstanceName
						+ " does not match with the instance in request body: " + instanceToFindError.getName());
	}

	static InstanceValidator nameNotEmpty() {
		// Fails only on a null or zero-length name; a whitespace-only name passes.
		return holds(instanceToValidate -> StringUtils.isNotEmpty(instanceToValidate.getName()),
				instanceToValidate -> "Instance name is empty.");
	}

	static InstanceValidator doesntAlreadyExists(CloudInstanceDao instanceDao, String apiVersion) {
		return holds(instanceToValidate -> {
			try {
				// A CloudManagementException counts as a failure, so it is reported with the
				// "already exists" message.
				return !Optional.ofNullable(instanceDao.getCloudInstanceByName(instanceToValidate.getName(), apiVersion)).isPresent();
			} catch (CloudManagementException ex) {
				return false;
			}
		} , instanceToValidate -> "Instance " + instanceToValidate.getName() + " already exists.");
	}

	static InstanceValidator serviceEndpointNotPresent(CloudInstanceDao cloudInstanceDao, String providerType, String apiVersion)
			throws CloudManagementException {
		// The provider's instances are loaded once at build time, and a null list is treated as
		// empty.
		List<CloudInstance> allCloudInstances = cloudInstanceDao.getCloudInstancesByProviderIdentifier(providerType, apiVersion);
		return holds(instanceToValidate -> Optional.ofNullable(allCloudInstances).orElse(Collections.emptyList()).stream()
				.noneMatch(cloudInstance -> {
					boolean endpointPresent = false;
					// Only other instances with the same API type are compared; skipping an
					// instance with the same name lets an instance be revalidated against its own
					// stored host. Example: stored "a" (S3, host h1); validating "b" (S3, h1)
					// fails, while validating "a" (S3, h1) passes.
					if (StringUtils.equals(cloudInstance.getApiType(), instanceToValidate.getApiType())
							&& !StringUtils.equals(instanceToValidate.getName(), cloudInstance.getName())) {
						Optional<ServiceEndpoint> serviceEndpoint = Optional.ofNullable(cloudInstance.getServiceEndpoint())
								.filter(endpoint -> StringUtils.isNotEmpty(endpoint.getServiceHost()));
						Optional<ServiceEndpoint> serviceEndpointToValidate = Optional
								.ofNullable(instanceToValidate.getServiceEndpoint())
								.filter(endpoint -> StringUtils.isNotEmpty(endpoint.getServiceHost()))
								.filter(endpoint -> serviceEndpoint.isPresent()
										&& endpoint.getServiceHost().equals(serviceEndpoint.get().getServiceHost()));
						// A value survives the filters only when both hosts are non-empty and
						// equal under case-sensitive String.equals.
						endpointPresent = serviceEndpointToValidate.isPresent();
					}
					return endpointPresent;
				}),
				instanceToValidate -> "Service Host " + instanceToValidate.getServiceEndpoint().getServiceHost()
						+ " already configured with another instance of provider: " + instanceToValidate.getProviderIdentifier()
						+ ". Service Host name should be unique across all instances of a provider.");
	}

	static InstanceValidator hasValidProvider(ServiceProviderDao providerDao, String apiVersion) {
		return holds(instanceToValidate -> {
			try {
				// Fails when no provider matches the instance's identifier or the lookup throws.
				return Optional.ofNullable(providerDao.getProviderByIdentifier(instanceToValidate.getProviderIdentifier(), apiVersion)).isPresent();
			} catch (CloudManagementException ex) {
				return false;
			}
		}, instanceToValidate -> "Invalid service provider: " + instanceToValidate.getProviderIdentifier());
	}

	static InstanceValidator providerSupportCustomInstance(ServiceProviderDao providerDao, String apiVersion) {
		return holds(instanceToValidate -> {
			ServiceProvider provider = null;
			try {
				provider = providerDao.getProviderByIdentifier(instanceToValidate.getProviderIdentifier(), apiVersion);
			} catch (CloudManagementException ex) {
				return false;
			}
			// && binds tighter than ||, so the check passes for S3 or AZURE only when the
			// provider's custom-instance flag reads true, and for SWIFT regardless of that flag.
			return (Arrays.asList(ApiType.S3, ApiType.AZURE).contains(ApiType.getEnum(instanceToValidate.getApiType())))
					&& Boolean.valueOf(provider.getCustomInstance()) || ApiType.SWIFT.equals(ApiType.getEnum(instanceToValidate.getApiType()));
		} , instanceToValidate -> "Provider: " + instanceToValidate.getProviderIdentifier()
				+ " doesn't support Custom instance creation.");
	}

	static InstanceValidator isCustomInstance() {
		return holds(instanceToValidate -> Boolean.valueOf(instanceToValidate.getCustomizable()),
				instanceToValidate -> instanceToValidate.getName() + "is not a custom instance");
	}
	
	static InstanceValidator isNotDefaultInstance(CloudInstanceDao cloudInstanceDao, String apiVersion) {
		return holds(instanceToValidate -> {
			CloudInstance instance = null;
			try {
				instance = cloudInstanceDao.getCloudInstanceByName(instanceToValidate.getName(), apiVersion);
			} catch (CloudManagementException e) {
				return false;
			}
			// The stored instance, not the one passed in, decides: a missing instance fails, S3
			// and AZURE pass only if the stored customizable flag reads true, and any other API
			// type passes.
			return instance != null && ((Arrays.asList(ApiType.S3, ApiType.AZURE).contains(ApiType.getEnum(instance.getApiType())))
					? Boolean.valueOf(instance.getCustomizable()) : true);
		}, instanceToValidate -> "instance: " + instanceToValidate.getName() + " is a default instance.");
	}

	static InstanceValidator isValidAuthVersion(ServiceProviderDao providerDao, String providerIdentifier,
			String apiVersion) throws CloudManagementException {
		// The provider comes from the identifier argument, fetched once at build time, not from
		// the validated instance.
		ServiceProvider provider = providerDao.getProviderByIdentifier(providerIdentifier, apiVersion);
		return holds(instanceToValidate -> {
			Optional<AuthUrl> authUrlToValidate = Optional.ofNullable(instanceToValidate.getAuthUrl());
			// A provider without the custom-instance flag passes every instance; otherwise the
			// instance needs an auth URL whose version equals one of the provider's auth type
			// values.
			return (!(Boolean.valueOf(provider.getCustomInstance())) || (authUrlToValidate.isPresent()
					&& (provider.getAuthTypes() != null) && provider.getAuthTypes().getType().stream().anyMatch(
							type -> type.getValue().equals(authUrlToValidate.get().getAuthVersion()))));
		}, instanceToValidate -> "AUTH version specified " + instanceToValidate.getAuthUrl() + " is not supported.");
	}

	static InstanceValidator isUniqueAuthVersionAndUrl(CloudInstanceDao instanceDao, String apiVersion)
			throws CloudManagementException {
		// Loads every stored instance once at build time, across all providers.
		List<CloudInstance> allCloudInstances = instanceDao.getAllCloudInstances(apiVersion);
		return holds(instanceToValidate -> {
			Optional<AuthUrl> authUrlToValidate = Optional.ofNullable(instanceToValidate.getAuthUrl());
			boolean isUniqueAuthUrl = true;
			if (authUrlToValidate.isPresent()) {
				AuthUrl authUrl = authUrlToValidate.get();
				List<AuthUrl> allAuthUrls = allCloudInstances.stream()
						.filter(inst -> Optional.ofNullable(inst.getAuthUrl()).isPresent())
						.map(CloudInstance::getAuthUrl)
						.collect(Collectors.toList());
				// Fails when any stored instance has both the same auth version and the same URL.
				// An instance without an auth URL always passes.
				isUniqueAuthUrl = allAuthUrls.stream()
						.noneMatch(url -> authUrl.getAuthVersion().equals(url.getAuthVersion())
								&& authUrl.getUrl().equals(url.getUrl()));
			}
			return isUniqueAuthUrl;
		}, instanceToValidate -> "Combination of Auth URL and Auth Version should be unique across all instances of a provider type.");
	}

	static InstanceValidator holds(Predicate<CloudInstance> p, Function<CloudInstance, String> message) {

		// The message builder runs only on failure, so builders may assume their predicate
		// returned false.
		return instanceToValidate -> p.test(instanceToValidate) ? new ValidResult()
				: new InValidResult(message.apply(instanceToValidate));
	}

	static InstanceValidator isValidAPIType() {
		return holds(instanceToValidate -> {
			try {
				// Only IllegalArgumentException marks the type invalid; any other exception from
				// getEnum propagates.
				ApiType.getEnum(instanceToValidate.getApiType());
				return true;
			} catch (IllegalArgumentException ex) {
				return false;
			}
		}, instanceToValidate -> "Instance API type is invalid.");
	}

	@SuppressWarnings("deprecation")
	static InstanceValidator validateUrlStyle() {
		
		return holds((instance) ->
		{
			// Only S3 instances are checked, matched case-insensitively against ApiType.S3's
			// string. A missing endpoint passes; otherwise urlStyle must be "1" or "2".
			if (StringUtils.equalsIgnoreCase(instance.getApiType(), ApiType.S3.toString())) {
				ServiceEndpoint serviceEndPoint = instance.getServiceEndpoint();
				return ((serviceEndPoint == null)
						|| (StringUtils.equalsIgnoreCase(serviceEndPoint.getUrlStyle(), "1"))
						|| (StringUtils.equalsIgnoreCase(serviceEndPoint.getUrlStyle(), "2")));
			} else {
				return true;
			}
		}, (instance) -> "Invalid URL style (Not supported).");
	}
	
	static InstanceValidator isRegionListUnique() {
		return holds(instanceToValidate -> {
			boolean hasUniqueRegionList = true;
			if (instanceToValidate.getRegionList() != null && CollectionUtils.isNotEmpty(instanceToValidate.getRegionList().getRegion())) {
				Set<String> uniqueRegionNames = new HashSet<String>();
				Set<String> uniqueRegionIds = new HashSet<String>();

				for (Region region : instanceToValidate.getRegionList().getRegion()) {
					// Fails at the first region whose name or identifier was already seen.
					// Example: (us, r1) then (eu, r1) fails on the repeated identifier r1.
					if (!(uniqueRegionNames.add(region.getName()) && uniqueRegionIds.add(region.getIdentifier()))) {
						hasUniqueRegionList = false;
						break;
					}
				}
			}
			return hasUniqueRegionList;
		}, instance -> {
			String errorMessage = null;
			
			// In this message pass uniqueRegionIds collects names and uniqueRegionNames collects
			// identifiers. Names are tested first, so a region repeating both values reports its
			// name.
			Set<String> uniqueRegionNames = new HashSet<String>();
			Set<String> uniqueRegionIds = new HashSet<String>();

			if (instance.getRegionList() != null && CollectionUtils.isNotEmpty(instance.getRegionList().getRegion())) {
				for (Region region : instance.getRegionList().getRegion()) {
					if (!uniqueRegionIds.add(region.getName())) {
						errorMessage = "Duplicate Region Name " + region.getName() + " (Not Supported)";
						break;
					}
					
					if (!uniqueRegionNames.add(region.getIdentifier())) {
						errorMessage = "Duplicate Region Location Constraint " + region.getIdentifier() + " (Not Supported)";
						break;
					}
				}
			}
			
			
			// Stays null if no duplicate is found, which holds prevents by calling this only after
			// the predicate failed.
			return errorMessage;
		});
	}

	default InstanceValidator and(final InstanceValidator other) {
		return instance -> {
			final ValidationResult result = this.apply(instance);
			// Short-circuits: the first invalid result is returned and later validators never run,
			// so place cheap checks such as nameNotEmpty before lookups that depend on them.
			return result.isValid() ? other.apply(instance) : result;
		};
	}
}
