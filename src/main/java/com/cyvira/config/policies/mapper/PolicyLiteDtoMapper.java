/*
 * Flattens a PolicyDto into a PolicyLite row: name, generation and type come from the DTO itself,
 * and mapAttributes copies the attribute section field by field. A null DTO maps to null, and a
 * null attributes section leaves every attribute field of the new PolicyLite untouched. Enum-typed
 * attributes are stored through their value(), the exchange server list is joined into one string,
 * and the effective date is parsed from its UTC text.
 */
package com.cyvira.config.policies.mapper;

import com.cyvira.config.policies.dto.AttributesDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.h2.model.PolicyLite;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.utilities.DateConversionHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

import org.springframework.stereotype.Component;

/**
 * Maps PolicyDto to PolicyLite report.
 *
 */
@Component
public class PolicyLiteDtoMapper implements Mapper<PolicyDto, PolicyLite> {
	private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyLiteDtoMapper.class);

	/**
	 * Maps PolicyDto to filtered PolicyLite object.
	 * 
	 * @param heavyPolicy instance of {@link PolicyDto}
	 * @return instance of {@link PolicyLite}
	 */
	@Override
	public PolicyLite map(PolicyDto heavyPolicy) {
		PolicyLite litePolicy;
		if (heavyPolicy == null) {
			litePolicy = null;
		} else {
			// The PolicyLite is keyed by the policy name given to its constructor; generation and
			// type are copied even when the attributes are absent.
			litePolicy = new PolicyLite(heavyPolicy.getPolicyName());
			litePolicy.setGenerationId(heavyPolicy.getGeneration());
			litePolicy.setPolicyType(heavyPolicy.getPolicyType());
			AttributesDto attributes = heavyPolicy.getAttributes();
			if (attributes != null) {
				mapAttributes(attributes, litePolicy);
			}
		}

		return litePolicy;
	}

	/**
	 * Most null attributes pass through as null. Active, the effective date and the three enum
	 * fields are guarded, so a null there leaves the PolicyLite field as it was.
	 */
	void mapAttributes(AttributesDto attributes, PolicyLite litePolicy) {
		Boolean activeBoolean = attributes.getActive();
		if (activeBoolean != null) {
			litePolicy.setActive(activeBoolean);
		}
		litePolicy.setDataClassification(attributes.getDataClassification());
		litePolicy.setStorage(attributes.getStorage());
		litePolicy.setVolumePool(attributes.getVolumePool());
		litePolicy.setMediaOwner(attributes.getMediaOwner());
		litePolicy.setCheckpointIntervalMinutes(attributes.getCheckpointIntervalMinutes());
		litePolicy.setJobLimit(attributes.getJobLimit());
		litePolicy.setPriority(attributes.getPriority());
		if (attributes.getEffectiveDateUTC() != null) {
			// A date string that DateConversionHelper cannot parse is logged at error level and
			// the effective date stays unset, so one bad date does not stop the rest of the
			// mapping.
			try {
				Date effectiveDate = DateConversionHelper.convertDate(attributes.getEffectiveDateUTC());
				litePolicy.setEffectiveDateUTC(effectiveDate);
			} catch (ParseException e) {
				// Do not set to actual date.
				LOGGER.error(e, e);
			}
		}
		litePolicy.setClientCompress(attributes.getClientCompress());
		litePolicy.setBlockIncremental(attributes.getBlockIncremental());
		litePolicy.setFollowNFSMounts(attributes.getFollowNFSMounts());
		litePolicy.setClientEncrypt(attributes.getClientEncrypt());
		litePolicy.setCrossMountPoints(attributes.getCrossMountPoints());
		litePolicy.setIndividualFileRestore(attributes.getIndividualFileRestore());
		if (attributes.getCollectTrueImageRestoreInfo() != null) {
			// value() turns the enum constant into the form PolicyLite stores; dataMoverMachine
			// and exchangeDatabaseBackupSource below follow the same pattern.
			litePolicy.setCollectTrueImageRestoreInfo(attributes.getCollectTrueImageRestoreInfo().value());
		}
		litePolicy.setCollectBareMetalRestoreInfo(attributes.getCollectBareMetalRestoreInfo());
		litePolicy.setDisableClientSideDeduplication(attributes.getDisableClientSideDeduplication());
		litePolicy.setGranularRecovery(attributes.getGranularRecovery());
		litePolicy.setSnapshotBackup(attributes.getSnapshotBackup());
		litePolicy.setRetainSnapshot(attributes.getRetainSnapshot());
		litePolicy.setAlternateClientHostname(attributes.getAlternateClientHostname());
		if (attributes.getDataMoverMachine() != null) {
			litePolicy.setDataMoverMachine(attributes.getDataMoverMachine().value());
		}
		litePolicy.setBackupHost(attributes.getBackupHost());
		litePolicy.setSnapshotMethod(attributes.getSnapshotMethod());
		litePolicy.setKeyword(attributes.getKeyword());
		// Joins servers with a comma and a space, e.g. [ex1, ex2] gives "ex1, ex2"; a null or
		// empty list yields an empty string, never null.
		StringBuilder exchangeServerList = new StringBuilder();
		if (attributes.getExchangeServerList() != null && !attributes.getExchangeServerList().isEmpty()) {
			Iterator<String> iterator = attributes.getExchangeServerList().iterator();
			while (iterator.hasNext()) {
				exchangeServerList.append(iterator.next());
				if (iterator.hasNext()) {
					exchangeServerList.append(", ");
				}
			}
		}
		litePolicy.setExchangeServerList(exchangeServerList.toString());
		litePolicy.setUseAccelerator(attributes.getUseAccelerator());
		litePolicy.setOptimizedBackup(attributes.getOptimizedBackup());
		litePolicy.setUseMultipleDataStreams(attributes.getUseMultipleDataStreams());
		if (attributes.getExchangeDatabaseBackupSource() != null) {
			litePolicy.setExchangeDatabaseBackupSource(attributes.getExchangeDatabaseBackupSource().value());
		}
		litePolicy.setAutoManagedType(attributes.getAutoManagedType());
		litePolicy.setBackupHostPool(attributes.getBackupHostPool());
		litePolicy.setGranularRecovery(attributes.getGranularRecovery());
		litePolicy.setOptimizedBackup(attributes.getOptimizedBackup());
	}
}
