package com.cyvira.cloud.alias.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.cloud.alias.dao.CloudAliasDao;
import com.cyvira.cloud.alias.exception.AliasValidationFailedException;
import com.cyvira.cloud.config.CloudStoreStartupOptions;
import com.cyvira.cloud.config.StartupOptions;
import com.cyvira.cloud.converter.Converter;
import com.cyvira.cloud.cred.mgmt.CredUpdateManager;
import com.cyvira.cloud.cred.mgmt.exception.CredManagementException;
import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.dto.STSCredentialsDto;
import com.cyvira.cloud.exception.InvalidInputException;
import com.cyvira.cloud.exception.ServiceLayerException;
import com.cyvira.cloud.instance.dao.CloudInstanceDao;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.utils.ApiType;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.Auth;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudInstanceAliasList;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;
import com.cyvira.cloudstore.dto.CloudStore;
import com.cyvira.cloudstore.dto.Region;
import com.cyvira.cloudstore.dto.RegionList;
import com.cyvira.cloudstore.dto.ServiceProvider;
import com.cyvira.cloudstore.util.SBufferRange;
import com.cyvira.credmgmt.common.CredData;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CloudAliasService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAliasService.class);

	@Autowired
	private Converter converter;

	@Autowired
	private CloudAliasDao aliasdao;

	@Autowired
	private CloudInstanceDao instanceDao;
	
	@Autowired
	private CredUpdateManager credUpdateManager;
    
	@Autowired 
	private CloudStoreStartupOptions cloudStoreStartupOptions;


	/**
	 * Add alias under instance
	 * @param aliasName
	 * @param cloudStoreDto
	 * @param version
	 * @throws CloudManagementException
	 */
	public void addCloudAliasByName (String aliasName, CloudStoreDto cloudStoreDto, String version) throws CloudManagementException
	{
		String who = "addCloudaliasByAliasName: ";
		String err = who + " Incorrect request body";
		Alias cldAlias = null;
		String instName = "";
		String apiType = "";
		try
		{
			// Get the cloud store xml node from dto
			CloudStore cloudStore = converter.convertClassType(cloudStoreDto, CloudStore.class);
			List<CloudPlatformProvider> platformProvider = cloudStore.getCloudPlatformProvider();
			// Exactly one provider, one instance entry and one alias are accepted. Anything else,
			// including an empty list, is treated as a bad request.
			if (CollectionUtils.isEmpty(platformProvider) || platformProvider.size() != 1) {
				LOGGER.error(err);
				throw new InvalidInputException(err);
			}
			CloudPlatformProvider provider = platformProvider.get(0);
			apiType = provider.getApiType();

			List<CloudInstanceAliasList> listCloudInstAlias = cloudStore.getCloudInstanceAliasList();
			if (CollectionUtils.isEmpty(listCloudInstAlias) || listCloudInstAlias.size() != 1) {
				LOGGER.error(err);
				throw new InvalidInputException(err);
			}
			instName = listCloudInstAlias.get(0).getInstanceName();
			List<Alias> listAlias = listCloudInstAlias.get(0).getAlias();
			if ( CollectionUtils.isEmpty(listAlias) || listAlias.size() != 1 ) {
				LOGGER.error(err);
				throw new InvalidInputException(err);
			}
			cldAlias = listAlias.get(0);
		}
		catch (Exception e) {
			LOGGER.error(e.getMessage());
			throw new ServiceLayerException(130, "Unexpected error in processing the request.");
		}

		// Name, buffer ranges and SSL/CRL are checked before the required-field check, so a
		// duplicate name is reported ahead of a missing field.
		validateNewAlias(cldAlias, instName, version);
		validateRequiredFields(cldAlias, apiType );
		// The alias is stored before its credentials are added, because the rollback below deletes
		// it by name.
		aliasdao.addCloudAliasByAliasName (aliasName, instName, cldAlias);
        if (ApiType.getEnum(apiType) == ApiType.S3)
        {
        	try {
          credUpdateManager.addCreds(cldAlias);
        	} catch (CredManagementException exCred) {
        		// Undoes the alias that was just stored, so a failed credential registration
        		// leaves no alias behind. The delete goes through the default-alias check, so it
        		// can fail in its own right before the credential error is reported.
        		deleteCloudAliasByName(aliasName, version);
        		throw new AliasValidationFailedException(2060006, exCred.getMessage());
        	}
        }
	}

	/**
	 * Delete alias under instance
	 * @param aliasName
	 * @param version
	 * @throws CloudManagementException
	 */
	public void deleteCloudAliasByName (String aliasName, String version) throws CloudManagementException
	{
		String who = "deleteCloudAliasByName: ";

		// check if we have an alias with aliasName
		Alias existingAlias = aliasdao.getCloudAliasByName(aliasName);
		if (null == existingAlias) {
			String err = "Error: No alias exist with name : " + aliasName;
			LOGGER.error(who + ": " + err);
			throw new AliasValidationFailedException(2060006, err);
		}

		// Check if the given alias is default alias of instance
		validateDefaultAlias(aliasName, version);

		aliasdao.deleteCloudAliasByName (aliasName);
		credUpdateManager.deleteCreds(aliasName);
	}

	public void updateCloudAliasByName (String aliasName, CloudStoreDto cloudStoreDto) throws CloudManagementException
	{
		String who = "updateCloudAliasByName";
		String err = who + " Incorrect request body";
		Alias cldNewAlias = null;
		String apiType = "";
		try
		{
			// Get the cloud store xml node from dto
			CloudStore cloudStore = converter.convertClassType(cloudStoreDto, CloudStore.class);

			List<CloudPlatformProvider> platformProvider = cloudStore.getCloudPlatformProvider();
			if (CollectionUtils.isEmpty(platformProvider) || platformProvider.size() != 1) {
				LOGGER.error(err);
				throw new InvalidInputException(err);
			}
			CloudPlatformProvider provider = platformProvider.get(0);
			apiType = provider.getApiType();

			List<CloudInstanceAliasList> listCloudInstAlias = cloudStore.getCloudInstanceAliasList(); 
			
			// In update alias case a list CloudInstanceAliasList containing only one element is considered valid
			if (CollectionUtils.isEmpty(listCloudInstAlias) || listCloudInstAlias.size() != 1) {
				LOGGER.error(err);
				throw new InvalidInputException(err);
			}
			
			List<Alias> listAlias = listCloudInstAlias.get(0).getAlias();
			
			// In update alias case a list Alias containing only one element is considered valid.
			if( CollectionUtils.isEmpty(listAlias) || listAlias.size() != 1 ) {
				LOGGER.error(err);
				throw new InvalidInputException(err);
			}
			cldNewAlias = listAlias.get(0);
		}
		catch (Exception e) {
			throw new ServiceLayerException(130, "Unexpected error in processing the request.");
		}
        /*
         * There is no unique value for alias as its name can be changed and
         * it is not possible to change its copy from the command line.
         * So, there is ambiguity in alias copy and its source alias, hence
         * DNE with 2060018 error code is returned.
         */
		if (cldNewAlias == null)
		{
			LOGGER.error(who + " : No alias name found for " + aliasName);
			err = "Got null alias " + aliasName;
			throw new AliasValidationFailedException(2060018, err);
		}

		validateRequiredFields(cldNewAlias, apiType);
        
        /*
         * There is no unique value for alias as its name can be changed and
         * it is not possible to change its copy from the command line.
         * So, there is ambiguity in alias copy and its source alias, hence
         * DNE with 2060018 error code is returned.
         */
		Alias cldOldAlias = aliasdao.getCloudAliasByName(aliasName);
		if (cldOldAlias == null)
		{
			LOGGER.error(who + " No alias " + aliasName + "from copy found.");
			err = "Got null alias " + aliasName;
			throw new AliasValidationFailedException(2060018, err);
		}

		try {
			// The alias is replaced under the name given in the path, even if the body names it
			// differently.
			aliasdao.updateCloudAliasByAliasName(aliasName, cldNewAlias);
		}
		catch (CloudManagementException e) {
			err = who + ": " + e.getMessage();
			LOGGER.error(err);
			throw new AliasValidationFailedException(2060001, err);
		}
		
		/*
		 * Try to remove existing creds of the alias.
		 * Let the subsequent call to addCreds extract creds from the new auth.
		 */
		credUpdateManager.deleteCreds(aliasName);
		
		/*
		 * Runs only if the ApiType is S3.
		 * Rollback alias if the addCreds was not successful.
		 */
		if (ApiType.getEnum(apiType) == ApiType.S3)
        {
			try {
				credUpdateManager.addCreds(cldNewAlias);
			} catch (CredManagementException exCred) {
				// Rollback order matters: the old alias is written back first, then its
				// credentials are registered again, because deleteCreds above already removed the
				// credentials for this name.
				aliasdao.updateCloudAliasByAliasName(aliasName, cldOldAlias);
				try {
					credUpdateManager.addCreds(cldOldAlias);
				} catch (CredManagementException exCredAgain) {
					err = who + ": Could not restart credentials updater for alias " + aliasName;
					throw new AliasValidationFailedException(2060001, err);
				}
				throw new AliasValidationFailedException(2060006, exCred.getMessage());
	    	}
		}
	}

	/**
	 * Function to get the '#' separated string of list
	 * of region name and region identifier for specified alias name
	 * @param aliasName, the name of the cloud alias
	 * @return
	 * @throws CloudManagementException
	 */
	public String getSupportedRegionList (String aliasName, String version) throws CloudManagementException
	{
		String concatenatedRegions = "";
		String who = "GetSupportedRegionList";
		Alias cloudAlias = aliasdao.getCloudAliasByName(aliasName);
		checkIsAliasNull(cloudAlias, who, aliasName);

		CloudInstance cloudInstance = aliasdao.getCloudInstanceByAliasName(aliasName);
		checkIsInstanceNull(cloudInstance, who, aliasName);
		
		// Only S3 instances report regions; other API types return an empty string.
		if (cloudInstance.getApiType().equalsIgnoreCase(ApiType.S3.name()))
		{ 
			
			RegionList aliasRegionList = cloudAlias.getRegionList();
			RegionList instanceRegionList = cloudInstance.getRegionList();
			
			concatenatedRegions = getConcatenatedRegionsString(aliasRegionList, instanceRegionList);
			
			if(concatenatedRegions.isEmpty()) {
				LOGGER.debug(who + "Empty region list. S3 providers with V2 authentication do not have regions.");	
			}
			
		}
		return concatenatedRegions;
	}

	/**
	 * API to get the alias credentials for <T> STS Role etc
	 * @param aliasName
	 * @param version
	 * @return
	 * @throws CloudManagementException
	 */
	public CloudStoreDto getAliasCred (String aliasName, String version) throws CloudManagementException
	{
		CloudStoreDto cloudStoreDto = new CloudStoreDto();
		Alias alias = validateAndGetAliasDetails(aliasName);
		LOGGER.info("Validation successful: " + aliasName + "is a valid getAliasCred request ");
		try {
			// A timeout of 0 is passed on as is when neither the startup option nor the alias
			// broker sets one.
			CredData credData = credUpdateManager.getCreds(alias, getAliasCredTimeout(alias));
			// A null result leaves the DTO empty, without even the version, and the call still
			// returns normally.
			if ( credData != null) 
			{
				String responseData = credData.getResponseData();
				cloudStoreDto.setVersion(version);
				ObjectMapper jsonMapper = new ObjectMapper();
				JsonNode jsonNode = jsonMapper.readTree(responseData);
				STSCredentialsDto stsCredentials = new STSCredentialsDto();
				// Extract credentials node from json data of response
				JsonNode credentialsNode = jsonNode.get("Credentials");
				if (credentialsNode == null)
				{
					LOGGER.error("Error occured while getting credentials node: " + responseData);
					throw new ServiceLayerException(2060001, responseData);
				}
				LOGGER.info("Setting credentials in cloudstore dto");
				// Populate credentials in STSCredentialsDto
				stsCredentials.setAccessKeyId(credentialsNode.get("AccessKeyId").textValue());
				stsCredentials.setSecretAccessKey(credentialsNode.get("SecretAccessKey").textValue());
				stsCredentials.setSessionToken(credentialsNode.get("SessionToken").textValue());
				// Set STS credentials in cloudstore dto
				cloudStoreDto.setStsCredentials(stsCredentials);
				JsonNode expiryTime = credentialsNode.get("Expiration");
				if(expiryTime != null) {
					// Expiration is only logged next to the local time; it is not compared or
					// enforced here.
					SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
					LOGGER.debug("Current Credentials have expiaring time as " + expiryTime.textValue() + " where system have current time as " + logDateFormat.format(new Date()));
				}
			}
		} catch (CredManagementException exCredMgmt) {
			LOGGER.error("Error occurred: " + exCredMgmt.getMessage());
			// Credential-manager failures are reported as invalid input rather than as a service
			// error.
			throw new InvalidInputException(exCredMgmt.getMessage());
		} catch (IOException exIO) {
			String eMsg = "Error occurred while parsing credentails for alias: "+aliasName;
			LOGGER.error(eMsg);
			throw new ServiceLayerException(2060001, eMsg);
		}
		return cloudStoreDto;
	}

	
	/**
	 * Function that validates the alias.
	 * @param alias
	 * @param instName
	 * @param version
	 * @throws CloudManagementException
	 */
	private void validateNewAlias (Alias alias, String instName, String version) throws CloudManagementException
	{
        String who = "validateAlias";
        boolean isDedupe = false;

        // Validate Alias name is not empty
        String newAliasName = alias.getName();
        // getName() is assumed non-null; a missing name throws NullPointerException rather than
        // the validation error.
        if (newAliasName.isEmpty()) {
            String err = "Alias name is empty";
            LOGGER.error(who + ": " + err);
            throw new AliasValidationFailedException(2060006, err);
        }
        
    	// Check if alias name is within limits
    	if ( newAliasName.length() > 1024) {
    		String err = "Alias name size should be less than 1024";
    		LOGGER.error(who + ": " + err);
    		throw new AliasValidationFailedException(2060006, err);
    	}

    	// check if we already have an alias with same name
    	Alias existingAlias = aliasdao.getCloudAliasByName(newAliasName);
    	if (null != existingAlias) {
    		String err = "Alias " + newAliasName + " already exists";
    		LOGGER.error(who + ": " + err);
    		throw new AliasValidationFailedException(2060006, err);
    	}

        // Validate write and read buffer sizes
        ServiceProvider serviceProvider = instanceDao.getCloudProviderByInstanceName(instName, version);
        // With no provider found for the instance, the buffer sizes are not checked at all.
        if( serviceProvider != null )
        {
	        // Validate write buffer size
	        long writeBufferSize = Long.parseLong(alias.getWriteBufferSize());
	        // isDedupe is always false here, so the non-dedupe ranges apply and both bounds are
	        // inclusive.
	        SBufferRange writebufferRange = serviceProvider.convertWriteBufferSizeToBufferRange(isDedupe);
	        if (writeBufferSize < writebufferRange.getSmMin() || writeBufferSize > writebufferRange.getSmMax())
	        {
	            String err = "Write Buffer size is outside of valid range " + writebufferRange.getSmMin() + " through " + writebufferRange.getSmMax();
	            LOGGER.error(who + ": " + err);
	            throw new AliasValidationFailedException(2060006, err);
	        }

	        // Validate read buffer size
	        long readBufferSize = Long.parseLong(alias.getReadBufferSize());
	        SBufferRange readBufferRange = serviceProvider.convertReadBufferSizeToBufferRange(isDedupe);
	        if (readBufferSize < readBufferRange.getSmMin() || readBufferSize > readBufferRange.getSmMax())
	        {
	            String err = "Read Buffer size is outside of valid range " + readBufferRange.getSmMin() + " through " + readBufferRange.getSmMax();
	            LOGGER.error(who + ": " + err);
	            throw new AliasValidationFailedException(2060006, err);
	        }
	    }

    	// This rule is checked only when both flags are present. The values must be integers: SSL
    	// 0 with CRL 1 is rejected, and every other pair passes.
    	if(null != alias.getUseSSL() && null != alias.getUseCRL()) {
    		// Validate for the case whether SSL is set to OFF and enableCRL is set to ON
    		int sslValue = Integer.parseInt(alias.getUseSSL());
    		int crlValue = Integer.parseInt(alias.getUseCRL());
    		if(0 == sslValue && 1 == crlValue) {
    			String err = "CRL cannot be turned ON if SSL is OFF";
    			LOGGER.error(who + ": " + err);
    			throw new AliasValidationFailedException(2060001, err);
    		}
    	}
	}

	// Function to get the '#' separated list
	// of region name and region identifier for specified alias name
	private String getConcatenatedRegionsString( final RegionList aliasRegionList, final RegionList instanceRegionList)
	{
		List<Region> aliasRegions = null;
		List<Region> instanceRegion = null;
		
		if(instanceRegionList != null) {
			instanceRegion = instanceRegionList.getRegion();
		}
		
		/*
		 * Region List may not exists on providers using S3 V2 Authentication (V2AUTH),
		 * Hence there can't be any region specified in that case.
		 * This is common across all the providers using V2 authentication.
		 */
		if(CollectionUtils.isEmpty(instanceRegion)) {
			return "";
		}
		
		if(aliasRegionList != null) {
			aliasRegions = aliasRegionList.getRegion();
		}
		
		if (CollectionUtils.isEmpty(aliasRegions))
		{
			// When the alias names no regions, every instance region is listed.
			aliasRegions = instanceRegion;
		}
		
		StringBuilder stringBuilder = new StringBuilder();
		
		for (Region region : aliasRegions)
		{
			// The instance's entry with the same identifier supplies the name; an alias region
			// with no match in the instance is written with its own name and identifier.
			Region regionValues = instanceRegion.stream()
			        .filter(found -> region.getIdentifier().equals(found.getIdentifier()))
			        .findAny()
			        .orElse(region);
			stringBuilder.append("#").append(regionValues.getName()).append(":").append(regionValues.getIdentifier());
		}
		// Drops the leading '#' added before the first entry, so "#east:us-e1#west:us-w1" becomes
		// "east:us-e1#west:us-w1". The list is never empty here because an empty instance list
		// returns earlier and an empty alias list falls back to it.
		stringBuilder.deleteCharAt(0);
		return stringBuilder.toString();
	}


	/**
	 * Function to get the default alias of the provided instance and if it exists
	 * it throws exception
	 */
	private void validateDefaultAlias (String aliasName, String version) throws CloudManagementException
	{
    	String who = "validateDefaultAlias";
    	// The alias name is looked up as an instance name. A match means the alias is the
    	// instance's default alias, which may not be deleted.
    	CloudInstance cldInstance = instanceDao.getCloudInstanceByName(aliasName, version);
    	if (null != cldInstance)
    	{
    		String err = "Error : Default alias of instance cannot be deleted";
    		LOGGER.error(who + ": " + err);
    		throw new AliasValidationFailedException(2060006, err);
    	}
	}

    private void checkIsAliasNull (final Alias alias, final String who, final String aliasName)
    {
        if( alias == null )
        {
            String logMessage = "No alias found for ";
            LOGGER.error(who + ": " + logMessage + aliasName + ".");
            String errorMessage = "Error: No Alias exist  with name : " + aliasName;
            throw new AliasValidationFailedException(2060001, errorMessage);
        }
    }

    private void checkIsInstanceNull (CloudInstance cloudInstance, String who, String aliasName)
    {
        if( cloudInstance == null )
        {
            String logMessage = "No instance found for ";
            LOGGER.error(who + ": " + logMessage + aliasName + ".");
            String errorMessage = "Error: No Instance exist for alias : " + aliasName;
            throw new AliasValidationFailedException(2060001, errorMessage);
        }
    }
    
	private Alias validateAndGetAliasDetails(String aliasName) throws CloudManagementException {
		
		Alias alias = aliasdao.getCloudAliasByName(aliasName);
		if (alias == null) {
			String eMsg = "Alias " + aliasName + " does not exists";
			LOGGER.error(eMsg);
			throw new AliasValidationFailedException(2060006, eMsg);
		}
		CloudInstance cloudInstance = aliasdao.getCloudInstanceByAliasName(aliasName);
		// An alias whose instance cannot be found is still accepted. Only a known non-S3 instance
		// is rejected.
		if(cloudInstance != null) {
			if (!ApiType.S3.name().equalsIgnoreCase(cloudInstance.getApiType())) {
				String eMsg = "Invalid request for Alias " + aliasName + " to fetch CAP credentials";
				LOGGER.error(eMsg);
				throw new AliasValidationFailedException(2060006, eMsg);
			}
		}
		return alias;
	}
	
	/**
	 * The startup option takes precedence. Only when it parses to 0 is the first auth entry's
	 * broker expiry used. Any parse error or missing value is logged and leaves the timeout at its
	 * last assigned value, which is 0 unless the startup option was already read.
	 */
	private Long getAliasCredTimeout(Alias alias) {
		Long timeout = 0L;
		try {
			 timeout = Long.parseLong(cloudStoreStartupOptions.getStartupOptionByKey(StartupOptions.CREDS_TIMEOUT));
		     if(timeout == 0 && alias != null && CollectionUtils.isNotEmpty(alias.getAuth())) {
			     Optional<Auth> authDetails = alias.getAuth().stream().findFirst();
			     if(authDetails.isPresent()) {
			    	 timeout = Long.parseLong(authDetails.get().getBrokerURL().getCredsExpiryTime());
			     }
		     }
		}catch(Exception ex) {
			LOGGER.error(ex.getMessage(),ex);
		}
		return timeout;
	}
	
	/*
	 * Verifies required fields
	 */
	private void validateRequiredFields(final Alias alias, String apiType) {
		String who = "validateRequiredFields";
		// Matching ignores case, so "s3" and "S3" are treated alike. An API type other than S3 or
		// SWIFT gets no required-field checks.
		if (apiType.equalsIgnoreCase(ApiType.S3.name())) {
			if ( alias.getUseSSL() == null) {
				String err = "UseSSL is NULL";
				LOGGER.error(who + ": " + err);
				throw new AliasValidationFailedException(2060006, err);
			}
			
			if ( alias.getHttpHeaderList() == null ) {
				String err = "HttpHeaderList is NULL";
				LOGGER.error(who + ": " + err);
				throw new AliasValidationFailedException(2060006, err);
			}
			
			// If value is set to empty set the object to NULL
			if (alias.getOfflineTransferMode() != null && StringUtils.isEmpty(alias.getOfflineTransferMode().getValue())) {
				alias.setOfflineTransferMode(null); 	
			}
			
			// If value is set to empty set the object to NULL
			if(alias.getTransferDrivePath() != null && StringUtils.isEmpty(alias.getTransferDrivePath().getValue())) {
				alias.setTransferDrivePath(null);
			} 
			
			if(alias.getSelectedStorage() != null && StringUtils.isEmpty(alias.getSelectedStorage().getValue())) {
				alias.setSelectedStorage(null);		
			}
		
		} else if (apiType.equalsIgnoreCase(ApiType.SWIFT.name())) {
			if ( alias.getSwiftRegion() == null ) {
				String err = "SwiftRegion is NULL";
				LOGGER.error(who + ": " + err);
				throw new AliasValidationFailedException(2060006, err);
			}
			
			if ( alias.getAuthTypes() == null ) {
				String err = "AuthType is NULL";
				LOGGER.error(who + ": " + err);
				throw new AliasValidationFailedException(2060006, err);
			}
		}
	}
}
