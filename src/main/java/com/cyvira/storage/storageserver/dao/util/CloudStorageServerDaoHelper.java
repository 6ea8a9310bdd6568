package com.cyvira.storage.storageserver.dao.util;

import com.cyvira.cloud.dto.AliasDto;
import com.cyvira.cloud.dto.AuthDetailDto;
import com.cyvira.cloud.dto.AuthDto;
import com.cyvira.cloud.dto.AuthTypesDto;
import com.cyvira.cloud.dto.AuthUrlDto;
import com.cyvira.cloud.dto.BrokerURLDto;
import com.cyvira.cloud.dto.CloudInstanceDto;
import com.cyvira.cloud.dto.HttpHeaderDto;
import com.cyvira.cloud.dto.HttpHeaderListDto;
import com.cyvira.cloud.dto.MethodDto;
import com.cyvira.cloud.dto.MethodDto.MethodGroupDto;
import com.cyvira.cloud.dto.MethodDto.MethodParamDto;
import com.cyvira.cloud.dto.ProxyServerDto;
import com.cyvira.cloud.dto.RegionDto;
import com.cyvira.cloud.dto.RegionListDto;
import com.cyvira.cloud.dto.SelectedStorageDto;
import com.cyvira.cloud.dto.ServiceEndpointDto;
import com.cyvira.cloud.dto.ServiceProviderDto;
import com.cyvira.cloud.dto.StorageClassConfigDto;
import com.cyvira.cloud.dto.StorageClassInfoDto;
import com.cyvira.cloud.dto.StorageClassInfoListDto;
import com.cyvira.cloud.dto.SwiftRegionDto;
import com.cyvira.cloud.dto.TypeDto;
import com.cyvira.cloud.dto.URLParamsDto;
import com.cyvira.cloud.dto.UrlParamDto;
import com.cyvira.cloud.utils.ApiType;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.Region;
import com.cyvira.cloudstore.dto.ServiceEndpoint;
import com.cyvira.common.ssi.SecureString;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.storageserver.dto.AuthType;
import com.cyvira.storage.storageserver.dto.AuthenticationDetails;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.storageserver.dto.CredentialBroker;
import com.cyvira.storage.storageserver.dto.CustomHeaderDetails;
import com.cyvira.storage.storageserver.dto.LongTermRetentionDetails;
import com.cyvira.storage.storageserver.dto.ProxyCredentials;
import com.cyvira.storage.storageserver.dto.ProxyServerDetails;
import com.cyvira.storage.storageserver.dto.ProxyType;
import com.cyvira.storage.storageserver.dto.RegionDetails;
import com.cyvira.storage.storageserver.dto.SslDetails;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.dto.UrlAccessStyle;
import com.cyvira.storage.storageserver.dto.UseSSLMode;
import com.cyvira.storage.util.SharedUtils;
import com.cyvira.storageclient.exception.InvalidRequestException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * This class provides helper functions for Storage Server.
 *
 */

@Component
public class CloudStorageServerDaoHelper {
	
	private static final ILogger LOGGER = LoggerFactory
			.getLogger(CloudStorageServerDaoHelper.class);
	
	/**
	 * Set the details of service provider in the alias Object
	 *
	 * @param stsDto input storage server
	 * @param cloudProviderDto provider object
	 * @return alias object
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public AliasDto setAliasDetailsFromCloudProvider(StorageServerDto stsDto, ServiceProviderDto cloudProviderDto)
			throws InvalidStorageParameterException {
		AliasDto cloudAliasDto = new AliasDto();
		cloudAliasDto.setName(stsDto.getName());
		// The headers are set before the auth details. Both read the same provider DTO, but the
		// auth handling for credential broker modifies the provider's method and URL params in
		// place.
		setHttpHeadersInAlias(cloudProviderDto, stsDto, cloudAliasDto);
		setAuthDetailsInAlias(cloudProviderDto, stsDto, cloudAliasDto);
		cloudAliasDto.setCurlConnectTimeout(stsDto.getCloudAttributes().getCurlDetails().getCurlConnectionTimeOutSeconds().toString());
		cloudAliasDto.setCurlTimeout(stsDto.getCloudAttributes().getCurlDetails().getCurlTimeOutSeconds().toString());
		setProxyDetailsInAlias(cloudProviderDto, stsDto.getCloudAttributes().getProxyServerDetails(), cloudAliasDto);
		// The size is given in megabytes and converted to bytes with a factor exponent of 2. A
		// null object size fails on longValue.
		Long objectSizeInByte = SharedUtils.convertSizeToBytes(stsDto.getCloudAttributes().getObjectSizeMegabytes().longValue(), 2);
		cloudAliasDto.setObjectSize(objectSizeInByte.toString());
		cloudAliasDto.setReadBufferSize(stsDto.getCloudAttributes().getReadBufferSizeBytes().toString());
		cloudAliasDto.setWriteBufferSize(stsDto.getCloudAttributes().getWriteBufferSizeBytes().toString());
		setStorageClassConfigDetailsInAlias(cloudProviderDto, stsDto, cloudAliasDto);
		cloudAliasDto.setCurlConnectTimeout(stsDto.getCloudAttributes().getCurlDetails().getCurlConnectionTimeOutSeconds().toString());
		cloudAliasDto.setCurlTimeout(stsDto.getCloudAttributes().getCurlDetails().getCurlTimeOutSeconds().toString());
		cloudAliasDto.setLogCurl(stsDto.getCloudAttributes().getCurlDetails().isCurlLoggingEnabled().toString());
		// The CRL flag is written as "1" or "0". A null flag fails here when it is unboxed.
		Integer checkCrlValue = stsDto.getCloudAttributes().getSslDetails().isCheckCertificateRevocation() ? 1:0; 
		cloudAliasDto.setUseCRL(checkCrlValue.toString());
		// The SSL mode is written as its enum ordinal. Reordering UseSSLMode changes what is
		// stored. setSslDetailsForUpdateLsu writes the same modes with explicit values, DATA=2,
		// AUTH=1 and NONE=0.
		Integer useSSLModeValue = stsDto.getCloudAttributes().getSslDetails().getUseSSLMode().ordinal(); 

		cloudAliasDto.setUseSSL(useSSLModeValue.toString());
		setRegionList(stsDto, cloudAliasDto);
		// Only the cloud catalyst category needs an ESFS host, which is taken from the media
		// server name.
		if(stsDto.getStorageCategory().isCloudCatalyst()) {
			cloudAliasDto.setEsfsHost(stsDto.getMediaServerDetails().getName());
		}

		return cloudAliasDto;
	}
	
	/**
	 * Return Service Endpoint from URL object
	 *
	 * @param stsDto storage server
	 * @param serviceUrlObj URL
	 * @return service endpoint Dto from URL object
	 */
	public ServiceEndpointDto getEndPoint(StorageServerDto stsDto, URL serviceUrlObj) {
		ServiceEndpointDto endpoint = new ServiceEndpointDto();

		if(stsDto.getCloudAttributes().getUrlAccessStyle() != null) {
			UrlAccessStyle urlStyle = stsDto.getCloudAttributes().getUrlAccessStyle();
			if(urlStyle == UrlAccessStyle.PATH_STYLE) {
				// "2" means path style and "1" means virtual style. A null style also falls back
				// to path style.
				endpoint.setUrlStyle("2");
			}
			if(urlStyle == UrlAccessStyle.VIRTUAL_STYLE) {
				endpoint.setUrlStyle("1");
			}
		}
		else {
			endpoint.setUrlStyle("2");//by default path style
		}
		
		Integer userSpecifiedHttpPort = null;
		Integer userSpecifiedHttpsPort = null;
		if(stsDto.getCloudAttributes().getSslDetails() != null) {
			userSpecifiedHttpPort = stsDto.getCloudAttributes().getSslDetails().getHttpPort();
			userSpecifiedHttpsPort = stsDto.getCloudAttributes().getSslDetails().getHttpsPort();
		}

		endpoint.setServiceHost(serviceUrlObj.getHost());
		// The URL path becomes the endpoint and may be empty for a bare host.
		endpoint.setEndpoint(serviceUrlObj.getPath());
		// Missing user ports fall back to the standard HTTP (80) and HTTPS (443) ports. The ports
		// in the URL itself are not consulted.
		if(userSpecifiedHttpPort == null) {
			endpoint.setHttpPort(String.valueOf(80));
		}
		else {
			endpoint.setHttpPort(String.valueOf(userSpecifiedHttpPort));
		}
		
		if(userSpecifiedHttpsPort == null) {
			endpoint.setHttpsPort(String.valueOf(443));
		}
		else {
			endpoint.setHttpsPort(String.valueOf(userSpecifiedHttpsPort));
		}
		
		return endpoint;
	}

