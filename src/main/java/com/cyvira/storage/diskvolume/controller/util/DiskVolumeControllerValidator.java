package com.cyvira.storage.diskvolume.controller.util;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.storageserver.controller.util.CloudControllerValidator;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.RegionDetails;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storage.util.validator.KmsKeygroupNameValidator;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Checks disk volume requests for creating and updating an LSU and records each problem in the
 * caller's error map under the request field path, so one request can report several errors at
 * once.
 */
@Component
public class DiskVolumeControllerValidator {
	@Autowired
	private CloudControllerValidator cloudControllerValidator;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(DiskVolumeControllerValidator.class);
	
	/**
	 * Validate the volume attributes as per LSU update.
	 *
	 * @param dvDto
	 *            the DV dto
	 * @param existingDiskVolumeDto
	 *            the existing disk volume dto
	 * @param mapErrors
	 *            the map errors
	 * @throws InvalidStorageParameterException
	 *             the invalid storage parameter exception
	 */
	public void validateDvAttributesForUpdateLSU(DiskVolumeDto dvDto,  DiskVolumeDto existingDiskVolumeDto,
			LocalizableMessageErrorMap mapErrors) throws InvalidStorageParameterException {
		
		// Cloud attributes can be changed only on a volume that already has them. The error is
		// recorded but checking goes on, so the other problems are reported too.
		if (dvDto.getCloudAttributes() != null && existingDiskVolumeDto.getCloudAttributes() == null) {
			LOGGER.error("validateUpdateAttributes: Cloud attributes cannot be updated");
			mapErrors.put("cloudAttributes", new LocalizableMessage("storage.error.diskvolume.UpdateCloudAttributesFailed"));
		}
			
		// An update must carry at least one changeable attribute. Volume name and region are not
		// counted here, so a request with only those fails with this exception before they are
		// flagged as not updatable.
		if (dvDto.getCloudAttributes() == null && dvDto.getEncryptionEnabled() == null && dvDto.isKmsEnabled() == null
				&& dvDto.getKmsKeyGroupName() == null && dvDto.getKmsServerName() == null) {
			throw new InvalidStorageParameterException(7435, "storage.error.diskvolume.MissingUpdateAttributes");
		}
		
		validateBasicAttributesForUpdateLSU(dvDto, mapErrors);
		
		// A post-rehydrate retention period is accepted only when the existing tier is ARCHIVE, in
		// any letter case. A missing tier counts as not ARCHIVE.
		if (existingDiskVolumeDto.getCloudAttributes() != null &&
				!"ARCHIVE".equalsIgnoreCase(existingDiskVolumeDto.getCloudAttributes().getStorageTier())) {
			if(dvDto.getCloudAttributes() != null && dvDto.getCloudAttributes().getPostRehydrateRetentionPeriod() != null) {
				mapErrors.put("cloudAttributes.postRehydrateRetentionPeriod", new LocalizableMessage("storage.error.diskvolume.UpdateCloudAttributesFailed"));
			}
		}
		
		if (dvDto.getCloudAttributes() != null) {
			
			// cloud attribute validation
			validateCloudAttributesForUpdateLSU(dvDto.getCloudAttributes(), mapErrors);
			
			// Credentials must be updated on their own. If both encryption and KMS flags come with
			// new credentials, the error goes under kmsEnabled.
			if (dvDto.getEncryptionEnabled() != null && dvDto.isKmsEnabled() != null && dvDto.getCloudAttributes().getCloudCredentials() != null) {
				LOGGER.error("validateDvAttributesForUpdateLSU: KMS and cloud credentials cannot be updated together");
				mapErrors.put("kmsEnabled", new LocalizableMessage("storage.error.diskvolume.UpdateCredentialDetailsOnly", "cloudAttributes.cloudCredentials"));
			}
		}
	}

