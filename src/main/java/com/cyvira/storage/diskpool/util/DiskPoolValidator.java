package com.cyvira.storage.diskpool.util;

import Symantec.NetBackup.DL.DiskService.DiskGroupInfo;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.diskpool.dto.DiskPoolDto;
import com.cyvira.storage.diskpool.dto.DiskVolumeDto;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.util.PropertyValueHelper;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;
import com.cyvira.validation.validator.DefaultLabelValidator;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Static checks for disk pool requests. Most methods record errors in mapErrors under the field
 * name and return false, so one call can report several problems.
 */
public class DiskPoolValidator {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(DiskPoolValidator.class);
	/**
	 * Validate diskpool name has valid chars.
	 * @param  name diskpool name
	 * @param  resource diskpool/stu dto class
	 * @param  mapErrors error log
	 * @return Boolean 
	 * 			True, if the validation is success
	 * 			False, if the validation is fail.
	 */
	public static boolean validateLabelChars(String name, Class<?> resource,
			Map<String, LocalizableMessage> mapErrors) {
		DefaultLabelValidator nameValidator = new DefaultLabelValidator(
				DiskPoolConstants.VALID_LABEL_CHARS);
		// On failure, the error text names the DTO's JSON:API type, which comes from the @Type
		// annotation on the passed class.
		if (false == nameValidator.isValid(name)) {
			LOGGER.error("Error Validating DiskPool name: " + name
					+ "valid first chars: "
					+ String.valueOf(nameValidator.getValidFirstChars()) + "valid chars: "
					+ String.valueOf(nameValidator.getValidChars()));

			Type type = resource.getAnnotation(Type.class);

			mapErrors.put(DiskPoolConstants.DP_NAME,
					new LocalizableMessage(
							"storage.error.storageunit.InvalidCharsInName", new String[] {type.value()}));

			return false;
		}
		return true;
	}
	