	/**
	 * Return Region list from URL object and input storage server.
	 *
	 * @param stsDto input storage server
	 * @param serviceUrlObj URL
	 * @return Region list Dto from URL object and input storage server
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private List<RegionDto> getRegionListAfterValidateServiceUrl(StorageServerDto stsDto, URL serviceUrlObj) throws InvalidStorageParameterException {
		boolean serviceUrlPresent = false;
		List<RegionDto> region = new ArrayList<>();
		for(RegionDetails regionProvided : stsDto.getCloudAttributes().getS3RegionDetails()) {
			// At least one user region must use the same host as the service URL; otherwise the
			// request fails with ServiceEndpointUrlNotFoundInRegion. The comparison is exact and
			// case-sensitive. Every region is still copied, including those on other hosts.
			if(regionProvided.getServiceHost().compareTo(serviceUrlObj.getHost()) == 0) {
				serviceUrlPresent = true;
			}
			RegionDto addedRegion = new RegionDto();
			addedRegion.setIdentifier(regionProvided.getRegionId());
			addedRegion.setName(regionProvided.getRegionName());
			addedRegion.setServiceHost(regionProvided.getServiceHost());
			// The glacier and STS hosts are sent as empty strings, not left null.
			addedRegion.setGlacierServiceHost("");
			addedRegion.setstsServiceHost("");
			region.add(addedRegion);
		}
		if(serviceUrlPresent == false) {
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.ServiceEndpointUrlNotFoundInRegion");
		}
		return region;
	}

	/**
	 * Return Region list Dto from URL object and input storage server.
	 *
	 * @param stsDto input storage server
	 * @param serviceUrlObj URL
	 * @return Region list Dto from URL object and input storage server.
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public RegionListDto getRegionList(StorageServerDto stsDto, URL serviceUrlObj) throws InvalidStorageParameterException {
		List<RegionDto> region = getRegionListAfterValidateServiceUrl(stsDto, serviceUrlObj);
		RegionListDto regionList = new RegionListDto();
		regionList.setRegion(region);
		// This takes the first user region's identifier as the default. The helper above throws on
		// an empty list, so index 0 exists here.
		regionList.setDefaultRegionName(region.get(0).getIdentifier());
		return regionList;
	}
	
	/**
	 * Return Region list Dto from URL object and input storage server.
	 *
	 * @param stsDto input storage server
	 * @param serviceUrlObj URL
	 * @return Region list Dto from URL object and input storage server.
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public RegionListDto getRegionListV4(StorageServerDto stsDto, URL serviceUrlObj) throws InvalidStorageParameterException {
		// The result stays null when the storage server has neither S3 region details nor a
		// service endpoint.
		RegionListDto regionList = null;
		if(stsDto.getCloudAttributes().getS3RegionDetails() != null) {
			List<RegionDto> region = getRegionListAfterValidateServiceUrl(stsDto, serviceUrlObj);
			regionList = new RegionListDto();
			regionList.setRegion(region);

			// With no S3 auth API version, the default region name is left empty. With a version
			// and an empty first identifier, "us-east-1" is used, which mirrors the empty-id
			// convention used in the matching methods.
			if(stsDto.getCloudAttributes().getS3AuthApiVersion().isEmpty())
			{
				regionList.setDefaultRegionName("");
			}
			else if(region.get(0).getIdentifier().isEmpty()) {
				regionList.setDefaultRegionName("us-east-1");
			}
			else {
				regionList.setDefaultRegionName(region.get(0).getIdentifier());
			}
		}
		else if(stsDto.getCloudAttributes().getServiceEndpoint() != null ){
			regionList = new RegionListDto();
			regionList.setDefaultRegionName("");
		}
		return regionList;
	}

	/**
	 * Checks if the Glacier regions are already added to the input provider
	 * If any of the input regions(in regionDetailsList) is present in the instance glacier regions then it return true
	 * 
	 * @param cloudInstance -- Instance Object comes from SDK
	 * @param regionDetailsList -- Region details coming from user
	 * @return whether the user Glacier region is present in glacier region in dto
	 */
	public boolean areGlacierRegionsPresentInInstance(CloudInstance cloudInstance, List<RegionDetails> regionDetailsList) {

		List<Region> instanceRegionList = cloudInstance.getRegionList().getRegion(); //All region of the instance saved in the CyviRa host
		//List of regions submitted by user is iterated to check if each one is present in the instance region list
		for (RegionDetails userGivenRegion : regionDetailsList) {
						
			// "us-east-1" is stored in the instance as an empty region id, so it is rewritten
			// before matching. The change is made on the caller's RegionDetails object and stays
			// visible after this method returns. Unlike areRegionsPresentInInstance, this rewrite
			// happens for every provider.
			if (userGivenRegion.getRegionId() != null && userGivenRegion.getRegionId().compareTo("us-east-1") == 0) {//us-east-1 is matched as an empty region id
				userGivenRegion.setRegionId("");
			}
			
			for (Region instRegion : instanceRegionList ) {
				//If any one of the input user region is present in the instance we are assuming that all the regions of the Instance is present there.
				if(instRegion.getIdentifier().compareToIgnoreCase(userGivenRegion.getRegionId()) == 0 && instRegion.getGlacierServiceHost().compareToIgnoreCase(userGivenRegion.getServiceHost()) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if the regions are already added to the input provider
	 * If all the input regions(in regionDetailsList) are present in the instance region list then it return true
	 * 
	 * @param cloudInstance -- Instance Object comes from SDK
	 * @param regionDetailsList -- Region details coming from user
	 * @param cloudProviderId -- Used only to handle the amazon us-east-1 special case
	 * @return whether the all the user region is present in region in dto
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public boolean areRegionsPresentInInstance(CloudInstance cloudInstance, List<RegionDetails> regionDetailsList,String cloudProviderId) throws InvalidStorageParameterException{
		LOGGER.debug("Checking if region present in instance " + cloudInstance.getName());
		boolean regionIDFound;
		boolean regionUrlFound;
		List<Region> instanceRegionList = cloudInstance.getRegionList().getRegion();
		// An instance with no regions can never hold the user's regions, so it is reported as
		// absent without looking at the user list.
		if(instanceRegionList.isEmpty()){
			LOGGER.debug("No region found in the instance" + cloudInstance.getName());
			return false;
		}

		//List of regions submitted by user is iterated to check if they are present in the instance region list
		for (RegionDetails userGivenRegion : regionDetailsList) {
			regionUrlFound = false;
			regionIDFound = false;
			// The empty-id rewrite applies only when the provider id is exactly "amazon". It
			// mutates the caller's RegionDetails, so the caller sees "" afterwards.
			if (userGivenRegion.getRegionId() != null && userGivenRegion.getRegionId().compareTo("us-east-1") == 0 && cloudProviderId.compareTo("amazon") == 0) {//us-east-1 is matched as an empty region id
				userGivenRegion.setRegionId("");
			}
			for (Region instRegion : instanceRegionList ) {
				// A full match needs an exact identifier and a case-insensitive host. On a full
				// match the region name is copied from the instance into the user's object, which
				// is another visible side effect.
				if(instRegion.getIdentifier().compareTo(userGivenRegion.getRegionId()) == 0 && instRegion.getServiceHost().compareToIgnoreCase(userGivenRegion.getServiceHost()) == 0) {
					regionIDFound = true;
					regionUrlFound = true;
					userGivenRegion.setRegionName(instRegion.getName());// Take the region name from the instance
					break;
				}
				// This records a host match even when the id differs. That lets the check below
				// tell "wrong id for a known host" apart from "unknown region".
				if(instRegion.getServiceHost().compareToIgnoreCase(userGivenRegion.getServiceHost()) == 0) {
					regionUrlFound = true;
				}
			}
			// When the host is known but no region with that id uses it, the request is rejected
			// rather than treated as a new instance. The error carries the user's region id, which
			// may already have been rewritten to "".
			if(regionUrlFound == true && regionIDFound == false) {
				List<String> args = new ArrayList<>();
				args.add(userGivenRegion.getRegionId());
				throw new InvalidStorageParameterException(7401, "storage.error.storageserver.InvalidRegionIdForServiceHost", args);
			}
			// Any single user region missing from the instance makes the whole result false. An
			// empty user list therefore returns true, as long as the instance has at least one
			// region.
			if(regionIDFound == false || regionUrlFound == false) {
				LOGGER.debug("Region id or URL not found in the instance");
				return false;
			}
		}
		LOGGER.debug("Successfully found all the user provided regions");
		return true;
	}

	/**
	 * Checks if the regions are already present in input provider
	 * If the service endpoint matches any region present in instance then it should be considered as instance is already existing
	 * Otherwise it checks if all input regions are present in instance
	 *
	 * @param cloudInstance - Instance Object comes from SDK
	 * @param regionDetailsList  - Region details coming from user
	 * @param userGivenServiceEndpoint - Endpoint coming from user
	 * @param userGivenProviderId - User given provider id
	 * @return whether the all the user region is present in region dto
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public boolean areRegionsPresentInInstanceV4(CloudInstance cloudInstance, List<RegionDetails> regionDetailsList,String userGivenServiceEndpoint,String userGivenProviderId) throws InvalidStorageParameterException{

		List<Region> instanceRegionList = cloudInstance.getRegionList().getRegion();

		if(userGivenServiceEndpoint != null && !instanceRegionList.isEmpty()) {

			LOGGER.debug("Checking if service endpoint already exists in instance's regions");

			for(Region instRegion : instanceRegionList) {
				if(userGivenServiceEndpoint.toLowerCase().contains(instRegion.getServiceHost().toLowerCase())) {
					return true;
				}
			}
			
			return false;
		}
		else if ( instanceRegionList.isEmpty() && cloudInstance.getServiceEndpoint() != null) {

			ServiceEndpoint instanceServiceHost = cloudInstance.getServiceEndpoint();
			
			if(instanceServiceHost.getServiceHost() != null && userGivenServiceEndpoint != null && userGivenServiceEndpoint.toLowerCase().contains(instanceServiceHost.getServiceHost().toLowerCase())) {
				
				LOGGER.debug("Service endpoint " + userGivenServiceEndpoint + " already exists in instance as it's main service host");
				return true;
			}
			else
			{
				LOGGER.debug("Instance does not have regions, and it's main service host do not match with user provided service host");
				return false;
			}
		}
		else
		{
			// This is reached when no endpoint was given, or when the instance has neither regions
			// nor an endpoint. The latter case returns false inside the delegate because the
			// region list is empty.
			return areRegionsPresentInInstance(cloudInstance, regionDetailsList, userGivenProviderId );
		}
	}

	/**
	 * Set the custom instance details from input storage server and return the cloud instance.
	 *
	 * @param stsDto input storage server
	 * @return Cloud instance from the input storage server.
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public CloudInstanceDto setCustomInstanceDetails(StorageServerDto stsDto) throws InvalidStorageParameterException {
		CloudInstanceDto instance = new CloudInstanceDto();

		String instName = null;

		String epStart = "https://";
		instance.setApiType(stsDto.getCloudAttributes().getProviderApiType());
		if (stsDto.getsType().equals("PureDisk")) {
			if (stsDto.getCloudAttributes().getServiceEndpoint() != null && !stsDto.getCloudAttributes().getServiceEndpoint().isEmpty())
			{
				String endPointName = stsDto.getCloudAttributes().getServiceEndpoint(); //Strip the https prefix from the instance name
				if (endPointName.startsWith(epStart)) {
					endPointName = endPointName.substring(epStart.length());
				}
				instName = stsDto.getCloudAttributes().getProviderId() + "_" + endPointName;
			} else {
				instName = stsDto.getCloudAttributes().getProviderId() + "_" + stsDto.getCloudAttributes().getS3RegionDetails().get(0).getServiceHost();
			}
			instance.setName(instName);
		}
		else {
			instance.setName(stsDto.getName());
		}
		instance.setCustomizable(Boolean.TRUE.toString());
		instance.setProviderIdentifier(stsDto.getCloudAttributes().getProviderId());
		String serviceUrl = getServiceUrl(stsDto);


		// Only S3 and Azure instances get a service endpoint and region list. Other API types go
		// straight to the auth details.
		if ((stsDto.getCloudAttributes().getProviderApiType().compareTo(ApiType.S3.name()) == 0) || (stsDto.getCloudAttributes().getProviderApiType().compareTo(ApiType.AZURE.name()) == 0)) {
			try {
				URL serviceUrlObj = null;
				// A null service URL (public instance without an endpoint) also ends up as
				// MalformedURLException here. It is reported as a malformed endpoint.
				serviceUrlObj = new URL(serviceUrl);
				instance.setServiceEndpoint(getEndPoint(stsDto, serviceUrlObj));
				// API versions up to 3.0 require the first region to be usable as the default.
				// Later versions go through the V4 rules, which allow an endpoint without regions.
				if (stsDto.getStorageApiVersion() <= Float.parseFloat("3.0")) {
					instance.setRegionList(getRegionList(stsDto, serviceUrlObj));
				} else {
					instance.setRegionList(getRegionListV4(stsDto, serviceUrlObj));
				}
			} catch (MalformedURLException e) {
				LOGGER.error("Failed to create URL from provided service endpoint, or in region list");
				throw new InvalidStorageParameterException(7401, "storage.error.storageserver.ServiceEndpointUrlMalformed");
			} catch (InvalidRequestException e) {
				LOGGER.error(e.getMessage());
				throw new InvalidStorageParameterException(7401, "storage.error.storageserver.FailedToAddCloudInstanceDetails");
			}
		}

		addAuthDetails(stsDto, instance);

		return instance;
	}

	/**
	 * Validate if the provider supports the custom instance feature
	 * and that no public instance is requested.
	 * 
	 * @param stsDto -- Input Storage Server Dto
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public void doesProviderSupportCustomInstance(StorageServerDto stsDto)throws InvalidStorageParameterException  {
		// Unboxing a null support flag fails here. Custom instances require provider support and
		// must not be combined with a public instance.
		if(!stsDto.getCloudAttributes().getIsCustomInstanceSupported())
		{
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.CustomCloudInstanceNotSupported");
		}
		if(stsDto.getCloudAttributes().getUsePublicInstance() == true)
		{
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.FailedToAddCloudInstanceDetails");
		}
	}

	/**
	 * Checks whether the Azure service endpoint matches the service endpoint of the instance.
	 * If the domain name and path is same then it will consider the instance is same.
	 *  
	 * @param 	publicInstance	-- Cloud instance
	 * @param 	cloudAttrib		-- Input cloud attributes
	 * @return	true if it is using the same URL otherwise False
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public boolean areAzureServiceHostPresentInInstance(CloudInstance publicInstance, CloudAttributes cloudAttrib) throws InvalidStorageParameterException  {
		String serviceUrl = cloudAttrib.getServiceEndpoint();
		URI blobUrl = null;

		// A missing endpoint and an unparsable endpoint give different error keys, so callers can
		// report which one applies.
		if(serviceUrl == null)
		{
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.ServiceEndpointUrlNotFound");
		}

		try {
			blobUrl = new URI(serviceUrl);
		} catch (URISyntaxException e) {
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.ServiceEndpointUrlMalformed");
		}

		ServiceEndpoint instanceServiceURL = publicInstance.getServiceEndpoint();

		//If the domain name and path is same then it will consider the instance is same.
		if(instanceServiceURL.getServiceHost().compareTo(blobUrl.getHost())==0 && instanceServiceURL.getEndpoint().compareTo(blobUrl.getPath())==0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Set the auth details from cloud provider and input storage server to alias.
	 *
	 * @param cloudProviderDto input provider
	 * @param stsDto input storage server
	 * @param cloudAliasDto Alias output where the details are set.
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public void setAuthDetailsInAlias(ServiceProviderDto cloudProviderDto, StorageServerDto stsDto, AliasDto cloudAliasDto) throws InvalidStorageParameterException{
		CredAuthType authType = stsDto.getCloudAttributes().getCloudCredentials().getAuthType();
		TypeDto typeDto = getAuthTypes(stsDto, cloudProviderDto);
		List<MethodDto> methodDtoList = getAuthTypeMethods(typeDto);
		MethodDto methodDtoForAlias = new MethodDto();
		List<MethodDto> methodDtolistForAlias = new ArrayList<MethodDto>();
		TypeDto typedtoForAlias = new TypeDto();
		AuthTypesDto authTypesDtoForAlias = new AuthTypesDto();
		List<TypeDto> typeListForAlias = new ArrayList<TypeDto>(); 
		// Each branch fills only its own part of the alias. ACCESS_KEY sets just the default auth
		// type. Role and broker set the auth list. The identity types build a one-element type
		// list from the provider's first method.
		switch(authType) {
		case ACCESS_KEY:
			AuthTypesDto authTypesDto = new AuthTypesDto(); 
			authTypesDto.setAuthTypeDefault(stsDto.getCloudAttributes().getCloudCredentials().getAuthType().mapToXMLAuthType());
			cloudAliasDto.setAuthTypes(authTypesDto);
			break;
		case CREDENTIAL_ROLE:
			setAuthTypeForCredsRole(methodDtoList, cloudAliasDto);
			break;
		case CREDENTIAL_BROKER:
			setCredsBrokerdetails (methodDtoList, cloudAliasDto, stsDto);
			break;
		case IDENTITY_V2:
			// The Swift identity branches take the first provider method. A provider type without
			// methods fails here with an index error.
			authTypesDtoForAlias.setType(setAuthTypeForSwiftV2(typeDto, methodDtoList.get(0), stsDto, methodDtoForAlias, methodDtolistForAlias, 
					typedtoForAlias, typeListForAlias));
			cloudAliasDto.setAuthTypes(authTypesDtoForAlias);
			break;
		case IDENTITY_V3:
			authTypesDtoForAlias.setType(setAuthTypeForSwiftV3 (typeDto, methodDtoList.get(0), stsDto, methodDtoForAlias, methodDtolistForAlias, 
					typedtoForAlias, typeListForAlias));
			cloudAliasDto.setAuthTypes(authTypesDtoForAlias);        		
			break;
		case IDENTITY_NONE:
			authTypesDtoForAlias.setType(setAuthTypeForSwiftNone(typeDto, methodDtoList.get(0), stsDto, methodDtoForAlias, methodDtolistForAlias, 
					typedtoForAlias, typeListForAlias));
			cloudAliasDto.setAuthTypes(authTypesDtoForAlias);
			break;
		// A null auth type fails at the switch, before this default case is reached.
		default:
			LOGGER.info("Auth type is not valid");
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.MissingAuthType");
		}
	}

	/**
	 * Get cloud instance with the custom instance details set from input storage server and return the cloud instance.
	 *
	 * @param stsDto input storage server
	 * @return Cloud instance
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public CloudInstanceDto setSwiftCustomInstanceDetails(StorageServerDto stsDto) throws InvalidStorageParameterException {
		CloudInstanceDto instance = new CloudInstanceDto();
		instance.setApiType(stsDto.getCloudAttributes().getProviderApiType());
		instance.setName(stsDto.getName());
		instance.setCustomizable(Boolean.TRUE.toString());
		instance.setProviderIdentifier(stsDto.getCloudAttributes().getProviderId());  
		instance.setDefaultinstance(Boolean.FALSE.toString());
		AuthUrlDto authUrlForSwift = new AuthUrlDto();
		CredAuthType authType = stsDto.getCloudAttributes().getCloudCredentials().getAuthType();
		String authUrl = null;
		switch(authType) {
		case IDENTITY_V2:
			authUrl = stsDto.getCloudAttributes().getCloudCredentials().getV2Identity()
			.getAuthenticationDetails().getAuthenticationUrl();
			break;
		case IDENTITY_V3:
			authUrl = stsDto.getCloudAttributes().getCloudCredentials().getV3Identity()
			.getAuthenticationDetails().getAuthenticationUrl();
			break;
		case IDENTITY_NONE:
			authUrl = stsDto.getCloudAttributes().getCloudCredentials().getNoneIdentity()
			.getAuthenticationDetails().getAuthenticationUrl();
			break;
		default:
			LOGGER.info("Auth type is not valid");
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.MissingAuthType");
		}

		// A null auth URL leaves the instance without an auth URL rather than failing. The
		// identifier is sent as an empty string.
		if(authUrl != null) {
			authUrlForSwift.setUrl(authUrl);
			authUrlForSwift.setAuthVersion(stsDto.getCloudAttributes().getCloudCredentials().getAuthType().name());
			authUrlForSwift.setIdentifier("");
			instance.setAuthUrl(authUrlForSwift);
		}
		return instance;
	}

	/**
	 * Set the auth details to the cloud instance.
	 *
	 * @param stsDto input storage server
	 * @param instance cloud instance
	 */
	public void addAuthDetails(StorageServerDto stsDto, CloudInstanceDto instance) {
		// Only Swift with identity auth details gets an auth URL. Other API types keep whatever
		// the instance already has.
		if((stsDto.getCloudAttributes().getProviderApiType().compareTo(ApiType.SWIFT.name()) == 0)
				&& (stsDto.getCloudAttributes().getCloudCredentials().getAuthDetailForIdentity() != null)) 
		{
			AuthUrlDto authUrl = new AuthUrlDto();
			authUrl.setUrl(stsDto.getCloudAttributes().getCloudCredentials().getAuthDetailForIdentity().getAuthenticationUrl());
			authUrl.setAuthVersion(stsDto.getCloudAttributes().getCloudCredentials().getAuthType().name());
			instance.setAuthUrl(authUrl);
		} 
	}

	/**
	 * Return authentication details from CloudAttributes
	 *
	 * @param cloudAttrib input CloudAttributes
	 * @return authentication details from CloudAttributes
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public AuthenticationDetails getAuthUrl(CloudAttributes cloudAttrib) throws InvalidStorageParameterException{
		AuthenticationDetails authDetails = null;
		CredAuthType authType = cloudAttrib.getCloudCredentials().getAuthType();
		switch(authType) {
		case IDENTITY_V2:
			authDetails = cloudAttrib.getCloudCredentials().getV2Identity()
			.getAuthenticationDetails();
			break;
		case IDENTITY_V3:
			authDetails = cloudAttrib.getCloudCredentials().getV3Identity()
			.getAuthenticationDetails();
			break;
		case IDENTITY_NONE:
			authDetails = cloudAttrib.getCloudCredentials().getNoneIdentity()
			.getAuthenticationDetails();
			break;
		default:
			LOGGER.info("Auth type is not provided");
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.MissingAuthType");
		}
		return authDetails;
	}

	/**
	 * Set the alias details from input storage server and cloud provider
	 *
	 * @param stsDto input storage server
	 * @param cloudAliasDto Alias where details set
	 * @param cloudProviderDto Service provider
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public void setAliasForUpdate(StorageServerDto stsDto, AliasDto cloudAliasDto, ServiceProviderDto cloudProviderDto) throws InvalidStorageParameterException {
		CloudAttributes cloudAttribute = stsDto.getCloudAttributes();
		// Proxy enabled with no proxy IP in the alias is treated as a first-time configuration and
		// is validated in full. When an IP is already present, only the supplied fields are
		// merged.
		if (cloudAttribute.isProxyServerEnabled() != null && cloudAttribute.isProxyServerEnabled() == true) {
			if (StringUtils.isBlank(cloudAliasDto.getProxyServer().getIp())) {
				validateProxyServerDetailsForUpdate(cloudAttribute);
				setProxyDetailsInAlias(cloudProviderDto, stsDto.getCloudAttributes().getProxyServerDetails(), cloudAliasDto);
			}
			else {
				setProxyDetailsForUpdate(stsDto.getCloudAttributes(), cloudAliasDto); 
			}
		}
		
		// Disabling the proxy resets the alias to the provider defaults only when a proxy is
		// currently configured. A null enabled flag leaves the proxy as it is.
		if (cloudAttribute.isProxyServerEnabled() != null && cloudAttribute.isProxyServerEnabled()==false && !StringUtils.isBlank(cloudAliasDto.getProxyServer().getIp())) {
			resetProxyDetailsForUpdate(cloudAliasDto, cloudProviderDto);
		}
		
		if(cloudAttribute.getCloudCredentials() != null) {
			setAuthDetailsForUpdate(cloudProviderDto, stsDto, cloudAliasDto);
		
			}
	}

	/**
	 * Return the service URL of the input storage server.
	 *
	 * @param stsDto input storage server
	 * @return service URL from the input storage server.
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	public String getServiceUrl(StorageServerDto stsDto) throws InvalidStorageParameterException{
		// When no endpoint is given, null is returned only for public instances. Custom instances
		// must name an endpoint.
		String serviceUrl = null;
		if(stsDto.getCloudAttributes().getServiceEndpoint() != null) {
			serviceUrl = stsDto.getCloudAttributes().getServiceEndpoint();
		}
		else if(stsDto.getCloudAttributes().getUsePublicInstance() == false) {
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.ServiceEndpointUrlNotFound");
		}
		return serviceUrl;
	}

	/**
	 * Set the authentication details for update from cloud provider and input storage server.
	 *
	 * @param cloudProviderDto input provider
	 * @param stsDto input storage server
	 * @param cloudAliasDto Alias output where the details are set.
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private void setAuthDetailsForUpdate(ServiceProviderDto cloudProviderDto, StorageServerDto stsDto, AliasDto cloudAliasDto) throws InvalidStorageParameterException{
		CredAuthType authType = stsDto.getCloudAttributes().getCloudCredentials().getAuthType();
		if(authType != null) {
			TypeDto typeDto = getAuthTypes(stsDto, cloudProviderDto);
			List<MethodDto> methodDtoList = getAuthTypeMethods(typeDto);
			switch(authType) {
			case ACCESS_KEY:
				handleUpdateAuthTypeForAccessKey(stsDto.getCloudAttributes(), cloudAliasDto);
				break;
			case CREDENTIAL_ROLE:
				setAuthTypeForCredsRoleForUpdate(methodDtoList, cloudAliasDto);
				break;
			case CREDENTIAL_BROKER:
				// The broker update assumes the alias already has a first auth entry from an
				// earlier broker configuration.
				BrokerURLDto brokerURLDto = cloudAliasDto.getAuth().get(0).getBrokerURL();
				MethodDto methodDto = cloudAliasDto.getAuth().get(0).getMethod();
				setCredsBrokerDetailsForUpdate(methodDto, brokerURLDto, cloudAliasDto, stsDto.getCloudAttributes());
				break;
			case IDENTITY_V2:
			case IDENTITY_V3:
			// Identity auth types have nothing to update in the alias.
			case IDENTITY_NONE:
				break;
			default:
				LOGGER.info("Auth type is not valid");
				throw new InvalidStorageParameterException(7403, "storage.error.storageserver.MissingAuthType");            	
			}
		}
	}

	/**
	 * Set authentication details for ACCESS_KEY in alias.
	 *
	 * @param cloudAttributes input CloudAttributes
	 * @param cloudAliasDto Alias output where the details are set.
	 */
	private void handleUpdateAuthTypeForAccessKey(CloudAttributes cloudAttributes, AliasDto cloudAliasDto) {
		AuthTypesDto authTypesDto = new AuthTypesDto(); 
		authTypesDto.setAuthTypeDefault(cloudAttributes.getCloudCredentials().getAuthType().mapToXMLAuthType());
		cloudAliasDto.setAuthTypes(authTypesDto);
		// ACCESS_KEY uses no role or broker entries, so any existing auth list is dropped.
		cloudAliasDto.setAuth(null);;
	}

	/**
	 * Set authentication details for credential broker for update in alias.
	 *
	 * @param methodDto input MethodDto
	 * @param brokerURLDto input BrokerURLDto
	 * @param cloudAliasDto Alias output where the details are set.
	 * @param cloudAttributes input CloudAttributes
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private void setCredsBrokerDetailsForUpdate(MethodDto methodDto, BrokerURLDto brokerURLDto, AliasDto cloudAliasDto, CloudAttributes cloudAttributes  ) throws InvalidStorageParameterException  {
		if(methodDto != null) {
			setCredsBrokerMethodDtoForUpdate( methodDto ,  cloudAliasDto, cloudAttributes);
		}
		if(brokerURLDto != null) {
			setCredsBrokerURLDtoForUpdate(brokerURLDto, cloudAliasDto, cloudAttributes);
		}
	}

	/**
	 * Set broker URL for credential broker details in alias.
	 *
	 * @param brokerURLDto input BrokerURLDto
	 * @param cloudAliasDto Alias output where the details are set.
	 * @param cloudAttributes input CloudAttributes
	 */
	private void setCredsBrokerURLDtoForUpdate(BrokerURLDto brokerURLDto, AliasDto cloudAliasDto, CloudAttributes cloudAttributes) {
		List<UrlParamDto> urlParamDtoList = brokerURLDto.getURLParams().get(0).getUrlParam();
		CredentialBroker creds = cloudAttributes.getCloudCredentials().getCredentialBroker();
		
		// The service endpoint is replaced only when both the old URL and the new service URL
		// exist. The complete broker URL with its query is not rebuilt.
		if(brokerURLDto.getUrl() != null && creds.getServiceUrl() != null) {
			cloudAliasDto.getAuth().get(0).getBrokerURL().setServiceEndpoint(creds.getServiceUrl()); //SERVICE_HOST
		}
		
		for(UrlParamDto urlParamDto : urlParamDtoList) {
			// Parameter names match case-insensitively. A null input keeps the existing value, so
			// an update changes only the fields supplied.
			if(urlParamDto.getName().compareToIgnoreCase("agency")== 0 && creds.getAgency() != null) {
				urlParamDto.setValue(creds.getAgency());
			}
			if(urlParamDto.getName().compareToIgnoreCase("mission") == 0 && creds.getMissionName() != null) {
				urlParamDto.setValue(creds.getMissionName());
			}
			if(urlParamDto.getName().compareToIgnoreCase("role") == 0 && creds.getRole() != null) {
				urlParamDto.setValue(creds.getRole());
			}
		}
		cloudAliasDto.getAuth().get(0).getBrokerURL().getURLParams().get(0).setUrlParam(urlParamDtoList);
	}

	/**
	 * Set method details for credential broker in alias.
	 *
	 * @param methodDto input BrokerURLDto
	 * @param cloudAliasDto Alias
	 * @param cloudAttributes input CloudAttributes
	 */
	private void setCredsBrokerMethodDtoForUpdate(MethodDto methodDto, AliasDto cloudAliasDto, CloudAttributes cloudAttributes) {
		// Only the "x509" method carries certificate parameters. The name match is case-sensitive,
		// unlike the parameter names inside it.
		if(methodDto.getName().compareTo("x509")==0) {
			CredentialBroker creds = cloudAttributes.getCloudCredentials().getCredentialBroker();
			List<MethodParamDto> methodParamDtoList = methodDto.getMethodParams(); 
			for(MethodParamDto methodParamDto : methodParamDtoList) {
				
				if(methodParamDto.getName().compareToIgnoreCase("CertFileName") == 0 && creds.getCertificateFileName() != null) {
					methodParamDto.setValue(creds.getCertificateFileName());
				}
				
				if(methodParamDto.getName().compareToIgnoreCase("CertPrivateKey") == 0 && creds.getPrivateKeyFileName() != null ) {
					methodParamDto.setValue(creds.getPrivateKeyFileName());
				}
				
				if(methodParamDto.getName().compareToIgnoreCase("Passphrase") == 0 && creds.getPrivateKeyPassPhrase() != null) {
					methodParamDto.setValue(creds.getPrivateKeyPassPhrase());
				}
			}
			cloudAliasDto.getAuth().get(0).getMethod().setMethodParams(methodParamDtoList);
		}
	}

	/**
	 * Validate if proxy server detail is present for update.
	 *
	 * @param cloudAttribute input CloudAttributes
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private void validateProxyServerDetailsForUpdate(CloudAttributes cloudAttribute) throws InvalidStorageParameterException{
		if (cloudAttribute.getProxyServerDetails() != null) {
			ProxyServerDetails proxyServerDetails = cloudAttribute.getProxyServerDetails();
			// These checks apply only when proxy details were sent. A missing proxy type fails on
			// name() before the blank check.
			if(StringUtils.isBlank(proxyServerDetails.getProxyHost()) || proxyServerDetails.getProxyPort() == null || StringUtils.isBlank(proxyServerDetails.getProxyType().name())){
				throw new InvalidStorageParameterException(7403, "storage.error.storageserver.MissingProxyDetails");
			}
		}
	}

	/**
	 * Return whether compression is supported or not.
	 *
	 * @param sType input server type
	 * @return whether compression is supported or not.
	 */
	public boolean isCompressionSupported(String sType) {
		boolean bIsCompressed = false;
		// A type ending in "c" is taken as compressed. For example, "x_c" gives true and "x_crypt"
		// gives false.
		if (sType.endsWith("c")) {
			bIsCompressed = true;
		}
		return bIsCompressed;
	}

	/**
	 * Return whether encryption is supported or not.
	 *
	 * @param sType input server type
	 * @return whether encryption is supported or not.
	 */
	public boolean isEncyptionSupported(String sType) {
		boolean bIsEncrypted = false;

		if (sType.contains("crypt")) {
			bIsEncrypted = true;
		}
		return bIsEncrypted;
	}

	/**
	 * Return provider id from the input server type.
	 *
	 * @param sType input server type
	 * @return provider id from the input server type.
	 */
	public String getProviderId(String sType) {
		// The provider id is the text before the first "_". For example, "amazon_crypt" gives
		// "amazon". A type without "_" throws StringIndexOutOfBoundsException.
		return sType.substring(0, sType.indexOf("_"));
	}
	
	/**
	 * Set the HTTP headers details from cloud provider and input storage server to alias.
	 *
	 * @param cloudProviderDto input provider
	 * @param stsDto input storage server
	 * @param cloudAliasDto Alias output where the details are set.
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private void setHttpHeadersInAlias(ServiceProviderDto cloudProviderDto, StorageServerDto stsDto, AliasDto cloudAliasDto) throws InvalidStorageParameterException{
		List<HttpHeaderDto> cldProvHeaderList = cloudProviderDto.getHttpHeaderList().getHttpHeaders();
		List<CustomHeaderDetails> customHeaderList = stsDto.getCloudAttributes().getCustomHeaderDetails();		
		
		HttpHeaderListDto httpHeaderListDto = new HttpHeaderListDto();
		List<HttpHeaderDto> httpHeadersList = new ArrayList<HttpHeaderDto>();
		// Swift aliases always get an empty header list, and custom headers are ignored.
		if(stsDto.getCloudAttributes().getProviderApiType().compareToIgnoreCase(ApiType.SWIFT.name()) == 0)
		{
			httpHeaderListDto.setHttpHeaders(httpHeadersList);
			cloudAliasDto.setHttpHeaderList(httpHeaderListDto);
			return;
		}
		for (int i = 0; i < cldProvHeaderList.size(); i++) {
			HttpHeaderDto httpHeader = new HttpHeaderDto();
			httpHeader.setKey(cldProvHeaderList.get(i).getKey());
			httpHeader.setFixed(cldProvHeaderList.get(i).getFixed());
			httpHeader.setLevel(cldProvHeaderList.get(i).getLevel());
			httpHeader.setPossibleValues(cldProvHeaderList.get(i).getPossibleValues());
			httpHeader.setDescription(cldProvHeaderList.get(i).getDescription());
 			// Provider headers define the key set and order. Custom headers can only change the
 			// values of keys the provider already lists.
 			if(customHeaderList != null) {
				setCustomHeaders(cldProvHeaderList, customHeaderList, httpHeader, i);
			}
			else {
				httpHeader.setValue(cldProvHeaderList.get(i).getValue());
			}			
			httpHeadersList.add(httpHeader);
		}
		httpHeaderListDto.setHttpHeaders(httpHeadersList);
		cloudAliasDto.setHttpHeaderList(httpHeaderListDto);
	}

	/**
	 * Set the custom headers.
	 *
	 * @param cldProvHeaderList input cloud provider HTTP header
	 * @param customHeaderList input custom header detail
	 * @param httpHeader output HTTP header
	 * @param i input count
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private void setCustomHeaders(List<HttpHeaderDto> cldProvHeaderList, List<CustomHeaderDetails> customHeaderList,
			HttpHeaderDto httpHeader, int i) throws InvalidStorageParameterException {
		for(CustomHeaderDetails customHeaderItem : customHeaderList) {
			// Keys match case-sensitively. When several custom entries share a key, the last valid
			// one wins.
			if(cldProvHeaderList.get(i).getKey().equals(customHeaderItem.getHeaderKey())) {
				setCustomHeader(cldProvHeaderList, httpHeader, i, customHeaderItem);
			}
		}
	}

	/**
	 * Set the custom headers for HTTP header.
	 *
	 * @param cldProvHeaderList input HTTP header
	 * @param httpHeader output HTTP header
	 * @param i input count
	 * @param customHeaderItem input custom header detail
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private void setCustomHeader(List<HttpHeaderDto> cldProvHeaderList, HttpHeaderDto httpHeader, int i,
			CustomHeaderDetails customHeaderItem) throws InvalidStorageParameterException {
		// Fixed headers keep the provider value. A custom entry for them is accepted only when its
		// value is empty.
		if( cldProvHeaderList.get(i).getFixed().compareToIgnoreCase("true")==0) {
			if(!customHeaderItem.getHeaderValue().isEmpty()) { //A constant header is provided with some value
				List<String> args = new ArrayList<>();
				args.add(customHeaderItem.getHeaderKey());
				throw new InvalidStorageParameterException(7401, "storage.error.storageserver.FixedKeyError",args);
			}
			httpHeader.setValue(cldProvHeaderList.get(i).getValue());
		}
		else {
			// Possible values are split on commas without trimming, so "a, b" yields " b" and a
			// value of "b" does not match.
			String[] possibleValues = cldProvHeaderList.get(i).getPossibleValues().split(",");
			setHeadersFromPossibleValue(httpHeader, customHeaderItem, possibleValues);
		}
	}

	/**
	 * Set the custom headers from possible header.
	 *
	 * @param httpHeader output HTTP header
	 * @param customHeaderItem input custom header detail
	 * @param possibleValues input possible HTTP header values
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private void setHeadersFromPossibleValue(HttpHeaderDto httpHeader, CustomHeaderDetails customHeaderItem,
			String[] possibleValues) throws InvalidStorageParameterException {
		for( String value : possibleValues) {
			// The match is case-insensitive, but the user's spelling is what gets stored.
			if(value.compareToIgnoreCase(customHeaderItem.getHeaderValue()) == 0) {
				httpHeader.setValue(customHeaderItem.getHeaderValue());
				return;
			}
		}
		List<String> args = new ArrayList<>();
		args.add(customHeaderItem.getHeaderKey());
		// A value outside the provider's list fails, and the error names the header key.
		throw new InvalidStorageParameterException(7401, "storage.error.storageserver.InvalidCustomHeaderValue",args );
	}

	/**
	 * Return the region list dto from input storage server.
	 *
	 * @param stsDto input storage server
	 * @return the region list dto from input storage server.
	 */
	private RegionListDto getRegionList(StorageServerDto stsDto) {
		RegionListDto regionListDto = new RegionListDto();
		List<RegionDto> regionDtoListObj = new ArrayList<>();	
		if (stsDto.getCloudAttributes().getS3RegionDetails()!= null ) {
			// The default name and auth identifier come from the first region. A non-null empty
			// list fails here.
			regionListDto.setDefaultRegionName(stsDto.getCloudAttributes().getS3RegionDetails().get(0).getRegionName());
			regionListDto.setAuthIdentifier(stsDto.getCloudAttributes().getS3RegionDetails().get(0).getRegionId());
			for (RegionDetails regionDetails : stsDto.getCloudAttributes().getS3RegionDetails()) {
				RegionDto regionDto = new RegionDto();
				regionDto.setIdentifier(regionDetails.getRegionId());
				regionDtoListObj.add(regionDto);
			}
		}
		regionListDto.setRegion(regionDtoListObj);
		return regionListDto;
	}

	/**
	 * Sets storage class details from alias
	 *
	 * @param selectedStorageDto Alias
	 * @param stsDto input storage server
	 */
	private void setStorageClass(SelectedStorageDto selectedStorageDto, StorageServerDto stsDto) {
		// Azure providers take the storage tier. All others take the storage class.
		if("azure".equalsIgnoreCase(stsDto.getCloudAttributes().getProviderId()) || "azuregov".equalsIgnoreCase(stsDto.getCloudAttributes().getProviderId())) {
			selectedStorageDto.setValue(stsDto.getCloudAttributes().getStorageTier());
		}
		else {
			selectedStorageDto.setValue(stsDto.getCloudAttributes().getStorageClass());
		}
	}
	
	/**
	 * Set the storage class config details from cloud provider and input storage server to alias.
	 *
	 * @param cloudProviderDto input provider
	 * @param cloudAliasDto Alias output where the details are set.
	 * @param stsDto input storage server
	 */

	private void setStorageClassConfigDetailsInAlias(ServiceProviderDto cloudProviderDto, StorageServerDto stsDto, AliasDto cloudAliasDto) {
		SelectedStorageDto selectedStorageDto = new SelectedStorageDto();
		setStorageClass(selectedStorageDto, stsDto);
		selectedStorageDto.setFixed(Boolean.toString(true));
		cloudAliasDto.setSelectedStorage(selectedStorageDto);

		List<StorageClassConfigDto> storageClassConfigList = new ArrayList<>();
		if(stsDto.getCloudAttributes().getProviderApiType().compareToIgnoreCase(ApiType.S3.name()) == 0 || 
				stsDto.getCloudAttributes().getProviderApiType().compareToIgnoreCase(ApiType.AZURE.name()) == 0) {

			//Fetch storage classes from provider			
			StorageClassInfoListDto storageClassInfoListDto = cloudProviderDto.getStorageClassInfoList();
			// Without provider storage class info, the method returns before the config list is
			// set, so the alias keeps its previous list.
			if(storageClassInfoListDto == null) {
				LOGGER.info("Provider " + cloudProviderDto.getName() +  " don't have any storage class info list");
				return;
			}					
			
			for(StorageClassInfoDto storageClassInfo : storageClassInfoListDto.getStorageClassInfo()) {
				// Only the provider entry whose key equals the selected class, ignoring case, and
				// that has configs contributes. A null selected value fails here.
				if(!(selectedStorageDto.getValue().equalsIgnoreCase(storageClassInfo.getKey()) 
						&& storageClassInfo.getStorageClassConfigList() != null)) {
					continue;
				}
				
				//Set storage class config details
				setStorageClassConfigList(storageClassConfigList, storageClassInfo, stsDto.getCloudAttributes());
			}						
		}
		cloudAliasDto.setStorageClassConfigList(storageClassConfigList);
	}

	/**
	 * Set the storage class config list details from provider storage class info and cloud attributes.
	 *
	 * @param storageClassConfigList Output storage class config list
	 * @param storageClassInfo input provider storage class config list
	 * @param cldAttributes input input CloudAttributes
	 */
	private void setStorageClassConfigList(List<StorageClassConfigDto> storageClassConfigList, StorageClassInfoDto storageClassInfo, CloudAttributes cldAttributes) {
		// Long-term retention takes precedence over the archive tier. If neither applies, nothing
		// is added.
		if(null != cldAttributes.getLongTermRetentionDetails()) {
			for(StorageClassConfigDto storageClassConfigFrmCldProvXML : 
				storageClassInfo.getStorageClassConfigList()) {
				StorageClassConfigDto storageClassConfigDto = setStorageClassConfigListDetails(storageClassConfigFrmCldProvXML);	        			
				//set details for each transition
				setTransitionDetails(cldAttributes.getLongTermRetentionDetails(), storageClassConfigFrmCldProvXML, storageClassConfigDto);		        			
				storageClassConfigList.add(storageClassConfigDto);							
			}
		}
		else if((null != cldAttributes.getStorageTier()) && "ARCHIVE".equalsIgnoreCase(cldAttributes.getStorageTier())) {
			for(StorageClassConfigDto storageClassConfigFrmCldProvXML :
				storageClassInfo.getStorageClassConfigList()) {
				StorageClassConfigDto storageClassConfigDto = setStorageClassConfigListDetails(storageClassConfigFrmCldProvXML);			        			
				storageClassConfigDto.setRange(storageClassConfigFrmCldProvXML.getRange());
				// The range always comes from the provider. The value is overridden only when a
				// rehydrate period is given.
				if(null != cldAttributes.getPostRehydrateRetentionPeriod()) {
					storageClassConfigDto.setValue(cldAttributes.getPostRehydrateRetentionPeriod().toString());
				}			        			
				storageClassConfigList.add(storageClassConfigDto);
			}
		}
	}
	
	/**
	 * Returns storage class config details
	 *
	 * @param storageClassConfigFrmCldProvXML input provider storage class config detail
	 * @return storage class config details
	 */
	private StorageClassConfigDto setStorageClassConfigListDetails(StorageClassConfigDto storageClassConfigFrmCldProvXML) {
		StorageClassConfigDto storageClassConfigDto = new StorageClassConfigDto();
		storageClassConfigDto.setDisplayName(storageClassConfigFrmCldProvXML.getDisplayName());
		storageClassConfigDto.setFixed(storageClassConfigFrmCldProvXML.getFixed());
		storageClassConfigDto.setDescription(storageClassConfigFrmCldProvXML.getDescription());
		storageClassConfigDto.setValue(storageClassConfigFrmCldProvXML.getValue());
		storageClassConfigDto.setKey(storageClassConfigFrmCldProvXML.getKey());
		return storageClassConfigDto;
	}

	/**
	 * Set the region list from input input storage server and cloud provider.
	 *
	 * @param stsDto input storage server
	 * @param cloudAliasDto output Alias DTO
	 */
	private void setRegionList(StorageServerDto stsDto, AliasDto cloudAliasDto) {
		if (stsDto.getCloudAttributes().getProviderApiType().equalsIgnoreCase(ApiType.SWIFT.name())) {
			SwiftRegionDto swiftRegionDto = new SwiftRegionDto();
			swiftRegionDto.setName(stsDto.getCloudAttributes().getSwiftStorageRegionName());
			cloudAliasDto.setSwiftRegion(swiftRegionDto);
		}		
		// The S3 region list is written only for auth types other than broker or role.
		if (stsDto.getCloudAttributes().getS3RegionDetails() != null && stsDto.getCloudAttributes().getProviderApiType().equalsIgnoreCase(ApiType.S3.name())
			&& ((stsDto.getCloudAttributes().getCloudCredentials().getAuthType() != CredAuthType.CREDENTIAL_BROKER)
				&& (stsDto.getCloudAttributes().getCloudCredentials().getAuthType() != CredAuthType.CREDENTIAL_ROLE))) {
			cloudAliasDto.setRegionList(getRegionList(stsDto));
		}																	
	}
				
	/**
	 * Set the Proxy details from cloud provider and input storage server to alias.
	 *
	 * @param cloudProviderDto input provider
	 * @param proxyServerDetails input proxy server details
	 * @param cloudAliasDto output Alias DTO
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private void setProxyDetailsInAlias(ServiceProviderDto cloudProviderDto, ProxyServerDetails proxyServerDetails, AliasDto cloudAliasDto) throws InvalidStorageParameterException {
        if (null != proxyServerDetails) {
            ProxyServerDto proxyServerDto = new ProxyServerDto();
            proxyServerDto.setIp(proxyServerDetails.getProxyHost());
            // Port and type must be set when details are present. A null value fails on toString.
            proxyServerDto.setPort(proxyServerDetails.getProxyPort().toString());
            proxyServerDto.setType(proxyServerDetails.getProxyType().toString());
            cloudAliasDto.setProxyType(proxyServerDetails.getProxyType().toString());
            cloudAliasDto.setProxyPort(proxyServerDetails.getProxyPort().toString());
            cloudAliasDto.setProxyIP(proxyServerDetails.getProxyHost());
            AuthDetailDto authDetailsDto = new AuthDetailDto();
            ProxyCredentials proxyCredentials = proxyServerDetails.getProxyCredentials();
            
            // Only HTTP proxies with credentials get user, password and tunnel settings. All
            // others get empty auth values and tunnel "2".
            if (ProxyType.HTTP == proxyServerDetails.getProxyType() && proxyCredentials != null) {
            	// When the auth type is NONE, the type is still recorded but the credentials are
            	// blanked.
            	if(proxyCredentials.getAuthType() != AuthType.NONE) {
            		authDetailsDto.setProxyAuthType(proxyCredentials.getAuthType().toString());
            		authDetailsDto.setProxyUsername(proxyCredentials.getUserName());
            		authDetailsDto.setSecurePassword(new SecureString(proxyCredentials.getPassword()));
            	}	
            	else {
            		authDetailsDto.setProxyAuthType(proxyCredentials.getAuthType().toString());
            		authDetailsDto.setProxyUsername("");
                	authDetailsDto.setSecurePassword(new SecureString(""));
            	}
            	//only http proxy type supports tunnel flag
            	if(proxyServerDetails.getProxyType() == ProxyType.HTTP) {
            		setProxyTunnel(proxyCredentials,proxyServerDto);
            	}
            }
            else {
            	authDetailsDto.setProxyAuthType("");
            	authDetailsDto.setProxyUsername("");
            	authDetailsDto.setSecurePassword(new SecureString(""));
            	proxyServerDto.setTunnel("2");
            }
            authDetailsDto.setProxyVersion("");
            List<AuthDetailDto> authDetailList = new ArrayList<AuthDetailDto>();
            authDetailList.add(authDetailsDto);
            proxyServerDto.setAuthDetailList(authDetailList);
            cloudAliasDto.setProxyServer(proxyServerDto);
        }
        else {
        	// Without proxy details, the alias falls back to the provider defaults with empty auth
        	// values and tunnel "2". resetProxyDetailsForUpdate writes the same shape.
        	cloudAliasDto.setProxyIP(cloudProviderDto.getProxyIPDefault());
        	cloudAliasDto.setProxyPort(cloudProviderDto.getProxyPortDefault());
        	cloudAliasDto.setProxyType("");
        	ProxyServerDto proxyServer = new ProxyServerDto();
        	proxyServer.setIp(cloudProviderDto.getProxyIPDefault());
        	proxyServer.setPort(cloudProviderDto.getProxyPortDefault());
        	proxyServer.setType("");
        	proxyServer.setTunnel("2");
        	AuthDetailDto authDetailsDto = new AuthDetailDto();
        	authDetailsDto.setProxyAuthType("");
        	authDetailsDto.setProxyUsername("");
        	authDetailsDto.setSecurePassword(new SecureString(""));
        	authDetailsDto.setProxyVersion("");
        	List<AuthDetailDto> authDetailList = new ArrayList<AuthDetailDto>();
            authDetailList.add(authDetailsDto);
            proxyServer.setAuthDetailList(authDetailList);
        	cloudAliasDto.setProxyServer(proxyServer);
        }
    }
	

	/**
	 * Sets proxy tunnel
	 *
	 * @param proxyCredentials "proxy credentials"
	 * @param proxyServerDto "proxy server"
	 */
	private void setProxyTunnel(ProxyCredentials proxyCredentials, ProxyServerDto proxyServerDto) {
		// An enabled tunnel is written as "1" and a disabled one as "0". "2" is used where no HTTP
		// credentials apply.
		if(proxyCredentials.isUseProxyTunneling()) {
			proxyServerDto.setTunnel("1");
		}
		else {
			proxyServerDto.setTunnel("0");
		}
	}

	/**
	 * Set the transitions details from cloud attribute and provider StorageClassConfigDto.
	 *
	 * @param longTermRetentionDetails "long term retention details"
	 * @param storageClassConfigFrmCldProvXML Input provider storage class config details
	 * @param storageClassConfigDto Output storage class config dto.
	 */
	private void setTransitionDetails(LongTermRetentionDetails longTermRetentionDetails, StorageClassConfigDto storageClassConfigFrmCldProvXML, StorageClassConfigDto storageClassConfigDto) {
		if(storageClassConfigFrmCldProvXML.getKey().compareToIgnoreCase("NumOfDays") == 0) {
			storageClassConfigDto.setRange(storageClassConfigFrmCldProvXML.getRange());
		} else if (storageClassConfigFrmCldProvXML.getKey().compareToIgnoreCase("ClassToUpload") == 0) {
			// The upload class comes from the user. The possible values and the transition fields
			// come from the provider.
			storageClassConfigDto.setTransitionClass(longTermRetentionDetails.getUploadClass().toString());
			storageClassConfigDto.setPossiblevalues(storageClassConfigFrmCldProvXML.getPossiblevalues());
		}  else if (storageClassConfigFrmCldProvXML.getKey().compareToIgnoreCase("Transition1") == 0) {
			setTransitionDetails(storageClassConfigFrmCldProvXML, storageClassConfigDto);
		}  else if (storageClassConfigFrmCldProvXML.getKey().compareToIgnoreCase("Transition2") == 0) {
			setTransitionDetails(storageClassConfigFrmCldProvXML, storageClassConfigDto);
		}
	}

	/**
	 * Set the transition details from cloud provider and StorageClassConfigDto.
	 *
	 * @param storageClassConfigFrmCldProvXML Input provider storage class config details
	 * @param storageClassConfigDto Output storage class config dto.
	 */
	private void setTransitionDetails(StorageClassConfigDto storageClassConfigFrmCldProvXML, StorageClassConfigDto storageClassConfigDto) {
		storageClassConfigDto.setRange(storageClassConfigFrmCldProvXML.getRange());
		storageClassConfigDto.setMinRetInPrevTier(storageClassConfigFrmCldProvXML.getMinRetInPrevTier());
		storageClassConfigDto.setTransitionClass(storageClassConfigFrmCldProvXML.getTransitionClass());
	}


	/**
	 * Set the method groups for swift v2 from cloud provider and input storage server.
	 *
	 * @param methodDtoItr Input method Dto
	 * @param stsDto Input storage server
	 * @return method group Dto list
	 */
	private List<MethodGroupDto> setMethodGroupForV2(MethodDto methodDtoItr, StorageServerDto stsDto){
		MethodGroupDto methodGroups;
		List<MethodGroupDto> methodGroupsList = methodDtoItr.getMethodGroups();
		List<MethodGroupDto> methodGroupDtoList = new ArrayList<MethodGroupDto>();
		for(MethodGroupDto methodGroupsItr : methodGroupsList) {
			methodGroups = new MethodGroupDto();
			methodGroups.setName(methodGroupsItr.getName()); 
			List<MethodParamDto> methodParamDtoList = setMethodParamsForV2(methodGroupsItr, stsDto);
			methodGroups.setMethodParams(methodParamDtoList);
			methodGroupDtoList.add(methodGroups);
		}
		return methodGroupDtoList;
	}

	/**
	 * Set the method params for swift v2 from cloud provider and input storage server.
	 *
	 * @param methodGroupsItr Input method Dto
	 * @param stsDto Input storage server
	 * @return method params list
	 */
	private List<MethodParamDto> setMethodParamsForV2(MethodGroupDto methodGroupsItr, StorageServerDto stsDto) {
		List<MethodParamDto> methodParams = methodGroupsItr.getMethodParams();
		List<MethodParamDto> methodParamDtoList = new ArrayList<MethodParamDto>();
		for(MethodParamDto methodParamsItr : methodParams)
		{ 
			// Only "TenantGroup" parameters are kept. Other groups remain in the output but have
			// empty parameter lists.
			if(methodGroupsItr.getName().compareToIgnoreCase("TenantGroup") == 0) {
				MethodParamDto methodParamForTenantGroup = setTenantGroup(methodParamsItr, stsDto);
				methodParamDtoList.add(methodParamForTenantGroup);
			}
		}
		return methodParamDtoList;
	}

	/**
	 * Sets tenant group details
	 *
	 * @param methodParamsItr Input method params
	 * @param stsDto Input storage server
	 * @return method param details
	 */
	private MethodParamDto setTenantGroup(MethodParamDto methodParamsItr, StorageServerDto stsDto) {
		CloudAttributes cloudAttributes = stsDto.getCloudAttributes();
		MethodParamDto methodParamDto = new MethodParamDto(); 
		methodParamDto.setName(methodParamsItr.getName());
		methodParamDto.setMaxLength(0L);
		// A tenant id, when present, takes precedence over a tenant name.
		if(cloudAttributes.getCloudCredentials().getV2Identity().getTenantDetails().getTenantId() == null) {
			if(methodParamsItr.getName().compareToIgnoreCase("TenantType") == 0 ) {
				methodParamDto.setValue("Tenant name");
			}
			if(methodParamsItr.getName().compareToIgnoreCase("TenantValue") == 0 ) { 
				methodParamDto.setValue(cloudAttributes.getCloudCredentials().getV2Identity().getTenantDetails().getTenantName());
			}
		}
		else {
			if(methodParamsItr.getName().compareToIgnoreCase("TenantType") == 0 ) {
				methodParamDto.setValue("Tenant id");
			}
			if(methodParamsItr.getName().compareToIgnoreCase("TenantValue") == 0 ) { 
				methodParamDto.setValue(cloudAttributes.getCloudCredentials().getV2Identity().getTenantDetails().getTenantId());
			}
		}
		return methodParamDto;
	}


	/**
	 * Set the method groups for swift v3 from cloud provider and input storage server.
	 *
	 * @param methodDtoItr input methodDto
	 * @param stsDto input storage server
	 * @return method groups for swift v3 from cloud provider
	 */
	private List<MethodGroupDto> setMethodGroupForV3(MethodDto methodDtoItr, StorageServerDto stsDto){
		MethodGroupDto methodGroups;
		List<MethodGroupDto> methodGroupsList = methodDtoItr.getMethodGroups();
		List<MethodGroupDto> methodGroupDtoList = new ArrayList<MethodGroupDto>();
		for(MethodGroupDto methodGroupsItr : methodGroupsList) {
			methodGroups = new MethodGroupDto();
			methodGroups.setName(methodGroupsItr.getName()); 
			List<MethodParamDto> methodParamDtoList = setMethodParams(methodGroupsItr, stsDto);
			methodGroups.setMethodParams(methodParamDtoList);
			methodGroupDtoList.add(methodGroups);
		}
		return methodGroupDtoList;
	}

	/**
	 * Set the method params for swift v3 from cloud provider and input storage server.
	 *
	 * @param methodGroupsItr Output method group
	 * @param stsDto Input storage server
	 * @return method params
	 */
	private List<MethodParamDto> setMethodParams(MethodGroupDto methodGroupsItr, StorageServerDto stsDto) {
		List<MethodParamDto> methodParams = methodGroupsItr.getMethodParams();
		List<MethodParamDto> methodParamDtoList = new ArrayList<MethodParamDto>();
		for(MethodParamDto methodParamsItr : methodParams) { 

			if(methodGroupsItr.getName().compareToIgnoreCase("UserGroup") == 0 ) {
				MethodParamDto methodParamForUserGrp =setUserGroup(methodParamsItr, stsDto);
				methodParamDtoList.add(methodParamForUserGrp);
			}
			if(methodGroupsItr.getName().compareToIgnoreCase("ProjectGroup") == 0 ) {							
				MethodParamDto methodParamForProjectGrp =setProjectGroup(methodParamsItr, stsDto);
				methodParamDtoList.add(methodParamForProjectGrp);
			}
			if(methodGroupsItr.getName().compareToIgnoreCase("UserDomainGroup") == 0 ) {							
				MethodParamDto methodParamForUserDomainGrp =setUserDomainGroup(methodParamsItr, stsDto);
				methodParamDtoList.add(methodParamForUserDomainGrp);
			}

			if(methodGroupsItr.getName().compareToIgnoreCase("ProjectDomainGroup") == 0 ) {							
				MethodParamDto methodParamForProjectDomain =setProjectDomainGroup(methodParamsItr, stsDto);
				methodParamDtoList.add(methodParamForProjectDomain);
			}
		}
		return methodParamDtoList;
	}

	/**
	 * Sets project domain group details
	 *
	 * @param methodParamsItr "method param"
	 * @param stsDto "input storage server"
	 * @return method param with details set.
	 */
	private MethodParamDto setProjectDomainGroup(MethodParamDto methodParamsItr, StorageServerDto stsDto) {
		CloudAttributes cloudAttributes = stsDto.getCloudAttributes();
		MethodParamDto methodParamDto = new MethodParamDto(); 
		methodParamDto.setName(methodParamsItr.getName());
		methodParamDto.setMaxLength(0L);
		
		// With a project id, both domain parameters become "NONE". With a project name, a domain
		// id takes precedence over a domain name.
		if(cloudAttributes.getCloudCredentials().getV3Identity().getProjectDetails().getProjectId() == null) { //Project Name
			if(methodParamsItr.getName().compareToIgnoreCase("ProjectDomainType") == 0 ) {
				if(cloudAttributes.getCloudCredentials().getV3Identity().getProjectDetails().getProjectDomainId() != null) {
					methodParamDto.setValue("id");
				}
				else {
					methodParamDto.setValue("name");
				}
			}
			if(methodParamsItr.getName().compareToIgnoreCase("ProjectDomainValue") == 0 ) {
				if(cloudAttributes.getCloudCredentials().getV3Identity().getProjectDetails().getProjectDomainId() != null) {
					methodParamDto.setValue(cloudAttributes.getCloudCredentials().getV3Identity().getProjectDetails().getProjectDomainId()); 
				}
				else
				{
					methodParamDto.setValue(cloudAttributes.getCloudCredentials().getV3Identity().getProjectDetails().getProjectDomainName());
				}
			}
		}
		else { //Project Id
			if(methodParamsItr.getName().compareToIgnoreCase("ProjectDomainType") == 0 ) {
				methodParamDto.setValue("NONE"); //None in case of Project id Type 
			}
			if(methodParamsItr.getName().compareToIgnoreCase("ProjectDomainValue") == 0 ) {
				methodParamDto.setValue("NONE"); 
			}
		}
		return methodParamDto;
	}

	/**
	 * Sets user domain group details
	 *
	 * @param methodParamsItr "method param"
	 * @param stsDto "input storage server"
	 * @return method param with details set.
	 */
	private MethodParamDto setUserDomainGroup(MethodParamDto methodParamsItr, StorageServerDto stsDto) {
		CloudAttributes cloudAttributes = stsDto.getCloudAttributes();
		MethodParamDto methodParamDto = new MethodParamDto(); 
		methodParamDto.setName(methodParamsItr.getName());
		methodParamDto.setMaxLength(0L);
		
		// With a user id, both domain parameters become "NONE". With a user name, a domain id
		// takes precedence over a domain name.
		if(cloudAttributes.getCloudCredentials().getV3Identity().getUserDetails().getV3UserId() == null) { //User Name
			if(methodParamsItr.getName().compareToIgnoreCase("UserDomainType") == 0 ) {
				if(cloudAttributes.getCloudCredentials().getV3Identity().getUserDetails().getV3DomainId() != null) {
					methodParamDto.setValue("id");
				}
				else
				{
					methodParamDto.setValue("name");
				}
			}
			if(methodParamsItr.getName().compareToIgnoreCase("UserDomainValue") == 0 ) {
				if(cloudAttributes.getCloudCredentials().getV3Identity().getUserDetails().getV3DomainId() != null) {
					methodParamDto.setValue(cloudAttributes.getCloudCredentials().getV3Identity().getUserDetails().getV3DomainId()); 
				}
				else
				{
					methodParamDto.setValue(cloudAttributes.getCloudCredentials().getV3Identity().getUserDetails().getV3DomainName()); 
				}
			}
		}
		else { //User Id
			if(methodParamsItr.getName().compareToIgnoreCase("UserDomainType") == 0 ) {
				methodParamDto.setValue("NONE"); //None in case of User id
			}
			if(methodParamsItr.getName().compareToIgnoreCase("UserDomainValue") == 0 ) {
				methodParamDto.setValue("NONE"); 
			}
		}
		return methodParamDto;
	}

	/**
	 * Sets project group details
	 *
	 * @param methodParamsItr "method param"
	 * @param stsDto "input storage server"
	 * @return method param with details set.
	 */
	private MethodParamDto setProjectGroup(MethodParamDto methodParamsItr, StorageServerDto stsDto) {
		CloudAttributes cloudAttributes = stsDto.getCloudAttributes();
		MethodParamDto methodParamDto = new MethodParamDto(); 
		methodParamDto.setName(methodParamsItr.getName());
		methodParamDto.setMaxLength(0L);
		if(cloudAttributes.getCloudCredentials().getV3Identity().getProjectDetails().getProjectId() == null) { //Project Name
			if(methodParamsItr.getName().compareToIgnoreCase("ProjectType") == 0 ) {
				methodParamDto.setValue("name");
			}
			if(methodParamsItr.getName().compareToIgnoreCase("ProjectValue") == 0 ) {
				methodParamDto.setValue(cloudAttributes.getCloudCredentials().getV3Identity().getProjectDetails().getProjectName());
			}
		}
		else { //Project Id
			if(methodParamsItr.getName().compareToIgnoreCase("ProjectType") == 0 ) {
				methodParamDto.setValue("id");
			}
			if(methodParamsItr.getName().compareToIgnoreCase("ProjectValue") == 0 ) {
				methodParamDto.setValue(cloudAttributes.getCloudCredentials().getV3Identity().getProjectDetails().getProjectId());
			}
		}
		return methodParamDto;
	}

	/**
	 * Sets User group details
	 *
	 * @param methodParamsItr "method param"
	 * @param stsDto "input storage server"
	 * @return method param with details set.
	 */
	private MethodParamDto setUserGroup(MethodParamDto methodParamsItr, StorageServerDto stsDto) {
		CloudAttributes cloudAttributes = stsDto.getCloudAttributes();
		MethodParamDto methodParamDto = new MethodParamDto(); 
		methodParamDto.setName(methodParamsItr.getName()); 
		methodParamDto.setMaxLength(0L);
		if(cloudAttributes.getCloudCredentials().getV3Identity().getUserDetails().getV3UserId() == null) { //User Name
			if(methodParamsItr.getName().compareToIgnoreCase("UserType") == 0 ) {
				methodParamDto.setValue("name");
			}
			if(methodParamsItr.getName().compareToIgnoreCase("UserValue") == 0 ) {
				methodParamDto.setValue(cloudAttributes.getCloudCredentials().getV3Identity().getUserDetails().getV3UserName());
			}
		}
		else { //User Id
			if(methodParamsItr.getName().compareToIgnoreCase("UserType") == 0 ) {
				methodParamDto.setValue("id");
			}
			if(methodParamsItr.getName().compareToIgnoreCase("UserValue") == 0 ) {
				methodParamDto.setValue(cloudAttributes.getCloudCredentials().getV3Identity().getUserDetails().getV3UserId());
			}
		}
		return methodParamDto;
	}


	/**
	 * Return authentication types from cloud provider and input storage server.
	 *
	 * @param stsDto input storage server
	 * @param cloudProviderDto input provider
	 * @return authentication types from cloud provider and input storage server.
	 */
	private TypeDto getAuthTypes(StorageServerDto stsDto, ServiceProviderDto cloudProviderDto){
		TypeDto typeDto = new TypeDto();
		List<TypeDto> defaultType;
		if(cloudProviderDto.getAuthTypes() != null) {
			defaultType = cloudProviderDto.getAuthTypes().getType();
			// The enum name is set on the fresh TypeDto only, before the loop, so a matched
			// provider entry keeps its own value.
			typeDto.setValue(stsDto.getCloudAttributes().getCloudCredentials().getAuthType().name());
			for(TypeDto typeItr: defaultType){
				// The loop never breaks, so if several provider types map to the same XML auth
				// type, the last match wins. If nothing matches, a fresh TypeDto is returned. Its
				// value is the enum name and it has no methods, so getAuthTypeMethods then returns
				// whatever a bare TypeDto holds.
				if(typeItr.getValue().compareTo(stsDto.getCloudAttributes().getCloudCredentials().getAuthType().mapToXMLAuthType()) == 0) {
					typeDto = typeItr;
				}
			}
		}
		else {
			// Providers without auth types default to "CRED_PROMPT".
			typeDto.setDefaultMethod("CRED_PROMPT"); //Default method if provider doesn't contain any auth types.
		}
		return typeDto;
	}
	
	/**
	 * Return authentication types from cloud provider and input cloud attributes.
	 *
	 * @param cloudAttributes input cloud attributes
	 * @param cloudProviderDto input provider
	 * @return authentication types from cloud provider and input cloud attributes.
	 */
	private TypeDto getAuthTypesForLSU(CloudAttributes cloudAttributes, ServiceProviderDto cloudProviderDto){
		TypeDto typeDto = new TypeDto();
		List<TypeDto> defaultTypeList;
		if(cloudProviderDto.getAuthTypes() != null) {
			defaultTypeList = cloudProviderDto.getAuthTypes().getType();
			typeDto.setValue(cloudAttributes.getCloudCredentials().getAuthType().name());
			for(TypeDto typeItr: defaultTypeList){
				// This is the same matching as getAuthTypes, except that the XML auth type is
				// compared case-insensitively.
				if(typeItr.getValue().equalsIgnoreCase(cloudAttributes.getCloudCredentials().getAuthType().mapToXMLAuthType())) {
					typeDto = typeItr;
				}
			}
		}
		else {
			typeDto.setDefaultMethod("CRED_PROMPT"); //Default method if provider doesn't contain any auth types.
		}
		return typeDto;
	} 
	

	/**
	 * Return the authentication types methods from the input type.
	 *
	 * @param typeItr type Dto
	 * @return the authentication types methods from the input type.
	 */
	private List<MethodDto> getAuthTypeMethods( TypeDto typeItr){
		return typeItr.getMethod();
	}

	/**
	 * Set authorization details for credential broker in alias.
	 *
	 * @param methodDtoList input method Dto
	 * @param cloudAliasDto output Alias DTO
	 * @param stsDto input storage server
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private void setCredsBrokerdetails(List<MethodDto> methodDtoList, AliasDto cloudAliasDto, StorageServerDto stsDto) throws InvalidStorageParameterException {
		for (MethodDto method : methodDtoList) {
			if (method.getName().equalsIgnoreCase("x509")) {
				cloudAliasDto.setAuth(setCredBrokerAuthParams(method, stsDto.getCloudAttributes().getCloudCredentials().getCredentialBroker()));
			}
		}
	}
    
    /**
     * Set method details for credential broker.
     *
     * @param brokerData Credential broker
     * @param inputDto Input method Dto
     * @return method Dto for credential broker
     */
    private MethodDto setAuthMethordCredBroker(CredentialBroker brokerData, MethodDto inputDto) {
        List<MethodParamDto> methordParamList = inputDto.getMethodParams();
         
        // Null certificate fields become empty strings on the caller's broker object, so the
        // values written below are never null.
        if (brokerData.getCertificateFileName() == null) {
        	brokerData.setCertificateFileName("");
        }
        
        if (brokerData.getPrivateKeyFileName() == null) {
        	brokerData.setPrivateKeyFileName("");
        }
        if (brokerData.getPrivateKeyPassPhrase() == null){
        	brokerData.setPrivateKeyPassPhrase("");
        }
        
        // The provider's method parameters are modified in place and kept with only names and
        // values. The same provider objects are returned as the alias method.
        for(MethodParamDto methordParam: methordParamList) {
        	methordParam.setDataType(null);
        	methordParam.setMandatory(null);
        	methordParam.setDisplayName(null);
        	methordParam.setMaxLength(0L);
        	methordParam.setOrder(null);
        	methordParam.setPossibleValues(null);
        	if(methordParam.getName().compareTo("CertFileName")==0) {
        		methordParam.setValue(brokerData.getCertificateFileName());
        	}
        	if(methordParam.getName().compareTo("CertPrivateKey")==0) {
        		methordParam.setValue(brokerData.getPrivateKeyFileName());
        	}
        	if(methordParam.getName().compareTo("Passphrase")==0) {
        		methordParam.setValue(brokerData.getPrivateKeyPassPhrase());
        	}
        }
         
        // URL params move to the broker URL entry, so they are cleared from the method.
        inputDto.setUrlParams(null);
        return inputDto;
    }
    
	/**
	 * Return broker URL for the input credential broker.
	 *
	 * @param broker Credential broker
	 * @return broker URL for the input credential broker
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private static String getCompleteBrokerUrl(CredentialBroker broker) throws InvalidStorageParameterException {
		try {
			// A URISyntaxException here is turned into an invalid-credential-broker-URL error, so
			// callers only ever see InvalidStorageParameterException.
			URI brokerServiceUrl =new URI(broker.getServiceUrl());
			String query = brokerServiceUrl.getQuery();
			// A user-supplied query takes precedence. The mission, role and agency fields are then
			// not appended, so they never override what the URL already carries.
			if (query==null) {
				query = new StringBuilder().append("mission=").append(broker.getMissionName()).append("&")
						.append("role=").append(broker.getRole()).append("&")
						.append("agency=").append(broker.getAgency()).toString();
			}
			// Break the URI down, then reassemble it with the query.
			URI completeUri = new URI( brokerServiceUrl.getScheme(), brokerServiceUrl.getAuthority(),  brokerServiceUrl.getPath(), query,   brokerServiceUrl.getFragment() );
			return  completeUri.toString() ;
		} catch (URISyntaxException e) {
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.InvalidCredentialBrokerUrl");
		}
	}

	/**
	 * Return URL param list for the input credential broker.
	 *
	 * @param brokerData input credential broker
	 * @param urlParams input URL param
	 * @return URL param list for the input credential broker.
	 */
	private static List<UrlParamDto> setUrlParamsListCredBroker(CredentialBroker brokerData, List<UrlParamDto> urlParams){
		for(UrlParamDto urlParam :urlParams) {
			urlParam.setDataType(null);
			urlParam.setDefaultEnable(null);
			urlParam.setDisplay(null);
			urlParam.setDisplayName(null);
			urlParam.setLengthRange(null);
			urlParam.setMandatory(null);
			urlParam.setMaxLength(null);
			urlParam.setVersion(null);
			
			if(urlParam.getName().compareTo("mission")==0) {
				urlParam.setValue(brokerData.getMissionName());
			}
			if(urlParam.getName().compareTo("agency")==0) {
				urlParam.setValue(brokerData.getAgency());
			}
			if(urlParam.getName().compareTo("role")==0) {
				urlParam.setValue(brokerData.getRole());
			}
		}
		return  urlParams;
	}

	/**
	 * Set authorization params for input credential broker in alias.
	 *
	 * @param authMethod input Method Dto
	 * @param broker credential broker
	 * @return authorization params for input credential broker.
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private List<AuthDto> setCredBrokerAuthParams(MethodDto authMethod, CredentialBroker broker) throws InvalidStorageParameterException {
		List<AuthDto> authTypesDto = new ArrayList<AuthDto>();
		String authType = "CREDS_CAP";
		AuthDto authDto =new AuthDto();
		authDto.setType(authType);
		
		List<UrlParamDto> urlParams = authMethod.getUrlParams();        
		BrokerURLDto brokerXMlDto = new BrokerURLDto();
		brokerXMlDto.setServiceEndpoint(broker.getServiceUrl());
		
		brokerXMlDto.setUrl(getCompleteBrokerUrl(broker));
		// Broker credentials are requested with a fixed expiry of 3600 seconds.
		brokerXMlDto.setCredsExpiryTime("3600");		
		// The URL params must be taken before setAuthMethordCredBroker clears them on the same
		// method object.
		List<UrlParamDto> outUrlParams= setUrlParamsListCredBroker(broker, urlParams);
		MethodDto outAuthMethod = setAuthMethordCredBroker(broker, authMethod);
		ArrayList<URLParamsDto> urlParamsList = new ArrayList<URLParamsDto>();
		URLParamsDto urlParamsData = new URLParamsDto();
		urlParamsData.setUrlParam(outUrlParams);
		urlParamsList.add(urlParamsData);
		brokerXMlDto.setURLParams(urlParamsList);
		authDto.setBrokerURL(brokerXMlDto);
		authDto.setMethod(outAuthMethod);
		authTypesDto.add(authDto);
		return authTypesDto;
	}

	/**
	 * Set credential role in alias.
	 *
	 * @param methodDtoList input method Dto
	 * @param cloudAliasDto alias Dto
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private void setAuthTypeForCredsRole(List<MethodDto> methodDtoList, AliasDto cloudAliasDto)  throws InvalidStorageParameterException{
		boolean foundAuthParam = false;
		for (MethodDto method : methodDtoList) {
			// Every "ec2role" method replaces the auth list, so the last one found wins. If none
			// is found, the request fails.
			if (method.getName().equalsIgnoreCase("ec2role")) {
				cloudAliasDto.setAuth(setCredRoleEC2AuthParams(method));
				foundAuthParam = true;
			}
		}
		if(foundAuthParam == false) {
			throw new InvalidStorageParameterException(7401, "storage.error.storageserver.MissingAuthenticationDetails");
		}
	}

	/**
	 * Set credential role for update in alias
	 *
	 * @param methodDtoList input method Dto
	 * @param cloudAliasDto alias Dto
	 * @throws InvalidStorageParameterException InvalidStorageParameterException
	 */
	private void setAuthTypeForCredsRoleForUpdate(List<MethodDto> methodDtoList, AliasDto cloudAliasDto) throws InvalidStorageParameterException{
		boolean foundAuthParam = false;
		for (MethodDto method : methodDtoList) {
			if (method.getName().equalsIgnoreCase("ec2role")) {
				cloudAliasDto.setAuth(setCredRoleEC2AuthParams(method));
				foundAuthParam = true;
			}
		}
		if(foundAuthParam == false) {
			throw new InvalidStorageParameterException(7403, "storage.error.storageserver.MissingAuthenticationDetails");
		}
	}

	/**
	 * Return the authorization types values for swift None
	 *
	 * @param typedto input type Dto
	 * @param methodDto Input method Dto
	 * @param stsDto Input storage server
	 * @param methodDtoForAlias output method dto
	 * @param methodDtolistForAlias output method dto list
	 * @param typedtoAorAlias output type dto
	 * @param typeListForAlias type list
	 * @return list of type dto for swift none
	 */
	private List<TypeDto> setAuthTypeForSwiftNone(TypeDto typedto, MethodDto methodDto, StorageServerDto stsDto, MethodDto methodDtoForAlias, List<MethodDto> methodDtolistForAlias, TypeDto typedtoAorAlias, List<TypeDto> typeListForAlias) {
		methodDtoForAlias.setName(methodDto.getName());
		methodDtolistForAlias.add(methodDtoForAlias);
		typedtoAorAlias.setMethod(methodDtolistForAlias);
		typedtoAorAlias.setDefaultMethod(typedto.getDefaultMethod());
		typedtoAorAlias.setValue(stsDto.getCloudAttributes().getCloudCredentials().getAuthType().name());
		typeListForAlias.add(typedtoAorAlias);
		return typeListForAlias;
	}

	/**
	 * Return the authorization types values for swift v2
	 *
	 * @param typedto input type Dto
	 * @param methodDto Input method Dto
	 * @param stsDto Input storage server
	 * @param methodDtoForAlias output method dto
	 * @param methodDtolistForAlias output method dto list
	 * @param typedtoAorAlias output type dto
	 * @param typeListForAlias type list
	 * @return list of type dto for swift v2
	 */
	private List<TypeDto> setAuthTypeForSwiftV2(TypeDto typedto, MethodDto methodDto, StorageServerDto stsDto, MethodDto methodDtoForAlias, List<MethodDto> methodDtolistForAlias, TypeDto typedtoAorAlias, List<TypeDto> typeListForAlias) {
		List<MethodGroupDto> methodGroupDtoListV3 = setMethodGroupForV2(methodDto, stsDto);
		methodDtoForAlias.setName(methodDto.getName());
		methodDtoForAlias.setMethodGroups(methodGroupDtoListV3);
		methodDtolistForAlias.add(methodDtoForAlias);
		typedtoAorAlias.setMethod(methodDtolistForAlias);
		typedtoAorAlias.setDefaultMethod(typedto.getDefaultMethod());
		typedtoAorAlias.setValue(stsDto.getCloudAttributes().getCloudCredentials().getAuthType().name());
		typeListForAlias.add(typedtoAorAlias);
		return typeListForAlias;
	}

	/**
	 * Return the authorization types values for swift v3
	 *
	 * @param typedto input type Dto
	 * @param methodDto Input method Dto
	 * @param stsDto Input storage server
	 * @param methodDtoForAlias output method dto
	 * @param methodDtolistForAlias output method dto list
	 * @param typedtoAorAlias output type dto
	 * @param typeListForAlias type list
	 * @return list of type dto for swift v3
	 */
	private List<TypeDto> setAuthTypeForSwiftV3(TypeDto typedto, MethodDto methodDto, StorageServerDto stsDto, MethodDto methodDtoForAlias, List<MethodDto> methodDtolistForAlias, TypeDto typedtoAorAlias, List<TypeDto> typeListForAlias) {
		List<MethodGroupDto> methodGroupDtoListV3 = setMethodGroupForV3(methodDto, stsDto);
		methodDtoForAlias.setName(methodDto.getName());
		methodDtoForAlias.setMethodGroups(methodGroupDtoListV3);
		methodDtolistForAlias.add(methodDtoForAlias);
		typedtoAorAlias.setMethod(methodDtolistForAlias);
		typedtoAorAlias.setDefaultMethod(typedto.getDefaultMethod());
		typedtoAorAlias.setValue(stsDto.getCloudAttributes().getCloudCredentials().getAuthType().name());
		typeListForAlias.add(typedtoAorAlias);
		return typeListForAlias;
	}

	/**
	 * Set authorization parameter for EC2 role in alias
	 *
	 * @param method method Dto
	 * @return authorization parameter for EC2 role
	 */
	private List<AuthDto>  setCredRoleEC2AuthParams(MethodDto method) {
		List<AuthDto> authDtoList = new ArrayList<AuthDto>();
		AuthDto authDto =new AuthDto();
		authDto.setType("CREDS_ROLE");
		BrokerURLDto brokerURLDto  = new BrokerURLDto(); 
		// Only the first "BrokerEndPoint" parameter is used. Without it, the auth entry has no
		// broker URL at all.
		for(UrlParamDto urlParam : method.getUrlParams()) {
			if(urlParam.getName().equalsIgnoreCase("BrokerEndPoint")) {
				brokerURLDto.setUrl(urlParam.getValue());
				brokerURLDto.setServiceEndpoint(urlParam.getValue());
				authDto.setBrokerURL(brokerURLDto);
				break;
			}
		}
		List<URLParamsDto> urlParamDto = new ArrayList<URLParamsDto>();
		brokerURLDto.setURLParams(urlParamDto);
		MethodDto credRoleMethodDto =new  MethodDto();
		credRoleMethodDto.setName(method.getName());
		authDto.setMethod(credRoleMethodDto);
		authDtoList.add(authDto);
		return authDtoList;
	}
	
	/**
	 * Reset proxy details for update in alias 
	 *
	 * @param cloudAliasDto Alias Dto for updating related fields
	 * @param cloudProviderDto Service provider
	 */
	private void resetProxyDetailsForUpdate(AliasDto cloudAliasDto, ServiceProviderDto cloudProviderDto) {
	    cloudAliasDto.setProxyIP(cloudProviderDto.getProxyIPDefault());
    	cloudAliasDto.setProxyPort(cloudProviderDto.getProxyPortDefault());
    	cloudAliasDto.setProxyType("");
    	ProxyServerDto proxyServer = new ProxyServerDto();
    	proxyServer.setIp(cloudProviderDto.getProxyIPDefault());
    	proxyServer.setPort(cloudProviderDto.getProxyPortDefault());
    	proxyServer.setType("");
    	proxyServer.setTunnel("2");
    	AuthDetailDto authDetails = new AuthDetailDto();
        authDetails.setProxyAuthType("");
        authDetails.setProxyUsername("");
        authDetails.setSecurePassword(new SecureString(""));
        authDetails.setProxyVersion("");
        List<AuthDetailDto> authDetailList = new ArrayList<AuthDetailDto>();
        authDetailList.add(authDetails);
        proxyServer.setAuthDetailList(authDetailList);
        cloudAliasDto.setProxyServer(proxyServer);
	}
	
	/**
	 * Set the proxy server details for update in alias  
	 *
	 * @param cloudAttribute cloud attributes
	 * @param cloudAliasDto ALias Dto with proxy server details
	 */
	private void setProxyDetailsForUpdate(CloudAttributes cloudAttribute, AliasDto cloudAliasDto) {
		ProxyServerDetails proxyServerDetails = cloudAttribute.getProxyServerDetails();
		if(null != proxyServerDetails) {
		    // Only the supplied fields are merged into the existing proxy server. The auth list is
		    // replaced only when credentials are given.
		    ProxyServerDto proxyServer = cloudAliasDto.getProxyServer();
		    if(!StringUtils.isBlank(proxyServerDetails.getProxyHost())) {
		    	proxyServer.setIp(proxyServerDetails.getProxyHost());
		    	cloudAliasDto.setProxyIP(proxyServerDetails.getProxyHost());
		    }
		    if(proxyServerDetails.getProxyPort() != null) {
		    	proxyServer.setPort(proxyServerDetails.getProxyPort().toString());
		    	cloudAliasDto.setProxyPort(proxyServerDetails.getProxyPort().toString());
		    }
		    if(proxyServerDetails.getProxyType()!=  null) {
		    	proxyServer.setType(proxyServerDetails.getProxyType().toString());
		   }
		   // A NONE proxy type is stored on the alias as an empty string, while the server entry
		   // keeps "NONE".
		   if(proxyServerDetails.getProxyType() == ProxyType.NONE) {
		       	cloudAliasDto.setProxyType("");
		    }
		    else {
		    	if(proxyServerDetails.getProxyType()!=  null) {
		    		cloudAliasDto.setProxyType(proxyServerDetails.getProxyType().toString());
		    	}	
		    }
            AuthDetailDto authDetails = new AuthDetailDto();
            ProxyCredentials proxyCredentials = proxyServerDetails.getProxyCredentials();
            if(proxyCredentials != null) {
                authDetails.setProxyAuthType(proxyCredentials.getAuthType().toString());
                if(proxyCredentials.getAuthType() != AuthType.NONE) {
                	authDetails.setProxyUsername(proxyCredentials.getUserName());
                	authDetails.setSecurePassword(new SecureString(proxyCredentials.getPassword()));
                }
                else {
                	authDetails.setProxyUsername("");
                	authDetails.setSecurePassword(new SecureString(""));
                	
                }
                if(proxyServerDetails.getProxyType() == ProxyType.HTTP) {
                	setProxyTunnel(proxyCredentials, proxyServer);
                }
               
                authDetails.setProxyVersion("");
                List<AuthDetailDto> authDetailList = new ArrayList<AuthDetailDto>();
                authDetailList.add(authDetails);
                proxyServer.setAuthDetailList(authDetailList);
            } 
            cloudAliasDto.setProxyServer(proxyServer);          
	    }
	}
	
	/**
     * Sets Alias For Updating LSU
     *
     * @param updatedDiskVolumeDto "updated disk volume"
     * @param existingAliasDto "existing alias dto"
     * @param cloudProviderDto "cloud provider"
     * @throws InvalidStorageParameterException invalid storage parameter exception
     */
	public void setAliasForUpdateLSU(DiskVolumeDto updatedDiskVolumeDto, AliasDto existingAliasDto, ServiceProviderDto cloudProviderDto) throws InvalidStorageParameterException {
		CloudAttributes cloudAttribute = updatedDiskVolumeDto.getCloudAttributes();
		if (cloudAttribute.isProxyServerEnabled() != null && cloudAttribute.isProxyServerEnabled() == true) {
			if (StringUtils.isBlank(existingAliasDto.getProxyServer().getIp())) {
				validateProxyServerDetailsForUpdate(cloudAttribute);
				setProxyDetailsInAlias(cloudProviderDto, updatedDiskVolumeDto.getCloudAttributes().getProxyServerDetails(), existingAliasDto);
			}
			else {
				setProxyDetailsForUpdate(updatedDiskVolumeDto.getCloudAttributes(), existingAliasDto); 
			}
		}
		
		if (cloudAttribute.isProxyServerEnabled() != null && cloudAttribute.isProxyServerEnabled()==false && !StringUtils.isBlank(existingAliasDto.getProxyServer().getIp())) {
			resetProxyDetailsForUpdate(existingAliasDto, cloudProviderDto);
		}
		if (cloudAttribute.getServerSideEncryptionEnabled() != null ) {
			HttpHeaderListDto httpHeaderListDto = existingAliasDto.getHttpHeaderList();
			List<HttpHeaderDto> httpHeaderList = httpHeaderListDto.getHttpHeaders();
			String serverSideEncryptionEnabled = null;
			
			// SSE is sent through the "x-amz-server-side-encryption" header as "AES256" or "NONE".
			// Only headers that already exist are changed.
			if(cloudAttribute.getServerSideEncryptionEnabled())
			{
				serverSideEncryptionEnabled = "AES256";
			}
			else
			{
				serverSideEncryptionEnabled = "NONE";
			}

			for (HttpHeaderDto httpHeaderDto : httpHeaderList)
			{
				if("x-amz-server-side-encryption".equalsIgnoreCase(httpHeaderDto.getKey()))
				{
					httpHeaderDto.setValue(serverSideEncryptionEnabled);
				}
			}
		}
            
		if(cloudAttribute.getSslDetails() != null ) {
			setSslDetailsForUpdateLsu(cloudAttribute.getSslDetails(), existingAliasDto);
		}
		
		if(cloudAttribute.getCloudCredentials() != null) {
			setAuthDetailsForUpdateLSU(cloudProviderDto, updatedDiskVolumeDto, existingAliasDto);
		}
		
		if (cloudAttribute.getPostRehydrateRetentionPeriod() != null) {
			List<StorageClassConfigDto> storageConfigList = existingAliasDto.getStorageClassConfigList();
			for (StorageClassConfigDto storageClassConfig : storageConfigList) {
				// The rehydrate period updates the config whose display name is
				// "RETRIEVAL_RETENTION_PERIOD".
				if ("RETRIEVAL_RETENTION_PERIOD".equalsIgnoreCase(storageClassConfig.getDisplayName())) {
					storageClassConfig.setValue(cloudAttribute.getPostRehydrateRetentionPeriod().toString());
				}
			}
		}
	}


	/**
	 * Set the SSL details For Updating LSU
	 *
	 * @param sslDetails "ssl details"
	 * @param existingAliasDto "existing alias dto".
	 */
	private void setSslDetailsForUpdateLsu(SslDetails sslDetails, AliasDto existingAliasDto) { 
		if(sslDetails.getUseSSLMode() != null ) {
			if(sslDetails.getUseSSLMode().equals(UseSSLMode.DATA)) {
				existingAliasDto.setUseSSL("2");
			}
			else if (sslDetails.getUseSSLMode().equals(UseSSLMode.AUTH)) {
				existingAliasDto.setUseSSL("1");
			}
			else if (sslDetails.getUseSSLMode().equals(UseSSLMode.NONE)){
				existingAliasDto.setUseSSL("0");
			}
		}
		// A null CRL flag leaves the existing value unchanged.
		if(sslDetails.isCheckCertificateRevocation() != null && (sslDetails.isCheckCertificateRevocation() == true) ) {
			existingAliasDto.setUseCRL("1");
		}
		if(sslDetails.isCheckCertificateRevocation() != null && (sslDetails.isCheckCertificateRevocation() == false) ) {
			existingAliasDto.setUseCRL("0");
		}
	}

	/**
	 * Set the authentication details for update from cloud provider and input disk volume.
	 *
	 * @param cloudProviderDto service provider 
	 * @param updatedDiskVolumeDto Disk volume
	 * @param existingAliasDto Alias Dto
	 * @throws InvalidStorageParameterException authentication type validation exception
	 */
	private void setAuthDetailsForUpdateLSU(ServiceProviderDto cloudProviderDto, DiskVolumeDto updatedDiskVolumeDto, AliasDto existingAliasDto) throws InvalidStorageParameterException{
		CredAuthType authType = updatedDiskVolumeDto.getCloudAttributes().getCloudCredentials().getAuthType();
		if(authType != null) {
			TypeDto typeDto = getAuthTypesForLSU(updatedDiskVolumeDto.getCloudAttributes(), cloudProviderDto);
			List<MethodDto> methodDtoList = getAuthTypeMethods(typeDto);
			switch(authType) {
			case ACCESS_KEY:
				handleUpdateAuthTypeForAccessKey(updatedDiskVolumeDto.getCloudAttributes(), existingAliasDto);
				break;
			case CREDENTIAL_ROLE:
				setAuthTypeForCredsRoleForUpdate(methodDtoList, existingAliasDto);
				break;
			case CREDENTIAL_BROKER:
				// The broker update requires an existing first auth entry. Unlike the storage
				// server path, identity types fall to the default case here and fail.
				if (existingAliasDto.getAuth().get(0) != null) {
						BrokerURLDto brokerURLDto = existingAliasDto.getAuth().get(0).getBrokerURL();
						MethodDto methodDto = existingAliasDto.getAuth().get(0).getMethod();
						setCredsBrokerDetailsForUpdate(methodDto, brokerURLDto, existingAliasDto, updatedDiskVolumeDto.getCloudAttributes());
				}
				break;
			default:
				LOGGER.info("Auth type is not valid");
				throw new InvalidStorageParameterException(7403, "storage.error.storageserver.MissingAuthType");            	
			}
		}
	}
}
