/*
 * Converts SLP settings between a flat list of name/value config records and one typed settings
 * object, in both directions. Reading walks each record, takes its first value and, by the
 * record's name, parses it as a size, a time, an integer, a 0/1 flag or plain text before passing
 * it to the matching setter. Writing does the reverse, emitting one single-value record per
 * non-null setting in a fixed order, with sizes and times formatted as "value unit" text. The two
 * public size and time parsers serve the reading path and supply the default units used when a
 * unit text is not recognised.
 */
package com.cyvira.config.slpsettings.mapper;

import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.config.slpsettings.dto.SLPSettingsDto;
import com.cyvira.config.slpsettings.dto.SizeUnitDto;
import com.cyvira.config.slpsettings.dto.TimeUnitDto;
import com.cyvira.config.slpsettings.enums.SizeUnitEnum;
import com.cyvira.config.slpsettings.enums.TimeUnitEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component; it has no fields, so every call works only on its arguments.
 */
@Component
public class SLPSettingsDtoMapper 
{
	/**
	 * Maps list of Bpconfig Dtos to SLPSettingsDto. Each Bpconfig Dto is 
	 * parsed configName by configName and mapped to SLPSettings Dto.
	 * 
	 * @param configList list of Bpconfig Dtos
	 * @return SLPSettingsDto containing all the SLP settings
	 */
	public SLPSettingsDto mapToSLPSettingsDto(List<BpconfigDto> configList)
	{
		// Starts from a new settings object; any setting whose name never appears in the list is
		// left untouched on it.
		SLPSettingsDto settings = new SLPSettingsDto();
		// Records are applied in list order, so if the same name appears twice the later value
		// overwrites the earlier one.
		for (BpconfigDto config : configList)
		{
			String settingName = config.getName();
			// Only the first entry of the value list is read; an empty list makes get(0) throw
			// rather than the record being skipped, and extra entries are ignored.
			String settingValue = config.getValue().get(0);
			
			// A null name makes this switch throw, and there is no default branch, so names that
			// match no case are silently ignored.
			switch(settingName)
			{
			case "SLP.MIN_SIZE_PER_DUPLICATION_JOB":
				// Size values such as "10 GB" are split into number and unit by mapToSizeUnitDto;
				// a non-numeric number throws NumberFormatException and stops the whole mapping.
				settings.setMinSizePerDuplicationJob(mapToSizeUnitDto(settingValue));
				break;
				
			case "SLP.MAX_SIZE_PER_DUPLICATION_JOB":
				settings.setMaxSizePerDuplicationJob(mapToSizeUnitDto(settingValue));
				break;
			
			case "SLP.MAX_SIZE_PER_BACKUP_REPLICATION_JOB":
				// This name-to-setter pairing is mirrored in mapToBpconfigDto, so a value read
				// here is written back under the same config name.
				settings.setMaxSizePerAIRReplicationJob(mapToSizeUnitDto(settingValue));
				break;

			case "SLP.MAX_IMAGES_PER_SNAPSHOT_REPLICATION_JOB":
				// Count settings are stored as plain integers; parseInt rejects surrounding spaces
				// or a unit suffix, so "5 " or "5 images" throws.
				settings.setMaxImagesPerSnapshotReplicationJob(Integer.parseInt(settingValue));
				break;
				
			case "SLP.MIN_IMAGES_PER_IMPORT_JOB":
				settings.setMinImagesPerAIRImportJob(Integer.parseInt(settingValue));
				break;
				
			case "SLP.MAX_IMAGES_PER_IMPORT_JOB":
				settings.setMaxImagesPerAIRImportJob(Integer.parseInt(settingValue));
				break;
			
			case "SLP.MAX_TIME_TIL_FORCE_SMALL_DUPLICATION_JOB":
				// Time values such as "30 minutes" go through mapToTimeUnitDto, which accepts
				// singular or plural unit words in any case.
				settings.setForceIntervalForSmallJob(mapToTimeUnitDto(settingValue));
				break;

			case "SLP.JOB_SUBMISSION_INTERVAL":
				settings.setJobSubmissionInterval(mapToTimeUnitDto(settingValue));
				break;
				
			case "SLP.IMAGE_PROCESSING_INTERVAL":
				settings.setImageProcessingInterval(mapToTimeUnitDto(settingValue));
				break;
				
			case "SLP.CLEANUP_SESSION_INTERVAL":
				settings.setCleanupInterval(mapToTimeUnitDto(settingValue));
				break;
				
			case "SLP.IMAGE_EXTENDED_RETRY_PERIOD":
				settings.setExtendedImageRetryInterval(mapToTimeUnitDto(settingValue));
				break;
				
			case "SLP.VERSION_CLEANUP_DELAY":
				settings.setUnusedSlpDefinitionVersionCleanupDelay(mapToTimeUnitDto(settingValue));
				break;
				
			case "SLP.TAPE_RESOURCE_MULTIPLIER":
				// Multipliers are taken as whole numbers with no range check here, so zero or
				// negative values pass through unchanged.
				settings.setTapeResourceMultiplier(Integer.parseInt(settingValue));
				break;
				
			case "SLP.DISK_RESOURCE_MULTIPLIER":
				settings.setDiskResourceMultiplier(Integer.parseInt(settingValue));
				break;
				
			case "SLP.DUPLICATION_GROUP_CRITERIA":
				// Only the value 1 turns the flag on; 0, 2 or any other integer turns it off,
				// while a non-integer such as "true" throws.
				if (Integer.parseInt(settingValue) == 1)
				{
					settings.setGroupImagesAcrossSlps(true);
				}
				else
				{
					settings.setGroupImagesAcrossSlps(false);
				}
				break;
				
			case "SLP.WINDOW_CLOSE_BUFFER_TIME":
				settings.setWindowCloseBufferTime(mapToTimeUnitDto(settingValue));
				break;
				
			case "SLP.DEFERRED_DUPLICATION_OFFSET_TIME":
				settings.setDeferredDuplicationOffset(mapToTimeUnitDto(settingValue));
				break;
				
			case "SLP.AUTO_CREATE_IMPORT_SLP":
				// Same 0/1 rule as the grouping flag: only 1 means true.
				if (Integer.parseInt(settingValue) == 1)
				{
					settings.setAutoCreateAIRImportSlp(true);
				}
				else
				{
					settings.setAutoCreateAIRImportSlp(false);
				}
				break;
				
			case "SLP.REPLICA_METADATA_CLEANUP_TIMER":
				settings.setRetryFailedAIRImportJobsDuration(mapToTimeUnitDto(settingValue));
				break;
				
			case "SLP.PENDING_IMPORT_THRESHOLD":
				// This threshold is read as a time value, not a count, so the text needs a unit
				// after the number.
				settings.setPendingAIRImportThreshold( mapToTimeUnitDto(settingValue));
				break;
				
			case "SLP.NOTIFICATIONS_ADDRESS":
				// The address text is stored exactly as read, without splitting or parsing.
				settings.setNotificationEmailAddress(settingValue);
				break;
			}
		}
		return settings;
	}
	