	/**
	 * Validates the name, Storage Server List and uses them to set sType of diskpoolDTO
	 * 
	 * @param  dpDto Disk Pool Dto
	 * @param  mapErrors error log
	 * @return Boolean True, if the validation is success. False, if the validation is fail.
	 */
	public static boolean validateStsAndFillStype(DiskPoolDto dpDto,
			 Map<String, LocalizableMessage> mapErrors) {
		// The name result is kept, but the storage server check still runs, so both errors can be
		// reported together.
		boolean bValid = validateLabelChars(dpDto.getName(), DiskPoolDto.class, mapErrors);
				
		if (validateStorageServerList(dpDto, mapErrors)) {
			//extract STS from composite ID and get sType from it
			dpDto.setsType(StorageIdHelper.decodeId(
					dpDto.getStorageServers().get(0).getStorageServerId()).getsType());
		} else {
			// A placeholder sType is set so later code always has a non-null value, even after a
			// failure.
			dpDto.setsType("unknown");
			bValid = false;
		}
		return bValid;
	}
	
	
	/**
	 * Validate Disk Volume List. Default implementation validates 
	 * 1. If disk volume list is null 
	 * 2. If disk volume list is empty 
	 * 3. If a disk volume name in the list is blank
	 * @param  dpDto Disk Pool Dto
	 * @param  mapErrors error log
	 * @return Boolean True,if the validation is success.
	 *         False, if the validation is fail.
	 */
	public static boolean validateDiskVolumes(DiskPoolDto dpDto, Map<String, LocalizableMessage> mapErrors) {
		boolean bValid = true;
		List<DiskVolumeDto> dvList = dpDto.getDiskVolumes();
		// Null and empty lists give the same error. The loop below still checks names in a
		// non-null list.
		if (dvList == null || dvList.isEmpty()) {
			LOGGER.error("Disk Volume List is not provided.");
			mapErrors.put("diskVolumeList",
					new LocalizableMessage("storage.error.storageunit.DiskVolumeListNotProvided"));
			bValid = false;
		}
		if (dvList != null) {
			for (DiskVolumeDto dv : dvList) {
				// Names made only of whitespace count as blank. Every blank name writes to the
				// same map key, so only one message remains.
				if (dv.getName() == null || dv.getName().trim().isEmpty()) {
					LOGGER.error("Disk Volume List has empty value.");
					mapErrors.put("diskVolumeList",
							new LocalizableMessage("storage.error.storageunit.BlankDiskVolumeNameInList"));
					bValid = false;
				}
			}
		}
		return bValid;
	}
	
	
	/**
	 * Storage Server List Validation at diskpool level
	 * @param diskPoolDto
	 * @param mapErrors
	 * @return Boolean 
	 * 			True, if the validation is success.
	 * 								
	 * 			False, if the validation is fail.
	 */
	public static boolean validateStorageServerList(DiskPoolDto diskPoolDto, Map<String, LocalizableMessage> mapErrors) {
			
		// The checks run in order and stop at the first failure: empty list, then undecodable IDs,
		// then the AdvancedDisk rule. Later steps rely on every ID decoding to non-null.
		if (diskPoolDto.getStorageServers() == null ||
				diskPoolDto.getStorageServers().size() < 1) {
			LOGGER.error("Empty Storage server list check failed ");
			mapErrors.put("storageServers", new LocalizableMessage(
					"storage.error.storageunit.InvalidStorageServersList"));
			return false;
		}
		
		// Do not allow invalid composite ids for e.g. BasicDisk:stype:master:1234:ss_??!1

		for (StorageServerDto dto: diskPoolDto.getStorageServers()) {
			if (StorageIdHelper.decodeId(dto.getStorageServerId()) == null) {
				mapErrors.put("storageServers",
						new LocalizableMessage("storage.error.storageunit.InvalidStorageServersList"));
						return false;
			}
		}
		
		// This checks only the first server's type; the loop in validateCategoryMultipleSS then
		// checks every server.
		if (diskPoolDto.getStorageServers().size() > 1) {
			if(!"AdvancedDisk".equals(
					StorageIdHelper.decodeId(
							diskPoolDto.getStorageServers().get(0).getStorageServerId()).getsType())) {
				LOGGER.error("Validate Storage Server List failed ");
				mapErrors.put("storageServers", new LocalizableMessage(
						"storage.error.storageunit.MultipleStorageServersNotSupported",
						new String[] {"AdvancedDisk"}));
				return false;
			}
		}
		
		// With multiple storage servers, every storage server must be AdvancedDisk
		if (diskPoolDto.getStorageServers().size() > 1 && validateCategoryMultipleSS(diskPoolDto)==false) {
			mapErrors.put("storageServers", new LocalizableMessage(
					"storage.error.storageunit.InvalidStorageServersList"));
			return false;
		}
		
		return true;
	}