	/**
	 * Validate the volume attributes as per LSU creation.
	 *
	 * @param dvDto
	 *            the DV dto
	 * @param mapErrors
	 *            the map errors
	 */
	public void validateDvAttributesForCreateLSU(DiskVolumeDto dvDto, LocalizableMessageErrorMap mapErrors) {
		//Validate Volume Name
		if (dvDto.getDiskVolumeName() == null) {
			// Stops at the first missing required object, since every later step reads the cloud
			// attributes.
			LOGGER.error("validateDvAttributesForCreateLSU: Volume Name can not be null");
			mapErrors.put("diskVolumeName", new LocalizableMessage("storage.error.diskvolume.NameNull"));
			return;
		}

		//Cloud Attribute validation
		if (dvDto.getCloudAttributes() == null) {
			// Every check below dereferences the cloud attributes, so without them there is
			// nothing more to check.
			LOGGER.error("validateDvAttributesForCreateLSU: cloudAttributes can not be null");
			mapErrors.put("cloudAttributes", new LocalizableMessage("storage.error.storageserver.MissingCloudAttributes"));
			return;
		}
		
		// #1: Validate Bucket parameters
		bucketValidation(dvDto, mapErrors);

		// #2: Validate Provider
		providerValidation(dvDto, mapErrors);

		// #3: Validate With Region Details
		regionAttributesValidation(dvDto, mapErrors);

		// #4: Validate KMS Key Group
		kmsKeyGroupValidation(dvDto, mapErrors);

		// #5: Validate Compression Enabled
		compressionEnabledValidation(dvDto, mapErrors);

		// #6: Validate Proxy settings
		if (dvDto.getCloudAttributes().getProxyServerDetails() != null)
			cloudControllerValidator.proxyServerDetailsValidation(dvDto.getCloudAttributes(), mapErrors);
		
		// #7: Validate Storage Tier
		if(!("azure".equalsIgnoreCase(dvDto.getCloudAttributes().getProviderId()) || "azuregov".equalsIgnoreCase(dvDto.getCloudAttributes().getProviderId())) &&
				!StringUtils.isEmpty(dvDto.getCloudAttributes().getStorageTier()))
			mapErrors.put("cloudAttributes.storageTier", new LocalizableMessage("storage.error.storageserver.StorageTierSupportedInAzure"));
	}
	
	/**
	 * Kms key group validation.
	 *
	 * @param dvDto the dv dto
	 * @param mapErrors the map errors
	 */
	private void kmsKeyGroupValidation(DiskVolumeDto dvDto, LocalizableMessageErrorMap mapErrors) {
		// Used both when creating and, for a non-empty name, when updating. The error key is the
		// same in both cases.
		if (!KmsKeygroupNameValidator.isValid(dvDto.getKmsKeyGroupName())) {
			mapErrors.put("kmsKeyGroupName", new LocalizableMessage("storage.error.storageserver.KMSKeyGroupInvalidChar") );
		}
	}
	
	/**
	 * Bucket validation.
	 *
	 * @param dvDto the dv dto
	 * @param mapErrors the map errors
	 */
	private void bucketValidation(DiskVolumeDto dvDto, LocalizableMessageErrorMap mapErrors) {
		// A null name and an empty name are both reported as missing.
		if (dvDto.getCloudAttributes().getBucketName() == null || dvDto.getCloudAttributes().getBucketName().isEmpty())
			mapErrors.put("cloudAttributes.bucketName", new LocalizableMessage("storage.error.diskvolume.MissingBucketName"));
        // The sub-bucket is required just like the bucket. Each gets its own error key.
        if (dvDto.getCloudAttributes().getSubBucketName() == null || dvDto.getCloudAttributes().getSubBucketName().isEmpty())
            mapErrors.put("cloudAttributes.subBucketName", new LocalizableMessage("storage.error.diskvolume.MissingSubBucketName"));
	}
	
	/**
	 * Provider validation.
	 *
	 * @param dvDto the dv dto
	 * @param mapErrors the map errors
	 */
	private void providerValidation(DiskVolumeDto dvDto, LocalizableMessageErrorMap mapErrors) {
		// Whether the provider info is complete is decided by CloudAttributes, not by this class.
		if (!dvDto.getCloudAttributes().isProviderIdInfoComplete())
			mapErrors.put("cloudAttributes.providerId", new LocalizableMessage("storage.error.storageserver.MissingProviderId"));
	}
	
	/**
	 * Region attributes validation.
	 *
	 * @param dvDto the dv dto
	 * @param mapErrors the map errors
	 */
	private void regionAttributesValidation(DiskVolumeDto dvDto, LocalizableMessageErrorMap mapErrors) {
		CloudAttributes cloudAttributes = dvDto.getCloudAttributes();
		// Region details are optional when creating. Only entries that are present are checked.
		List<RegionDetails> regionDetails = cloudAttributes.getS3RegionDetails();
		if (regionDetails != null) {
			for (RegionDetails region : regionDetails) {
				// Every incomplete region writes to the same key, so the caller sees one region
				// error, not one for each entry.
				if (!region.isRegionInfoComplete()) {
					mapErrors.put("cloudAttributes.s3RegionDetails", new LocalizableMessage("storage.error.storageserver.MissingRegionDetails"));
				}
			}
		}
	}
	