	/**
	 * Maps SLPSettingsDto containing all the SLP settings into list of Bpconfig Dtos. 
	 * Only settings that are set (non-null) are included.
	 * 
	 * @param settings SLPSettingsDto containing all the SLP settings
	 * @return list of Bpconfig Dtos
	 */
	public List<BpconfigDto> mapToBpconfigDto(SLPSettingsDto settings)
	{
		// A fresh list on each call; only settings whose getter returns non-null produce a record,
		// so an empty settings object yields an empty list.
		List<BpconfigDto> slpSettingsList = new ArrayList<BpconfigDto>();
		// Reused as a holder, but each block assigns a new instance before adding it, so no two
		// list entries share an object.
		BpconfigDto configDto;
		if (settings.getMinSizePerDuplicationJob() != null)
		{
			// Size units are written with the unit's toString text unchanged, unlike the time
			// units below, which are lower-cased; mapToSizeUnitDto upper-cases before matching, so
			// either case reads back, e.g. 10 with GB gives "10 GB" when the enum text is its
			// name.
			String value = settings.getMinSizePerDuplicationJob().getValue() +
					" " + settings.getMinSizePerDuplicationJob().getUnit().toString();
			configDto = new BpconfigDto();
			configDto.setName("SLP.MIN_SIZE_PER_DUPLICATION_JOB");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		
		if (settings.getMaxSizePerDuplicationJob() != null)
		{
			String value = settings.getMaxSizePerDuplicationJob().getValue() +
					" " + settings.getMaxSizePerDuplicationJob().getUnit().toString();
			configDto = new BpconfigDto();
			configDto.setName("SLP.MAX_SIZE_PER_DUPLICATION_JOB");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getMaxSizePerAIRReplicationJob() != null)
		{
			String value = settings.getMaxSizePerAIRReplicationJob().getValue() +
					" " + settings.getMaxSizePerAIRReplicationJob().getUnit().toString();
			configDto = new BpconfigDto();
			configDto.setName("SLP.MAX_SIZE_PER_BACKUP_REPLICATION_JOB");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getMaxImagesPerSnapshotReplicationJob() != null)
		{
			// Counts are written as decimal text, which is what parseInt expects when the record
			// is read back.
			String value = settings.getMaxImagesPerSnapshotReplicationJob().toString();
			configDto = new BpconfigDto();
			configDto.setName("SLP.MAX_IMAGES_PER_SNAPSHOT_REPLICATION_JOB");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getMinImagesPerAIRImportJob() != null)
		{
			String value = settings.getMinImagesPerAIRImportJob().toString();
			configDto = new BpconfigDto();
			configDto.setName("SLP.MIN_IMAGES_PER_IMPORT_JOB");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getMaxImagesPerAIRImportJob() != null)
		{
			String value = settings.getMaxImagesPerAIRImportJob().toString();
			configDto = new BpconfigDto();
			configDto.setName("SLP.MAX_IMAGES_PER_IMPORT_JOB");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getForceIntervalForSmallJob() != null)
		{
			// Time units are lower-cased, e.g. 30 with MINUTES becomes "30 minutes" when the enum
			// text is its name; the reader upper-cases again, so case does not affect the round
			// trip.
			String value = settings.getForceIntervalForSmallJob().getValue() +
					" " + settings.getForceIntervalForSmallJob().getUnit().toString().toLowerCase();
			configDto = new BpconfigDto();
			configDto.setName("SLP.MAX_TIME_TIL_FORCE_SMALL_DUPLICATION_JOB");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getJobSubmissionInterval() != null)
		{
			String value = settings.getJobSubmissionInterval().getValue() +
					" " + settings.getJobSubmissionInterval().getUnit().toString().toLowerCase();
			configDto = new BpconfigDto();
			configDto.setName("SLP.JOB_SUBMISSION_INTERVAL");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getImageProcessingInterval() != null)
		{
			String value = settings.getImageProcessingInterval().getValue() +
					" " + settings.getImageProcessingInterval().getUnit().toString().toLowerCase();
			configDto = new BpconfigDto();
			configDto.setName("SLP.IMAGE_PROCESSING_INTERVAL");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getCleanupInterval() != null)
		{
			String value = settings.getCleanupInterval().getValue() +
					" " + settings.getCleanupInterval().getUnit().toString().toLowerCase();
			configDto = new BpconfigDto();
			configDto.setName("SLP.CLEANUP_SESSION_INTERVAL");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getExtendedImageRetryInterval() != null)
		{
			String value = settings.getExtendedImageRetryInterval().getValue() +
					" " + settings.getExtendedImageRetryInterval().getUnit().toString().toLowerCase();
			configDto = new BpconfigDto();
			configDto.setName("SLP.IMAGE_EXTENDED_RETRY_PERIOD");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getUnusedSlpDefinitionVersionCleanupDelay() != null)
		{
			String value = settings.getUnusedSlpDefinitionVersionCleanupDelay().getValue() +
					" " + settings.getUnusedSlpDefinitionVersionCleanupDelay().getUnit().toString().toLowerCase();
			configDto = new BpconfigDto();
			configDto.setName("SLP.VERSION_CLEANUP_DELAY");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getTapeResourceMultiplier() != null)
		{
			String value = settings.getTapeResourceMultiplier().toString();
			configDto = new BpconfigDto();
			configDto.setName("SLP.TAPE_RESOURCE_MULTIPLIER");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getDiskResourceMultiplier() != null)
		{
			String value = settings.getDiskResourceMultiplier().toString();
			configDto = new BpconfigDto();
			configDto.setName("SLP.DISK_RESOURCE_MULTIPLIER");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getGroupImagesAcrossSlps() != null)
		{
			// The null check above is what keeps this unboxing from throwing; true is written as
			// "1" and false as "0", the two values the reader maps back.
			boolean value = settings.getGroupImagesAcrossSlps();
			configDto = new BpconfigDto();
			configDto.setName("SLP.DUPLICATION_GROUP_CRITERIA");
			if (value)
			{
				configDto.setValue(Arrays.asList("1"));
			}
			else
			{
				configDto.setValue(Arrays.asList("0"));
			}
			slpSettingsList.add(configDto);
		}
		if (settings.getWindowCloseBufferTime() != null)
		{
			String value = settings.getWindowCloseBufferTime().getValue() +
					" " + settings.getWindowCloseBufferTime().getUnit().toString().toLowerCase();
			configDto = new BpconfigDto();
			configDto.setName("SLP.WINDOW_CLOSE_BUFFER_TIME");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getDeferredDuplicationOffset() != null)
		{
			String value = settings.getDeferredDuplicationOffset().getValue() +
					" " + settings.getDeferredDuplicationOffset().getUnit().toString().toLowerCase();
			configDto = new BpconfigDto();
			configDto.setName("SLP.DEFERRED_DUPLICATION_OFFSET_TIME");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getAutoCreateAIRImportSlp() != null)
		{
			// Same 0/1 encoding as the grouping flag, so the reader restores the same boolean.
			boolean value = settings.getAutoCreateAIRImportSlp();
			configDto = new BpconfigDto();
			configDto.setName("SLP.AUTO_CREATE_IMPORT_SLP");
			if (value)
			{
				configDto.setValue(Arrays.asList("1"));
			}
			else
			{
				configDto.setValue(Arrays.asList("0"));
			}
			slpSettingsList.add(configDto);
		}
		if (settings.getRetryFailedAIRImportJobsDuration() != null)
		{
			String value = settings.getRetryFailedAIRImportJobsDuration().getValue() +
					" " + settings.getRetryFailedAIRImportJobsDuration().getUnit().toString().toLowerCase();
			configDto = new BpconfigDto();
			configDto.setName("SLP.REPLICA_METADATA_CLEANUP_TIMER");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getPendingAIRImportThreshold() != null)
		{
			String value = settings.getPendingAIRImportThreshold().getValue() +
					" " + settings.getPendingAIRImportThreshold().getUnit().toString().toLowerCase();
			configDto = new BpconfigDto();
			configDto.setName("SLP.PENDING_IMPORT_THRESHOLD");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		if (settings.getNotificationEmailAddress() != null)
		{
			// The address is written as its own text, with no unit or formatting added.
			String value = settings.getNotificationEmailAddress();
			configDto = new BpconfigDto();
			configDto.setName("SLP.NOTIFICATIONS_ADDRESS");
			configDto.setValue(Arrays.asList(value));
			slpSettingsList.add(configDto);
		}
		
		// Entries appear in the fixed order of the blocks above, not in the order the settings
		// were read.
		return slpSettingsList;
	}
	
	/**
	 * Maps SLP Settings of type size to SizeUnitDto. 
	 * 
	 * @param configValue SLP setting of type size, as "value unit"
	 * @return SizeUnitDto holding the value and its size unit (GB if the unit is unknown)
	 */
	public SizeUnitDto mapToSizeUnitDto(String configValue)
	{
		// Splits on each single space, so "10  GB" with two spaces gives an empty unit text that
		// falls to the GB default, text with no space throws at index 1, and tokens after the
		// second are ignored.
		String[] valueUnit = configValue.split(" ");

		// The number must be a plain int; "1.5" or a value past Integer.MAX_VALUE throws
		// NumberFormatException.
		int value = Integer.parseInt(valueUnit[0]);
		String unitString = valueUnit[1];
		
		// Matching ignores case, e.g. "512 mb" gives 512 with MB.
		switch(unitString.toUpperCase())
		{
		case "BYTES":
			return new SizeUnitDto(value, SizeUnitEnum.BYTES);
		case "KB":
			return new SizeUnitDto(value, SizeUnitEnum.KB);
		case "MB":
			return new SizeUnitDto(value, SizeUnitEnum.MB);
		case "GB":
			return new SizeUnitDto(value, SizeUnitEnum.GB);
		case "TB":
			return new SizeUnitDto(value, SizeUnitEnum.TB);
		case "PB":
			return new SizeUnitDto(value, SizeUnitEnum.PB);
		}
		// Any unit text not listed above, such as "GiB", falls back to GB instead of failing,
		// keeping the parsed number.
		return new SizeUnitDto(value, SizeUnitEnum.GB);
	}
	
	/**
	 * Maps SLP Settings of type time to TimeUnitDto.
	 * 
	 * @param configValue SLP setting of type time, as "value unit"
	 * @return TimeUnitDto holding the value and its time unit (HOURS if the unit is unknown)
	 */
	public TimeUnitDto mapToTimeUnitDto(String configValue)
	{
		// Uses the same single-space split as the size parser, with the same failure when the unit
		// is missing.
		String[] valueUnit = configValue.split(" ");

		int value = Integer.parseInt(valueUnit[0]);
		String unitString = valueUnit[1];
		
		// Each unit is accepted in singular or plural and in any case, e.g. "1 Day" and "3 days"
		// both map to DAYS.
		switch(unitString.toUpperCase())
		{
		case "SECOND":
			return new TimeUnitDto(value, TimeUnitEnum.SECONDS);
		case "SECONDS":
			return new TimeUnitDto(value, TimeUnitEnum.SECONDS);
		case "MINUTE":
			return new TimeUnitDto(value, TimeUnitEnum.MINUTES);
		case "MINUTES":
			return new TimeUnitDto(value, TimeUnitEnum.MINUTES);
		case "HOUR":
			return new TimeUnitDto(value, TimeUnitEnum.HOURS);
		case "HOURS":
			return new TimeUnitDto(value, TimeUnitEnum.HOURS);
		case "DAY":
			return new TimeUnitDto(value, TimeUnitEnum.DAYS);
		case "DAYS":
			return new TimeUnitDto(value, TimeUnitEnum.DAYS);
		case "WEEK":
			return new TimeUnitDto(value, TimeUnitEnum.WEEKS);
		case "WEEKS":
			return new TimeUnitDto(value, TimeUnitEnum.WEEKS);
		case "MONTH":
			return new TimeUnitDto(value, TimeUnitEnum.MONTHS);
		case "MONTHS":
			return new TimeUnitDto(value, TimeUnitEnum.MONTHS);
		case "YEAR":
			return new TimeUnitDto(value, TimeUnitEnum.YEARS);
		case "YEARS":
			return new TimeUnitDto(value, TimeUnitEnum.YEARS);
		}
		
		// Unrecognised unit text falls back to HOURS while keeping the parsed number, e.g. "2 hrs"
		// becomes 2 with HOURS.
		return new TimeUnitDto(value, TimeUnitEnum.HOURS);
	}
}