	/**
	 * Validates storage server category at diskpool level for a list of storage servers
	 * @param diskPoolDto
	 * @return true if all the storage servers are AdvancedDisk
	 */
	public static boolean validateCategoryMultipleSS(final DiskPoolDto diskPoolDto) {
		// Returns false at the first server whose decoded sType is not exactly "AdvancedDisk".
		for (int index = 0; index < diskPoolDto.getStorageServers().size(); index++) {
			if ("AdvancedDisk".equals(StorageIdHelper
					.decodeId(diskPoolDto.getStorageServers().get(index).getStorageServerId()).getsType()) == false) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Validate disk volumes for given diskpool, category
	 * 
	 * @param diskPoolDto
	 * @param category
	 * @throws InvalidStorageParameterException
	 */
	public static void validateDiskVolumeList(DiskPoolDto diskPoolDto, 
											final StorageCategory category) throws InvalidStorageParameterException {
		// Do not allow multiple disk volumes unless
		// the category is AdvancedDisk or OST.
		if (diskPoolDto.getDiskVolumes().size() > 1 &&
				category.isAdvancedDisk() == false &&
				category.isOST() == false) {
			
			LOGGER.error("Validate Disk Volume List failed ");
			// 7422 is the error code carried by the exception. This method throws instead of using
			// an error map.
			throw new InvalidStorageParameterException(7422,
					"storage.error.storageunit.InvalidDiskVolumeListLength");
			
		}
	}
	
	/**
	 * DiskPoolId validation, if the diskpool id has the format as <sts_id>:<name>
	 * @param diskPoolId
	 * @param mapErrors
	 * @return Boolean
	 * 			True, if the validation is success
	 * 			False, if the validation is fail.
	 */
	public static boolean isValidDiskPoolId(String diskPoolId,
			Map<String, LocalizableMessage> mapErrors) {

		boolean bValid = true;

		/*
		 * check if the diskpool-id is in 'sts_id':'diskpool-name' format
		 */

		String[] checkIDFormat = diskPoolId.split(":");
		// Only checks that at least one ":" separates two parts. For example, "a:b" and "a:b:c"
		// pass, and "abc" fails.
		if (checkIDFormat.length < 2) {
			mapErrors.put("diskPoolId", new LocalizableMessage(
					"storage.error.storageunit.InvalidDiskPoolId"));

			bValid = false;
		}

		return bValid;

	}
	
	/**
	 * Maximum IO streams, HWM, LWM and KMS key passphrase validation with Disk pool
	 * @param diskPoolDto
	 * @param category
	 * @param dgInfo
	 * @param mapErrors
	 * @return boolean
	 * 			True, if the validation is success
	 * 			False, if the validation is fail.
	 */
	public static boolean validateDiskPoolAttributes(DiskPoolDto diskPoolDto, 
									final StorageCategory category, final DiskGroupInfo dgInfo,
									Map<String, LocalizableMessage> mapErrors) {
		boolean bValid = true;

		
		if (diskPoolDto.getMaximumIoStreamsDto() != null) {
			
			// The three stream checks only apply when a MaximumIoStreams object is present. A null
			// limitIoStreams passes both the "isTrue" and "isFalse" tests.
			if(BooleanUtils.isTrue(diskPoolDto.getMaximumIoStreamsDto().getLimitIoStreams())
					&&null==diskPoolDto.getMaximumIoStreamsDto().getStreamsPerVolume()) {
				// when limitIoStreams is true, streamsPerVolume should be provided
				LOGGER.error("validation for diskPool Maximum IO Streams failed");
				 mapErrors.put("maximumIoStreams.streamsPerVolume",new LocalizableMessage(
						"storage.error.diskpool.MissingStreamsPerVolume",new String[] {"limitIoStreams"}));
				 bValid = false;
			}
			
			if(BooleanUtils.isFalse(diskPoolDto.getMaximumIoStreamsDto().getLimitIoStreams())
					&& null!=diskPoolDto.getMaximumIoStreamsDto().getStreamsPerVolume()) {
				// when limitIoStreams is false, streamsPerVolume must not be provided
				LOGGER.error("validation for diskPool Maximum IO Streams failed");
				mapErrors.put("maximumIoStreams.streamsPerVolume", new LocalizableMessage(
							"storage.error.diskpool.StreamsPerVolumeNotApplicable",new String[] {"limitIoStreams"}));
				 bValid = false;
			}
			
			// The allowed range is inclusive, 2 to 65535. For example, 1 and 65536 are rejected
			// and 2 is accepted.
			if(BooleanUtils.isTrue(diskPoolDto.getMaximumIoStreamsDto().getLimitIoStreams())
					&& (null != diskPoolDto.getMaximumIoStreamsDto().getStreamsPerVolume() &&
							(diskPoolDto.getMaximumIoStreamsDto().getStreamsPerVolume() < 2L ||
								diskPoolDto.getMaximumIoStreamsDto().getStreamsPerVolume() > 65535L))){
				// when limitIoStreams is true, streamsPerVolume must be within the range
				LOGGER.error("validate DiskPool Maximum IO Streams failed ");
				mapErrors.put("maximumIoStreams.streamsPerVolume",new LocalizableMessage("storage.error.InvalidValue",
				 new String[] { String.valueOf(2L),
								String.valueOf(65535L)}));
				bValid = false;
			}
		}

		
		// For cloud storage, any watermark supplied is an error, and the range checks are skipped.
		if (category.isCloud()) {
			if (diskPoolDto.getHighWaterMark() != null) {
				mapErrors.put("highWaterMark",
						new LocalizableMessage("storage.error.storageunit.WatermarkNotApplicableForCloud"));
				bValid = false;
			}
			if (diskPoolDto.getLowWaterMark() != null) {
				mapErrors.put("lowWaterMark",
						new LocalizableMessage("storage.error.storageunit.WatermarkNotApplicableForCloud"));
				bValid = false;
			}
			LOGGER.error("LWM or HWM property is not applicable for cloud storage ");
		} else {
			
			// The high mark must be between 1 and 100 and the low mark between 0 and 99, so that
			// low < high can always be met; for example, low 99 with high 100.
			if (diskPoolDto.getHighWaterMark() != null && (diskPoolDto.getHighWaterMark() < 1
							|| diskPoolDto.getHighWaterMark() > 100)) {

				LOGGER.error("validate DiskPool Water Marks failed ");
				mapErrors.put("highWaterMark",
						new LocalizableMessage("storage.error.InvalidValue",
								new String[] { String.valueOf(1), String.valueOf(100) }));
				bValid = false;
			}

			if (diskPoolDto.getLowWaterMark() != null
					&& (diskPoolDto.getLowWaterMark() < 0 || diskPoolDto.getLowWaterMark() > 99)) {

				LOGGER.error("validate DiskPool Water Marks failed ");
				mapErrors.put("lowWaterMark",
						new LocalizableMessage("storage.error.InvalidValue",
								new String[] { String.valueOf(0), String.valueOf(99) }));
				bValid = false;
			}

			// Equal marks are rejected. The low mark must be strictly below the high mark.
			if (diskPoolDto.getLowWaterMark() != null && diskPoolDto.getHighWaterMark() != null
					&& diskPoolDto.getLowWaterMark() >= diskPoolDto.getHighWaterMark()) {
				mapErrors.put("lowWaterMark",
						new LocalizableMessage("storage.error.storageunit.InvalidLowWatermarkRange"));
				bValid = false;
			}
			
			// This compares the marks with the stored pool when only one of the two is sent.
			if(false == validateWaterMarkWithOriginalValues(dgInfo,diskPoolDto,mapErrors)) {
				bValid=false;
			}
		}
		// The passphrase rule applies only when there is no existing group (a create) and the
		// sType contains "crypt". API versions below 4.0 must supply the passphrase.
		if (dgInfo == null && diskPoolDto.getsType().contains("crypt")) {
			if((diskPoolDto.getStorageApiVersion()<Float.parseFloat("4.0"))
					&& (null==diskPoolDto.getKmsKeyPassphrase())) {
				LOGGER.error("KMS key passphrase not provided in version 3.0");
				mapErrors.put("kmsKeyPassphrase", new LocalizableMessage("storage.error.diskpool.MissingKmsKeyPassphrase"));
				bValid = false;
			}
		}
		return bValid;
	}

	/**
	 * HWM and LWM value validation with original Disk pool values
	 * @param info
	 * @param diskPoolDto
	 * @param mapErrors
	 * @return boolean
	 * 			True, if the validation is success
	 * 			False, if the validation is fail.
	 */
	public static boolean validateWaterMarkWithOriginalValues(DiskGroupInfo info, DiskPoolDto diskPoolDto,
			Map<String, LocalizableMessage> mapErrors) {
		boolean bValid = true;
		// A null info means there is no stored pool, so nothing is compared.
		if (info != null) {
			// Only the low mark was sent, so it is checked against the stored high mark. For
			// example, a stored high of 80 rejects a new low of 80 or more.
			if (diskPoolDto.getLowWaterMark() != null && diskPoolDto.getHighWaterMark() == null) {

				Integer hWM = PropertyValueHelper.getPropertyValueInt(info.group.properties,
						DSMProperties.DSM_PROP_HIGHWATERMARK);

				if (hWM <= diskPoolDto.getLowWaterMark()) {
					mapErrors.put("lowWaterMark",
							new LocalizableMessage("storage.error.storageunit.InvalidLowWatermarkRange"));
					bValid = false;
				}
			}
			// Only the high mark was sent, so it must be strictly above the stored low mark.
			if (diskPoolDto.getHighWaterMark() != null && diskPoolDto.getLowWaterMark() == null) {
				Integer lWM = PropertyValueHelper.getPropertyValueInt(info.group.properties,
						DSMProperties.DSM_PROP_LOWWATERMARK);

				if (lWM >= diskPoolDto.getHighWaterMark()) {
					mapErrors.put("highWaterMark",
							new LocalizableMessage("storage.error.storageunit.InvalidHighWatermarkRange"));
					bValid = false;
				}
			}
		}
		return bValid;
	}
}