	/**
	 * Compression enabled validation.
	 *
	 * @param dvDto the dv dto
	 * @param mapErrors the map errors
	 */
	private void compressionEnabledValidation(DiskVolumeDto dvDto, LocalizableMessageErrorMap mapErrors) {
		// Compression must be off or unset for these volumes. Turning it on is always reported as
		// an error.
		if (dvDto.getCloudAttributes().getCompressionEnabled())
			mapErrors.put("cloudAttributes.compressionEnabled", new LocalizableMessage("storage.error.storageserver.CloudCatalystCompressionNotApplicable"));
	}
	
	/**
	 * Validate basic attributes for update LSU.
	 *
	 * @param dvDto the dv dto
	 * @param mapErrors the map errors
	 */
	private void validateBasicAttributesForUpdateLSU(DiskVolumeDto dvDto, LocalizableMessageErrorMap mapErrors)
	{
		// is disk volume name mentioned in update
		if (dvDto.getDiskVolumeName() != null)
			mapErrors.put("diskVolumeName", new LocalizableMessage("storage.error.diskvolume.UpdateVolumeProperty"));
		
		
		// Region is fixed once the volume exists. Any non-null value is rejected, even one equal
		// to the current value.
		if (dvDto.getRegion() != null )
			mapErrors.put("region", new LocalizableMessage("storage.error.diskvolume.UpdateVolumeProperty"));
		
		// Disable of KMS encryption is not allowed
		if (dvDto.getEncryptionEnabled() != null && dvDto.isKmsEnabled() != null && !dvDto.getEncryptionEnabled() && dvDto.isKmsEnabled())
			mapErrors.put("kmsEnabled", new LocalizableMessage("storage.error.diskvolume.InvalidKmsUpdateValue"));
		
		// Kms key group validation
		if (dvDto.getKmsKeyGroupName() != null && !dvDto.getKmsKeyGroupName().isEmpty())
			kmsKeyGroupValidation(dvDto, mapErrors);
	}
	
	/**
	 * Validate cloud attributes for update LSU.
	 *
	 * @param cldAttributes the CLD attributes
	 * @param mapErrors the map errors
	 */
	private void validateCloudAttributesForUpdateLSU(CloudAttributes cldAttributes,
			LocalizableMessageErrorMap mapErrors) {
		// The only caller already checks for null. This guard keeps the method usable from other
		// callers.
		if (cldAttributes != null) {
			
			// Validate Proxy settings
			if (cldAttributes.isProxyServerEnabled() != null && cldAttributes.isProxyServerEnabled()
					&& cldAttributes.getProxyServerDetails() == null) {
				mapErrors.put("cloudAttributes.proxyServerDetails", new LocalizableMessage("storage.error.storageserver.MissingProxyDetails"));
			}
			// Proxy details are validated whenever they are given, even if the proxy flag is
			// missing or false.
			if (cldAttributes.getProxyServerDetails() != null) {
				cloudControllerValidator.proxyServerDetailsValidation(cldAttributes, mapErrors);
			}
			// Each of these identifies where the volume lives, so supplying any of them on update
			// is an error whatever the value.
			if (cldAttributes.getS3RegionDetails() != null) {
				mapErrors.put("cloudAttributes.s3RegionDetails", new LocalizableMessage("storage.error.diskvolume.UpdateVolumeProperty"));
			}
			if(cldAttributes.getProviderId() != null) {
				mapErrors.put("cloudAttributes.providerId", new LocalizableMessage("storage.error.diskvolume.UpdateVolumeProperty"));
			}
			if(cldAttributes.getServiceEndpoint() != null) {
				mapErrors.put("cloudAttributes.serviceEndpoint", new LocalizableMessage("storage.error.diskvolume.UpdateVolumeProperty"));
			}
			if(cldAttributes.getUrlAccessStyle() != null) {
				mapErrors.put("cloudAttributes.urlAccessStyle", new LocalizableMessage("storage.error.diskvolume.UpdateVolumeProperty"));
			}
			if(cldAttributes.getCustomHeaderDetails() != null) {
				mapErrors.put("cloudAttributes.customHeaderDetails", new LocalizableMessage("storage.error.diskvolume.UpdateVolumeProperty"));
			}
			if(cldAttributes.getBucketName() != null) {
				mapErrors.put("cloudAttributes.bucketName", new LocalizableMessage("storage.error.diskvolume.UpdateVolumeProperty"));
			}
			if(cldAttributes.getSubBucketName() != null) {
				mapErrors.put("cloudAttributes.subBucketName", new LocalizableMessage("storage.error.diskvolume.UpdateVolumeProperty"));
			}
		}
	}
}
