/*
 * Validates storage server requests by combining checks common to every storage category with
 * category-specific checks delegated to the injected MSDP, cloud, Advanced Disk and Open Storage
 * validators. Most methods add errors to a caller-supplied map keyed by request field, so several
 * problems are reported together. sanityCheckStsDtoForCreateSTS instead builds its own map and
 * throws InvalidStorageParameterException. On update, the media-server rules run first and then
 * the request is dispatched by storage category. The MSDP create path adds KMS checks chosen by
 * API version, and validatedPropsCanBeUpdated compares an update against the stored server's cloud
 * settings.
 */
package com.cyvira.storage.storageserver.controller.util;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.storageserver.dto.CloudCredentials;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.OfflineTransferDetails;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.dto.StsConfigProperty;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storage.util.SharedUtils;
import com.cyvira.storage.util.validator.KmsKeygroupNameValidator;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StorageControllerValidator {

	private static final ILogger LOGGER = LoggerFactory.getLogger(StorageControllerValidator.class);

	@Autowired
	private MsdpControllerValidator msdpValidator;

	@Autowired
	private CloudControllerValidator cloudValidator;

	@Autowired
	private AdvDiskControllerValidator advDiskValidator;

	@Autowired
	OstControllerValidator ostValidator;

	/**
	 * The storage category must be non-null, because both the media server check and the switch
	 * read it, and switching on a null enum throws NullPointerException.
	 */
	public void validateDtoForUpdate(StorageServerDto updateDto, LocalizableMessageErrorMap mapErrors) throws InvalidStorageParameterException 
	{
		// The common media-server rules run before the category checks, so their errors land in
		// the same map.
		validatePrimaryAndAdditionalMediaServerForUpdate(updateDto, mapErrors);

		switch(updateDto.getStorageCategory())
		{
		case MSDP:
			// This can throw InvalidArgumentException instead of adding to the map when nothing
			// modifiable is provided.
			msdpValidator.validateMsdpFieldsForUpdate(updateDto, mapErrors);
			break;
		case ADVANCED_DISK:
			// Both Advanced Disk checks run, so one request can get errors for attributes of other
			// types and the missing-attributes error together.
			advDiskValidator.validateAdvancedDiskFields(updateDto, mapErrors);
			advDiskValidator.validateAdvDiskFieldsForUpdate(updateDto, mapErrors);
			break;
		case CLOUD:
			cloudValidator.validateCloudFieldsForUpdate(updateDto, mapErrors);
			break;
		case CLOUD_CATALYST:
			// Cloud Catalyst updates without cloud attributes get no category-specific checks at
			// all.
			if(updateDto.getCloudAttributes() != null){
				cloudValidator.validateCloudFieldsForUpdate(updateDto, mapErrors);
				cloudValidator.validateCloudCatalystFieldsForUpdate(updateDto, mapErrors);
			}
			break;
		case OPEN_STORAGE:
			ostValidator.validateOstFieldsForUpdate(updateDto, mapErrors);
			break;
		default:
			// Any category outside the five handled ones is reported under "storageCategory".
			mapErrors.put("storageCategory", 
					new LocalizableMessage("storage.error.storageserver.FailedToUpdateStorageServer"));
		}
	}

	private void validatePrimaryAndAdditionalMediaServerForUpdate(StorageServerDto updateDto, Map<String, LocalizableMessage> mapErrors) {

		if(updateDto.getMediaServerDetails() != null)
		{
			// Updates may not carry primary media server details at all, whether valid or not.
			mapErrors.put("mediaServerDetails", new LocalizableMessage("storage.error.storageserver.MediaServerDetailsNotApplicable"));
		}

		// A non-null but empty additional list is rejected for every category except Advanced
		// Disk, while a null list passes. For example, an MSDP update with [] gets
		// AdditionalMediaServersRemoveAll.
		if(!updateDto.getStorageCategory().isAdvancedDisk() && updateDto.getAdditionalMediaDetails()!= null && updateDto.getAdditionalMediaDetails().isEmpty())
		{
			mapErrors.put("additionalMediaServersDetails",
					new LocalizableMessage("storage.error.storageserver.AdditionalMediaServersRemoveAll"));
		}

	}

	/**
	 * Unlike the update variant, this requires valid primary details before checking the
	 * additional list.
	 */
	public void validatePrimaryAndAdditionalMediaServer(StorageServerDto updateStsDto, Map<String, LocalizableMessage> mapErrors) {

		checkForValidPrimaryMediaServer(updateStsDto, mapErrors);

		validateAdditionalMediaServer(updateStsDto, mapErrors);

	}

	private void checkForValidPrimaryMediaServer(StorageServerDto dto, Map<String, LocalizableMessage> mapErrors) {

		// Missing and invalid details get the same message under the same key.
		if(dto.getMediaServerDetails() == null || false == (dto.getMediaServerDetails()).isValid()) 
		{
			mapErrors.put("mediaServerDetails", 
					new LocalizableMessage("storage.error.storageserver.InvalidMediaServerDetails"));
		}
	}

	public void validateAdditionalMediaServer(StorageServerDto dto, Map<String, LocalizableMessage> mapErrors) {
		// A null or empty list returns at once, which also skips the primary-versus-additional
		// check at the end.
		if(null == dto.getAdditionalMediaDetails() || dto.getAdditionalMediaDetails().isEmpty())
		{
			return;
		}

		Set<String> set = new HashSet<>();
		StringBuilder duplicates = new StringBuilder();

		for(MediaServerDetails media : dto.getAdditionalMediaDetails())
		{
			// The loop stops at the first null or invalid entry, so later entries are not checked
			// for duplicates.
			if(media == null || false == media.isValid())
			{
				mapErrors.put("additionalMediaDetails",
						new LocalizableMessage("storage.error.storageserver.InvalidAdditionalMediaDetails"));
				break;
			}

			//create string for duplicate servers for error message
			if(set.contains(media.getName()))
			{
				// Duplicate detection uses String equality, so it is case-sensitive, unlike the
				// primary-server comparison. With names A, B, A, the third entry finds A in the
				// set and appends it.
				duplicates = SharedUtils.appendToString(duplicates, media.getName());
			}
			set.add(media.getName()); //Set does not add duplicate to the set
		}

		// A set smaller than the list means there are repeats. For A, B, A the set holds 2 names
		// against 3 entries, so DuplicateAdditionalMediaServer is added with "A" as its argument.
		// The containsKey guard keeps an existing invalid-entry error instead of replacing it.
		if(false == mapErrors.containsKey("additionalMediaDetails") && set.size() < dto.getAdditionalMediaDetails().size()) {
			mapErrors.put("additionalMediaDetails",
					new LocalizableMessage("storage.error.storageserver.DuplicateAdditionalMediaServer", new String[]{duplicates.toString()}));
		}

		//Checking the primary server does not appear in the additional media server list
		validatePrimaryMediaIsNotAdditionalMediaServer(dto, mapErrors);
	}

	private void validatePrimaryMediaIsNotAdditionalMediaServer(StorageServerDto dto,
			Map<String, LocalizableMessage> mapErrors) {
		// Without valid primary details there is no name to compare against.
		if(dto.getAdditionalMediaDetails() == null || dto.getMediaServerDetails() == null || !dto.getMediaServerDetails().isValid())
		{
			return;
		}

		String primaryMediaServer = dto.getMediaServerDetails().getName();
		for(MediaServerDetails media : dto.getAdditionalMediaDetails())
		{
			// The comparison ignores case, so primary "host1" matches additional "HOST1", and null
			// or invalid entries are skipped. The error uses the same key as the invalid and
			// duplicate errors above.
			if((media != null) && media.isValid() && media.getName().equalsIgnoreCase(primaryMediaServer))
			{
				mapErrors.put("additionalMediaDetails",
						new LocalizableMessage("storage.error.storageserver.InvalidAdditionalMediaServerList"));
			}
		}

	}

	public void sanityCheckStsDtoForCreateSTS(
			StorageServerDto storageServerRequestData) throws InvalidStorageParameterException 
	{
		// This method uses its own map, so the caller gets every basic-field error in one
		// exception, separate from any map the caller holds.
		Map<String, LocalizableMessage> mapErrors = new HashMap<>();

		if(storageServerRequestData.getName() == null) {
			mapErrors.put("name", 
					new LocalizableMessage("storage.error.storageserver.MissingStorageServerName"));
		}

		if(storageServerRequestData.getMediaServerDetails() == null)
		{
			// A missing object is keyed "mediaServerDetails", while details that are present but
			// invalid are keyed "mediaServerDetails.name".
			mapErrors.put("mediaServerDetails", 
					new LocalizableMessage("storage.error.storageserver.InvalidMediaServerDetails"));
		}
		else if(false == (storageServerRequestData.getMediaServerDetails()).isValid()) 
		{
			mapErrors.put("mediaServerDetails.name", 
					new LocalizableMessage("storage.error.storageserver.InvalidMediaServerDetails"));
		}

		// The five listed categories pass unchanged, and any other value is reported as an invalid
		// category.
		switch(storageServerRequestData.getStorageCategory())
		{
		case MSDP:
			break;
		case ADVANCED_DISK:
			break;
		case CLOUD:
			break;
		case CLOUD_CATALYST:
			break;
		case OPEN_STORAGE:
			break;
		default:
			mapErrors.put("storageCategory", 
					new LocalizableMessage("storage.error.storageserver.InvalidStorageCategory"));
		}

		if(false == mapErrors.isEmpty())
		{
			// The exception is thrown only after all checks, so it carries every error found, with
			// code 7401.
			throw new InvalidStorageParameterException(7401,
					mapErrors);
		}
	}

	public void validateDtoForMsdpCreateSts(StorageServerDto storageServerRequestData, Map<String, LocalizableMessage> mapErrors) 
	{
		// Both the storage server name and the primary media server name are read without null
		// checks, so both must be set, as sanityCheckStsDtoForCreateSTS requires. An MSDP server
		// must be named after its primary media server, ignoring case: "host1" with media server
		// "HOST1" passes.
		if(!storageServerRequestData.getName().equalsIgnoreCase(storageServerRequestData.getMediaServerDetails().getName())) {

			mapErrors.put("name", 
					new LocalizableMessage("storage.error.storageserver.InvalidMsdpStorageServerName"));
		}

		msdpValidator.sanityCheckMSDPAttributesForCreateSTS(storageServerRequestData, mapErrors);		
		validatePrimaryAndAdditionalMediaServer(storageServerRequestData, mapErrors);

		//API version < 4.0
		if(storageServerRequestData.getStorageApiVersion() < Float.parseFloat("4.0")
				&& storageServerRequestData.getKmsAttributes() != null )
		{
			// Before 4.0, KMS is described by kmsAttributes and is checked only when they are
			// provided. Version 3.0 with attributes goes here, while 4.0 and later takes the key
			// group branch below, so the two branches never both run.
			validateKMSAttributes(storageServerRequestData, mapErrors);
		}

		//API Version >= 4.0
		if(storageServerRequestData.getStorageApiVersion() >= Float.parseFloat("4.0"))
		{
			//Key group name not provided
			if(storageServerRequestData.getKmsKeyGroupName() == null && storageServerRequestData.isEncryptionEnabled() 
					&& storageServerRequestData.isKmsEnabled())
			{
				// A key group name is required only when encryption and KMS are both enabled.
				mapErrors.put("kmsKeyGroupName", 
						new LocalizableMessage("storage.error.storageserver.FieldRequired"));
			}

			if(storageServerRequestData.isKmsEnabled() && !storageServerRequestData.isEncryptionEnabled())
			{
				mapErrors.put("kmsEnabled", 
						new LocalizableMessage("storage.error.storageserver.KMSEnabledNotApplicableWithoutEncryption"));
			}

			// This runs for every request at 4.0 or later, whether or not a key group name was
			// given.
			validateKmsKeyGroupName(storageServerRequestData, mapErrors);
		}
	}

	public void validateDtoForOstCreateSts(StorageServerDto storageServerRequestData, Map<String, LocalizableMessage> mapErrors) 
	{
		ostValidator.sanityCheckOstAttributesForCreateSTS(storageServerRequestData, mapErrors);
		validatePrimaryAndAdditionalMediaServer(storageServerRequestData, mapErrors);
	}

	private void validateKMSAttributes(StorageServerDto storageServerRequestData, Map<String, LocalizableMessage> mapErrors) 
	{
		// Both checks use the "kmsAttributes" key, so when encryption is off and the info is
		// incomplete, the later put leaves MissingKmsAttributes as the stored message.
		// kmsAttributes must be non-null here, which the caller's guard ensures.
		if(!storageServerRequestData.isEncryptionEnabled())
		{
			mapErrors.put("kmsAttributes", 
					new LocalizableMessage("storage.error.storageserver.KMSInfoNotApplicableWithoutEncryption"));
		}

		if(!storageServerRequestData.getKmsAttributes().isKMSinfoComplete())
		{
			mapErrors.put("kmsAttributes", 
					new LocalizableMessage("storage.error.storageserver.MissingKmsAttributes"));
		}
	}

	private void validateKmsKeyGroupName(StorageServerDto storageServerRequestData, Map<String, LocalizableMessage> mapErrors) 
	{
		// The allowed-character rules are in KmsKeygroupNameValidator, and a failure is stored
		// under "kmsKeyGroupName".
		if(!KmsKeygroupNameValidator.isValid(storageServerRequestData.getKmsKeyGroupName()))
		{
			mapErrors.put("kmsKeyGroupName", 
					new LocalizableMessage("storage.error.storageserver.KMSKeyGroupInvalidChar"));
		}
	}

	public void validatedPropsCanBeUpdated(StorageServerDto updatedStsDto, StorageServerDto existingStsDto,
			Map<String, LocalizableMessage> mapErrors) {

		// The method returns at once when the update has no cloud attributes. Past this point the
		// existing server's cloud attributes and credentials are read without null checks, so they
		// must be present.
		if (updatedStsDto.getCloudAttributes() == null)
			return;
		CloudCredentials credsExisting = existingStsDto.getCloudAttributes().getCloudCredentials();
		CloudCredentials credsUpdated = updatedStsDto.getCloudAttributes().getCloudCredentials();
		// The auth type check runs only when new credentials are supplied with a type different
		// from the stored one.
		if ((credsUpdated != null) && (credsUpdated.getAuthType() != credsExisting.getAuthType())){
			if (!isValidAuthTypeForUpdate(credsUpdated, credsExisting)) {
				// The message arguments are the existing type first, then the requested one.
				String[] authTypes = {
						existingStsDto.getCloudAttributes().getCloudCredentials().getAuthType().toString(),
						updatedStsDto.getCloudAttributes().getCloudCredentials().getAuthType().toString()};
				mapErrors.put(
						"cloudAttributes.cloudCredentials.authType",
						new LocalizableMessage("storage.error.storageserver.CloudInvalidAuthTypeUpdate", authTypes));
			}
		}

		List<StsConfigProperty> stsConfigProp = updatedStsDto.getListStsConfigProp();
		if (stsConfigProp != null) {
			for (StsConfigProperty prop : stsConfigProp) {
				// For each property that is not editable, a supplied value for the matching cloud
				// field is rejected, matched by name suffix. For example, a non-editable property
				// named "X_OBJECT_SIZE" rejects any objectSizeMegabytes, while editable properties
				// add nothing.
				if ((updatedStsDto.getCloudAttributes().getObjectSizeMegabytes() != null)
						&& (prop.getName().endsWith("OBJECT_SIZE")) && !prop.getIsEditable()) {
					mapErrors.put("cloudAttributes.objectSizeMegabytes",
							new LocalizableMessage("storage.error.storageserver.PropertyCanNotBeUpdated"));
				}
				if ((updatedStsDto.getCloudAttributes().getStorageClass() != null)
						&& (prop.getName().endsWith("STORAGE_CLASS")) && !prop.getIsEditable()) {
					mapErrors.put("cloudAttributes.storageClass",
							new LocalizableMessage("storage.error.storageserver.PropertyCanNotBeUpdated"));
				}
				if ((updatedStsDto.getCloudAttributes().getStorageTier() != null)
						&& (prop.getName().endsWith("STORAGE_TIER")) && !prop.getIsEditable()) {
					mapErrors.put("cloudAttributes.storageTier",
							new LocalizableMessage("storage.error.storageserver.PropertyCanNotBeUpdated"));
				}
			}
		}
		String storageClass = existingStsDto.getCloudAttributes().getStorageClass();
		OfflineTransferDetails offlineTransferDetails = updatedStsDto.getCloudAttributes().getOfflineTransferDetails();
		// Offline transfer details are accepted only when the stored storage class is "STANDARD"
		// in any letter case. A null stored class counts as non-standard, since
		// equalsIgnoreCase(null) returns false.
		if(!"STANDARD".equalsIgnoreCase(storageClass) && offlineTransferDetails != null){
			String args = "STANDARD";
			mapErrors.put("cloudAttributes.offlineTransferDetails",
					new LocalizableMessage("storage.error.storageserver.InvalidOfflineTransferDetails", new String[]{args}));
		}
	}

	//when the auth type changes, only a switch between ACCESS_KEY and CREDENTIAL_ROLE is accepted
	private boolean isValidAuthTypeForUpdate(CloudCredentials updateCloudCredentials,
			CloudCredentials existingCloudCredentials) {
		// A null type on either side, or an unchanged type, skips the switch and returns true. For
		// example, existing CREDENTIAL_ROLE with requested ACCESS_KEY breaks out of the switch and
		// is valid, while any other requested type falls to default and is rejected.
		CredAuthType userAuthType = updateCloudCredentials.getAuthType();
		CredAuthType existingAuthType = existingCloudCredentials.getAuthType();

		// compatibility check with existing and user calling authType
		if (userAuthType != null && existingAuthType != null && userAuthType != existingAuthType) {
			switch (userAuthType) {
				case CREDENTIAL_ROLE:
					if (existingAuthType != CredAuthType.ACCESS_KEY)
						return false;
					break;
				case ACCESS_KEY:
					if (existingAuthType != CredAuthType.CREDENTIAL_ROLE)
						return false;
					break;
				default:
					return false;
			}
		}

		return true;
	}

}
