/*
 * Converts a stored policy's attribute record into the attributes DTO that the configuration layer
 * returns. map takes the attribute record from the policy and passes it to the main routine. That
 * routine copies plain values, turns stored flags into booleans through the converter and splits
 * several delimited argument strings into key/value maps. Small helpers read those maps into
 * nested option objects, and each helper builds a new object on every call. The feature toggle
 * decides whether some values are read from storage, replaced with fixed defaults or forced, and
 * for the cloud provider, cloud advanced and Kubernetes strings a disabled toggle makes the whole
 * mapping throw.
 */
package com.cyvira.config.policies.mapper;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.exception.PolicyUnsupportedOperationException;
import com.cyvira.config.policies.domain.Attributes;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.ArchivedRedoLogOptions;
import com.cyvira.config.policies.dto.AttributesDto;
import com.cyvira.config.policies.dto.AttributesDto.ApplicationProtection;
import com.cyvira.config.policies.dto.AttributesDto.BackupSelectionType;
import com.cyvira.config.policies.dto.AttributesDto.ClientType;
import com.cyvira.config.policies.dto.AttributesDto.CollectTrueImageRestoreInfo;
import com.cyvira.config.policies.dto.AttributesDto.DataGuardOption;
import com.cyvira.config.policies.dto.AttributesDto.DataMoverMachine;
import com.cyvira.config.policies.dto.AttributesDto.ExchangeDatabaseBackupSource;
import com.cyvira.config.policies.dto.AttributesDto.ReadOnlyTablespaceOptions;
import com.cyvira.config.policies.dto.AvailabilityDatabaseBackupPreference;
import com.cyvira.config.policies.dto.BackupBlockSize;
import com.cyvira.config.policies.dto.BackupFileNameFormatOverrides;
import com.cyvira.sloengine.beans.policy.CloudAdvancedOptions;
import com.cyvira.config.policies.dto.CloudProviderAttributes;
import com.cyvira.config.policies.dto.DatabaseBackupShareOptions;
import com.cyvira.config.policies.dto.DatabaseOptions;
import com.cyvira.config.policies.dto.KubernetesAdvancedOptions;
import com.cyvira.sloengine.beans.policy.MaxTransferSize;
import com.cyvira.config.policies.dto.MaximumLimits;
import com.cyvira.config.policies.dto.ResourceGroup;
import com.cyvira.config.policies.dto.SnapshotFreeBackupInfoDto;
import com.cyvira.config.policies.dto.SqlServerChecksum;
import com.cyvira.config.policies.dto.TransactionLogOptions;
import com.cyvira.config.policies.mapper.AttributeNames.ApplicationDefined;
import com.cyvira.config.policies.mapper.AttributeNames.CloudOptions;
import com.cyvira.config.policies.mapper.AttributeNames.CloudProviderAttr;
import com.cyvira.config.policies.mapper.AttributeNames.DbBackupShareArgs;
import com.cyvira.config.policies.mapper.AttributeNames.KubernetesOptions;
import com.cyvira.config.policies.mapper.AttributeNames.OraBackupArchiveLogArgs;
import com.cyvira.config.policies.mapper.AttributeNames.OraBackupDataFileArgs;
import com.cyvira.nbenums.domain.enums.CloudProviderType;

import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose only collaborators are the injected converter and feature toggle, so it holds
 * no per-call state and one instance can serve every caller.
 */
@Component
public class AttributesDtoMapper implements Mapper<Policy, AttributesDto> {

	/**
	 * Shared helper that turns stored strings into booleans, ints, maps and UTC date strings;
	 * every conversion in this class goes through it.
	 */
	@Autowired
	private ConverterUtil converter;

	/**
	 * Checked on each call rather than cached, so a toggle change affects the next mapping without
	 * rebuilding this bean.
	 */
	@Autowired
	private FeatureToggle featureToggle;

	/**
	 * Compared case-insensitively against the stored policy type; together with the next constant
	 * it selects the snapshot-free backup path.
	 */
	private static final String POLICY_VMWARE = "VMware";
	private static final String HYPERVISOR_SNAP = "Hypervisor_snap";
	/**
	 * Compared case-insensitively against the policy type to decide whether application discovery
	 * is forced on.
	 */
	private static final String POLICY_CLOUD = "Cloud";
	@Override
	public AttributesDto map(Policy entity) {
		// Only the policy's attribute record is read, and the main routine calls getters on it at
		// once, so the policy must carry a non-null attribute record.
		return mapPolicyAttributes(entity.getPolicyAttributes());
	}

	/**
	 * Populates attributes dto object from Policy Attributes database model
	 * 
	 * @param attributes
	 *            Policy Attributes Entity
	 * @return AttributesDto
	 */
	private AttributesDto mapPolicyAttributes(final Attributes attributes) {
		AttributesDto attributesDto = new AttributesDto();

		// The DTO's active flag is the inverse of the stored value, so a stored flag the converter
		// reads as true produces active = false.
		attributesDto.setActive(!converter.toBoolean(attributes.getActive()));
		attributesDto.setAlternateClientHostname(attributes.getAltClientName());
		// The alternate client name fills two DTO fields, the alternate client hostname and the
		// backup host, so both always hold the same value.
		attributesDto.setBackupHost(attributes.getAltClientName());
		attributesDto.setApplicationConsistent(converter.toBoolean(attributes.getApplicationConsistent()));

		// For a Cloud policy with the toggle on, discovery is reported as true whatever is stored;
		// for any other type, or with the toggle off, the stored flag is used.
		if (featureToggle.isFeatureEnabled(1)
				&& POLICY_CLOUD.equalsIgnoreCase(attributes.getPolicyTypeText())) {
			attributesDto.setApplicationDiscovery(true);
		} else {
			attributesDto.setApplicationDiscovery(converter.toBoolean(attributes.getApplicationDiscovery()));
		}

		// A null list leaves the DTO field unset, while each stored entry is converted one by one
		// through ApplicationProtection.fromValue.
		if (attributes.getAscAppsAndAttrList() != null) {
			attributesDto.setApplicationProtection(attributes.getAscAppsAndAttrList().stream()
					.map(ApplicationProtection::fromValue).collect(Collectors.toList()));
		}
		// A null argument string leaves the nested options object null, whereas a present string
		// always produces an object, even if its map turns out empty.
		if (attributes.getOraBkupArchLogArgs() != null) {
			Map<String, String> oraBkupArchiveLogArgsMap = converter
					.delimitedStringToMap(attributes.getOraBkupArchLogArgs());
			attributesDto.setArchivedRedoLogOptions(mapArchiveRedoLogOptions(oraBkupArchiveLogArgsMap));
		}
		// Set unconditionally, so the DTO always carries an overrides object, even when all four
		// stored name formats are null.
		attributesDto.setBackupFileNameFormatOverrides(mapBackupFileNameFormatOverrides(attributes));
		if (attributes.getSelectionListType() != null) {
			attributesDto.setBackupSelectionType(
					BackupSelectionType.getBackupSelectionType(attributes.getSelectionListType()));
		}
		attributesDto.setBackupSetIdentifier(attributes.getOraBkupSetId());
		attributesDto.setBlockIncremental(converter.toBoolean(attributes.getBlockIncr()));
		attributesDto.setClientCompress(converter.toBoolean(attributes.getClientCompress()));
		attributesDto.setClientEncrypt(converter.toBoolean(attributes.getClientEncrypt()));
		if (attributes.getClientListType() != null) {
			attributesDto.setClientType(ClientType.getClientType(attributes.getClientListType()));
		}

		if (attributes.getDbBkupShareArgs() != null) {
			Map<String, String> dbBkupShareArgsMap = converter.delimitedStringToMap(attributes.getDbBkupShareArgs());
			attributesDto.setDatabaseBackupShareOptions(mapDatabaseBackupShareOptions(dbBkupShareArgsMap));
			// The datafile copy tag comes from the same share-arguments map as the share options
			// but is placed on the top-level DTO rather than inside the share options.
			attributesDto.setDatafileCopyTag(
					dbBkupShareArgsMap.get(DbBackupShareArgs.DATAFILE_COPY_TAG.attributeName()));
		}
		
		// One application-defined string feeds two objects: the database options read the plain
		// keys and the transaction log options read the TL_-prefixed keys from the same map.
		if (attributes.getApplicationDefined() != null) {
			Map<String, String> applicationDefinedArgsMap = converter
					.delimitedStringToMap(attributes.getApplicationDefined());
			attributesDto.setDatabaseOptions(mapDatabaseOptions(applicationDefinedArgsMap));
			attributesDto.setTransactionLogOptions(mapTransactionLogOptions(applicationDefinedArgsMap));
		}

		attributesDto.setCheckpointIntervalMinutes(attributes.getChkptInterval());
		attributesDto.setCollectBareMetalRestoreInfo(converter.toBoolean(attributes.getCollectBmrInfo()));
		if (attributes.getCollectTirInfo() != null) {
			attributesDto.setCollectTrueImageRestoreInfo(
					CollectTrueImageRestoreInfo.getCollectTrueImageRestoreInfo(attributes.getCollectTirInfo()));
		}
		attributesDto.setCrossMountPoints(converter.toBoolean(attributes.getCrossMountPoints()));
		attributesDto.setDataClassification(attributes.getDataClass());
		if (attributes.getDataMoverType() != null) {
			attributesDto.setDataMoverMachine(DataMoverMachine.getDataMoverMachine(attributes.getDataMoverType()));
		}
		attributesDto.setDeploymentCertSource(attributes.getDeploymentCertSource());
		attributesDto.setDeploymentInstallable(attributes.getDeploymentInstallable());
		attributesDto.setDeploymentLimitJobs(attributes.getDeploymentLimitJobs());
		attributesDto.setDeploymentMasterServer(attributes.getDeploymentMasterServer());
		attributesDto.setDeploymentMediaServer(attributes.getDeploymentMediaServer());
		attributesDto.setDeploymentOptions(attributes.getDeploymentOptions());
		attributesDto.setDeploymentUnixStageLoc(attributes.getDeploymentUnixStageLoc());
		attributesDto.setDeploymentUseExistingCerts(attributes.getDeploymentUseExistingCerts());
		attributesDto.setDeploymentWinStageLoc(attributes.getDeploymentWinStageLoc());
		// The DTO flag that disables client-side deduplication is taken from the stored
		// ignore-client-direct flag.
		attributesDto.setDisableClientSideDeduplication(converter.toBoolean(attributes.getIgnoreClientDirect()));
		attributesDto.setDiscoveryLifetime(attributes.getDiscoveryLifetime());
		// The effective date is stored as epoch seconds and is exposed only as a UTC string.
		attributesDto.setEffectiveDateUTC(converter.epochSecondsToUtcString(attributes.getEffectiveDate()));

		// Cloud policy attributes
		if (attributes.getCloudProviderAttributes() != null) {
			if (featureToggle.isFeatureEnabled(1)||featureToggle.isFeatureEnabled(1)) {
				Map<String, String> cloudProviderAttributes = converter
						.delimitedStringToMap(attributes.getCloudProviderAttributes());
				CloudProviderType cloudProvider = mapCloudProvider(cloudProviderAttributes);
				// A null provider from mapCloudProvider leaves both the provider value and the
				// provider attributes unset, without an error.
				if (cloudProvider != null) {
					attributesDto.setCloudProvider(cloudProvider.getValue());
					attributesDto.setCloudProviderAttributes(
							mapCloudProviderAttributes(cloudProvider, cloudProviderAttributes));
				}
			} else {
				throw new PolicyUnsupportedOperationException(16);
			}
		}
		// As with the provider string, a policy without stored advanced options maps normally
		// whatever the toggle state, and only a present string combined with a disabled toggle
		// throws.
		if (attributes.getCloudAdvancedOptions() != null) {
			if (featureToggle.isFeatureEnabled(1)) {
				Map<String, String> cloudAdvancedOptions = converter
						.delimitedStringToMap(attributes.getCloudAdvancedOptions());
				attributesDto.setCloudAdvancedOptions(mapCloudAdvancedOptions(cloudAdvancedOptions));
			} else {
				throw new PolicyUnsupportedOperationException(16);
			}
		}
		// Same rule for Kubernetes options: a stored string with the toggle off aborts the whole
		// mapping.
		if (attributes.getKubernetesAdvancedOptions() != null) {
			if (featureToggle.isFeatureEnabled(1)) {
				Map<String, String> kubernetesAdvancedOptions = converter
						.delimitedStringToMap(attributes.getKubernetesAdvancedOptions());
				attributesDto.setKubernetesAdvancedOptions(mapKubernetesAdvancedOptions(kubernetesAdvancedOptions));
			} else {
				throw new PolicyUnsupportedOperationException(16);
			}
		}

		if (attributes.getExchangeSource() != null) {
			attributesDto.setExchangeDatabaseBackupSource(
					ExchangeDatabaseBackupSource.getExchangeDatabaseBackupSource(attributes.getExchangeSource()));
		}
		// The Exchange server list is copied directly from the stored Exchange 2010 server list
		// field.
		attributesDto.setExchangeServerList(attributes.getExchange2010ServerList());
		attributesDto.setFollowNFSMounts(converter.toBoolean(attributes.getFollowNfsMounts()));
		attributesDto.setGranularRecovery(converter.toBoolean(attributes.getGranularRestoreInfo()));
		attributesDto.setHypervServer(attributes.getHypervServer());
		attributesDto.setIndividualFileRestore(converter.toBoolean(attributes.getIFRFR()));
		// The DTO's job limit is the stored maximum jobs per class, and the media owner on the
		// next lines comes from the stored share group.
		attributesDto.setJobLimit(attributes.getMaxJobsPerClass());
		attributesDto.setKeyword(attributes.getKeyword());
		attributesDto.setMediaOwner(attributes.getShareGroup());
		attributesDto.setOptimizedBackup(converter.toBoolean(attributes.getOptimizedBackup()));
		// One data-file arguments map supplies the maximum limits, the offline flag, the Data
		// Guard option, parallel streams, read-only tablespace handling and the skip-offline flag.
		if (attributes.getOraBkupDataFileArgs() != null) {
			Map<String, String> oraBkupDataFileArgsMap = converter
					.delimitedStringToMap(attributes.getOraBkupDataFileArgs());
			attributesDto.setMaximumLimits(mapMaxLimitsDataFileOptions(oraBkupDataFileArgsMap));
			attributesDto.setOfflineDatabaseBackup(
					converter.toBoolean(oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.OFFLINE.attributeName())));
			/*
			 * The Data Guard option is only read from the arguments when the
			 * feature is enabled.
			 */
			if (featureToggle.isFeatureEnabled(1)) {
				attributesDto.setDataGuardOption(
						DataGuardOption.getDataGuardOption(converter.toInt(oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.DATA_GUARD.attributeName()))));
			} else {
				// With the toggle off the stored Data Guard value is ignored and NONE is reported,
				// so a stored value never reaches the DTO in that state.
				attributesDto.setDataGuardOption(AttributesDto.DataGuardOption.NONE);
			}
			// Unlike the archived-log parallel streams, this toInt call passes no second argument.
			attributesDto.setParallelStreams(
					converter.toInt(oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.NUM_STREAMS.attributeName())));
			attributesDto.setReadOnlyTablespaceOptions(mapReadOnlyTablespaceOptions(oraBkupDataFileArgsMap));
			attributesDto.setSkipOfflineDatafiles(
					converter.toBoolean(oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.SKIP_OFFLINE.attributeName())));
		}

		// Both conditions must hold, each compared case-insensitively: a VMware policy whose
		// snapshot method is Hypervisor_snap. Its snapshot method arguments then go inside the
		// snapshot-free backup info instead of the top-level field.
		if (null != attributes.getPolicyTypeText() && attributes.getPolicyTypeText().equalsIgnoreCase(POLICY_VMWARE)
				&& null != attributes.getSnapshotMethod()
				&& attributes.getSnapshotMethod().equalsIgnoreCase(HYPERVISOR_SNAP)) {
			SnapshotFreeBackupInfoDto snapshotFreeBackupInfo = new SnapshotFreeBackupInfoDto();
			snapshotFreeBackupInfo.setIsSnapshotFreeBackup(true);
			snapshotFreeBackupInfo.setsnapshotMethodArgs(attributes.getSnapshotMethodArgs());
			attributesDto.setSnapshotFreeBackupInfo(snapshotFreeBackupInfo);
		} else {
			// For every other policy the top-level snapshot method arguments are set and the
			// snapshot-free backup info stays null.
			attributesDto.setSnapshotMethodArgs(attributes.getSnapshotMethodArgs());
		}

		attributesDto.setOffhostBackup(converter.toBoolean(attributes.getOffhostBackup()));
		attributesDto.setPriority(attributes.getPriority());
		// The DTO names differ from the stored ones: retainSnapshot comes from the stored pfi flag
		// and snapshotBackup from the stored frozen image flag.
		attributesDto.setRetainSnapshot(converter.toBoolean(attributes.getPfiEnabled()));
		attributesDto.setSnapshotBackup(converter.toBoolean(attributes.getFrozenImage()));

		// The snapshot method itself is copied for every policy, including the snapshot-free case
		// above.
		attributesDto.setSnapshotMethod(attributes.getSnapshotMethod());
		attributesDto.setSecondarySnapshotMethodArgs(attributes.getSecondarySnapshotMethodArgs());
		// Only the first residence entry is exposed, so the residence list must be non-null and
		// hold at least one element, otherwise this line throws.
		attributesDto.setStorage(attributes.getResidence().get(0));
		attributesDto.setStorageIsSLP(converter.toBoolean(attributes.getResIsSs()));
		attributesDto.setUseVirtualMachine(attributes.getUseVirtualMachine());
		// Same rule for the pool list: only its first element is used, and a null or empty list
		// throws here.
		attributesDto.setVolumePool(attributes.getPool().get(0));
		attributesDto.setUnixEcaCertPath(attributes.getUnixEcaCertPath());
		attributesDto.setUnixEcaCrlCheckLevel(attributes.getUnixEcaCrlCheckLevel());
		attributesDto.setUnixEcaCrlPath(attributes.getUnixEcaCrlPath());
		attributesDto.setUnixEcaPrivateKeyPath(attributes.getUnixEcaPrivateKeyPath());
		attributesDto.setUnixEcaTrustStorePath(attributes.getUnixEcaTrustStorePath());
		attributesDto.setUnixEcaKeyPassphrasefile(attributes.getUnixEcaKeyPassphrasefile());
		// Whether multiple data streams are used is taken from the stored streaming flag.
		attributesDto.setUseMultipleDataStreams(converter.toBoolean(attributes.getStreaming()));
		attributesDto.setUseReplicationDirector(attributes.getUseReplicationDirector());
		attributesDto.setUseAccelerator(attributes.getUseAccelerator());
		attributesDto.setWinEcaCertPath(attributes.getWinEcaCertPath());
		attributesDto.setWinEcaCertStore(attributes.getWinEcaCertStore());
		attributesDto.setWinEcaCrlCheckLevel(attributes.getWinEcaCrlCheckLevel());
		attributesDto.setWinEcaCrlPath(attributes.getWinEcaCrlPath());
		attributesDto.setWinEcaKeyPassphrasefile(attributes.getWinEcaKeyPassphrasefile());
		attributesDto.setWinEcaPrivateKeyPath(attributes.getWinEcaPrivateKeyPath());
		attributesDto.setWinEcaTrustStorePath(attributes.getWinEcaTrustStorePath());
		attributesDto.setAutoManagedType(attributes.getAutoManagedType());
		attributesDto.setAutoManagedLabel(attributes.getAutoManagedLabel());
		attributesDto.setBackupHostPool(attributes.getBackupHostPool());
		attributesDto.setDynamicMultiStreaming(converter.toBoolean(attributes.getDynamicMultiStreaming()));
		attributesDto.setMaxFilesInBatch(attributes.getMaxFilesInBatch());
		attributesDto.setMaxStreamsPerVolume(attributes.getMaxStreamsPerVolume());
		attributesDto.setUseBackupHostPool(converter.toBoolean(attributes.getUseBackupHostPool()));
		attributesDto.setUseVendorChangeTracking(converter.toBoolean(attributes.getUseVendorChangeTracking()));
		attributesDto.setVolumeAccessProtocol(attributes.getVolumeAccessProtocol());

		return attributesDto;
	}

	/**
	 * Populates Archived Redo Log options from string
	 * 
	 * @param oraBkupArchiveLogArgsMap
	 *            Archive Redo Log options as a map
	 * @return ArchivedRedoLogOptions
	 */
	private ArchivedRedoLogOptions mapArchiveRedoLogOptions(final Map<String, String> oraBkupArchiveLogArgsMap) {
		// A null or empty map returns an object with no field set, which differs from a null
		// result.
		ArchivedRedoLogOptions archiveRedoLogOptions = new ArchivedRedoLogOptions();
		if (oraBkupArchiveLogArgsMap != null && !oraBkupArchiveLogArgsMap.isEmpty()) {
			archiveRedoLogOptions
					.setBackupSetSize(converter.toInt(
							oraBkupArchiveLogArgsMap
									.get(OraBackupArchiveLogArgs.SIZE_BACKUP_SET.attributeName()), 0));
			archiveRedoLogOptions.setDeleteAfterMakingCopies(converter.toInt(
					oraBkupArchiveLogArgsMap.get(OraBackupArchiveLogArgs.DELETE_ARCH_LOGS_AFTER_COPIES.attributeName()),
					0));
			archiveRedoLogOptions
					.setFilesPerBackupSet(converter.toInt(oraBkupArchiveLogArgsMap
							.get(OraBackupArchiveLogArgs.NUM_FILES_PER_BACKUP_SET.attributeName()), 0));
			// Parallel streams get 1 as toInt's second argument, while the size and file-count
			// fields on the lines above get 0.
			archiveRedoLogOptions
					.setParallelStreams(converter.toInt(
							oraBkupArchiveLogArgsMap.get(OraBackupArchiveLogArgs.NUM_STREAMS.attributeName()), 1));
			// The include flag is read through the boolean converter, while the other archive-log
			// fields go through toInt.
			archiveRedoLogOptions.setInclude(converter
					.toBoolean(oraBkupArchiveLogArgsMap.get(OraBackupArchiveLogArgs.INCLUDE_ARCH_LOGS.attributeName())));
		}
		return archiveRedoLogOptions;
	}

	/**
	 * Populates Backup File Name Format Override Fields
	 * 
	 * @param attributes
	 *            Policy Attributes Entity
	 * @return BackupFileNameFormatOverrides
	 */
	private BackupFileNameFormatOverrides mapBackupFileNameFormatOverrides(final Attributes attributes) {
		// Copies the four stored Oracle file name formats (archived logs, control file, datafiles
		// and fast recovery area) without any conversion, so null formats stay null.
		BackupFileNameFormatOverrides backupFileNameFormatOverrides = new BackupFileNameFormatOverrides();
		backupFileNameFormatOverrides.setArchivedRedoLogs(attributes.getOraBkupArchFileNameFmt());
		backupFileNameFormatOverrides.setControlFile(attributes.getOraBkupCtrlFileNameFmt());
		backupFileNameFormatOverrides.setDatafiles(attributes.getOraBkupDataFileNameFmt());
		backupFileNameFormatOverrides.setFastRecoveryArea(attributes.getOraBkupFraFileNameFmt());
		return backupFileNameFormatOverrides;
	}

	/**
	 * Populates Database Backup Share Options dto from string
	 * 
	 * @param dbBkupShareArgsMap
	 *            Database backup share options as a map
	 * @return DatabaseBackupShareOptions
	 */
	private DatabaseBackupShareOptions mapDatabaseBackupShareOptions(final Map<String, String> dbBkupShareArgsMap) {
		DatabaseBackupShareOptions databaseBackupShareOptions = new DatabaseBackupShareOptions();
		// An empty map leaves every share option at its default, and the time-based minutes are
		// set only when their keys are present.
		if (dbBkupShareArgsMap != null && !dbBkupShareArgsMap.isEmpty()) {
			databaseBackupShareOptions
					.setDeleteBackupCopies(converter.toBoolean(dbBkupShareArgsMap.get(DbBackupShareArgs.DELETE_COPIES.attributeName())));
			databaseBackupShareOptions
					.setDeleteBackupSets(converter.toBoolean(dbBkupShareArgsMap.get(DbBackupShareArgs.DELETE_SETS.attributeName())));

			// Delete-after values are stored in seconds and exposed in minutes by integer
			// division, so if the converter yields 150, the result is 150 / 60 = 2 and the 30
			// leftover seconds are dropped.
			String deleteAfter = dbBkupShareArgsMap.get(DbBackupShareArgs.DELETE_COPIES_AFTER_SECS.attributeName());
			if (deleteAfter != null) {
				databaseBackupShareOptions.setDeleteProtectedBackupCopiesMinutes(converter.toInt(deleteAfter, 0) / 60);
			}

			// The same local variable is reused for the backup-set delay; a missing key skips the
			// setter, so that minutes field keeps its default instead of becoming 0.
			deleteAfter = dbBkupShareArgsMap.get(DbBackupShareArgs.DELETE_SETS_AFTER_SECS.attributeName());
			if (deleteAfter != null) {
				databaseBackupShareOptions.setDeleteProtectedBackupSetsMinutes(converter.toInt(deleteAfter, 0) / 60);
			}
		}
		return databaseBackupShareOptions;
	}

	/**
	 * Populates Maximum Limits options for Data Files from string
	 * 
	 * @param oraBkupDataFileArgsMap
	 *            string options
	 * @return MaximumLimits
	 */
	private MaximumLimits mapMaxLimitsDataFileOptions(final Map<String, String> oraBkupDataFileArgsMap) {
		MaximumLimits maxLimits = new MaximumLimits();
		// An empty map leaves every limit unset, and the section fields below are filled only when
		// the map has entries.
		if (oraBkupDataFileArgsMap != null && !oraBkupDataFileArgsMap.isEmpty()) {
			maxLimits.setBackupPiece(
					converter.toInt(oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.SIZE_BACKUP_PIECE.attributeName()), 0));
			maxLimits.setBackupSetSize(converter
					.toInt(oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.SIZE_BACKUP_SET.attributeName()), 0));
			maxLimits.setFilesPerBackupSet(converter.toInt(
					oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.NUM_FILES_PER_BACKUP_SET.attributeName()), 0));
			maxLimits.setOpenFiles(
					converter.toInt(oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.NUM_OPEN_FILES.attributeName()), 0));
			maxLimits.setReadRate(converter.toInt(oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.READ_RATE.attributeName()), 0));
			
			/*
			 * Section size and section units are only read from the
			 * arguments when the feature is enabled.
			 */
			if (featureToggle.isFeatureEnabled(1)) {
				maxLimits.setSectionSize(converter.toInt(oraBkupDataFileArgsMap
						.get(OraBackupDataFileArgs.SECTION_SIZE.attributeName()), 0));
				maxLimits.setSectionUnits(oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.SECTION_UNITS.attributeName()));
			} else {
				maxLimits.setSectionSize(0);
				maxLimits.setSectionUnits("M");
			}
		}
		return maxLimits;
	}

	/**
	 * Populates read only tablespace options for Data Files from string
	 * 
	 * @param oraBkupDataFileArgsMap
	 *            string options
	 * @return ReadOnlyTablespaceOptions
	 */
	private ReadOnlyTablespaceOptions mapReadOnlyTablespaceOptions(final Map<String, String> oraBkupDataFileArgsMap) {
		// The map is not null-checked here; the only caller passes the map built from a non-null
		// data-file argument string.
		ReadOnlyTablespaceOptions readOnlyTablespaceOptions = null;
		// The skip check comes first, so if both keys hold 1 the result is SKIP; if neither holds
		// 1 the method returns null and the DTO field stays null.
		if (converter.toInt(oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.SKIP_READ_ONLY.attributeName()), 0) == 1) {
			readOnlyTablespaceOptions = ReadOnlyTablespaceOptions.SKIP;
		} else if (converter.toInt(oraBkupDataFileArgsMap.get(OraBackupDataFileArgs.FORCE_READ_ONLY.attributeName()), 0) == 1) {
			readOnlyTablespaceOptions = ReadOnlyTablespaceOptions.FORCE;
		}
		return readOnlyTablespaceOptions;
	}

	/**
	 * Populates cloud provider attributes
	 * 
	 * @param cloudProvider
	 *            Cloud Provider Type
	 * @param cloudProvAttr
	 *            string options
	 * @return CloudProviderAttributes
	 */
	private CloudProviderAttributes mapCloudProviderAttributes(final CloudProviderType cloudProvider,
			final Map<String, String> cloudProvAttr) {
		// The provider must be non-null because the switch dereferences it; the caller checks this
		// before calling.
		CloudProviderAttributes cloudProviderAttributes = new CloudProviderAttributes();
		if (cloudProvAttr != null && !cloudProvAttr.isEmpty()) {
			// Only GCP and the two Azure kinds read any values, and they do so only with the
			// toggle on; any other provider gets an empty attributes object.
			switch (cloudProvider) {
			case GCP:
				if (featureToggle.isFeatureEnabled(1)) {
					cloudProviderAttributes.setCreateRegionalSnap(
							converter.toBoolean(cloudProvAttr.get(CloudProviderAttr.CREATE_REGIONAL_SNAP.attributeName())));
				}
				break;
			case Azure:
			case AzureStack:
				if (featureToggle.isFeatureEnabled(1)) {
					ResourceGroup resourceGroup = new ResourceGroup();
					resourceGroup
							.setRegion(cloudProvAttr.get(CloudProviderAttr.RG_REGION.attributeName()));
					resourceGroup
							.setConfigurationName(
									cloudProvAttr.get(CloudProviderAttr.RG_CONFIG_NAME.attributeName()));
					resourceGroup
							.setSubscriptionId(
									cloudProvAttr.get(CloudProviderAttr.RG_SUBSCRIPTION_ID.attributeName()));
					resourceGroup
							.setName(cloudProvAttr.get(CloudProviderAttr.RESOURCE_GROUP.attributeName()));
					// The resource group is attached only when its name key is present; otherwise
					// region, configuration name and subscription id are dropped with it.
					if (null != resourceGroup.getName()) {
						cloudProviderAttributes.setResourceGroup(resourceGroup);
					}
				}
				break;
			default:
				break;
			}
		}
		return cloudProviderAttributes;
	}

	/**
	 * Populates cloud provider
	 * 
	 * @param cloudProvAttr
	 *            cloud provider attributes as a map
	 * @return CloudProviderType
	 */
	private CloudProviderType mapCloudProvider(final Map<String, String> cloudProvAttr) {
		CloudProviderType cloudProvider = null;
		// Returns null when the map is null, empty or lacks the provider key, which tells the
		// caller to skip both cloud provider fields.
		if (cloudProvAttr != null
				&& !cloudProvAttr.isEmpty() && cloudProvAttr.containsKey(CloudProviderAttr.CLOUD_PROVIDER.attributeName())) {
			String cloudProviderName = cloudProvAttr.get(CloudProviderAttr.CLOUD_PROVIDER.attributeName());
			// The stored provider string is resolved by name through CloudProviderType.fromName.
			cloudProvider = CloudProviderType.fromName(cloudProviderName);
		}
		return cloudProvider;
	}
	
	/**
	 * Populates cloud advanced options from string
	 * 
	 * @param cloudOptions
	 *            string options
	 * @return CloudAdvancedOptions
	 */
	private CloudAdvancedOptions mapCloudAdvancedOptions(final Map<String, String> cloudOptions) {
		CloudAdvancedOptions cloudAdvancedOptions = new CloudAdvancedOptions();
		if (cloudOptions != null && !cloudOptions.isEmpty()) {
			// Granular restore is the only cloud advanced option read; an empty map leaves it at
			// its default.
			cloudAdvancedOptions.setGranularRestore(converter.toBoolean(cloudOptions.get(CloudOptions.GRANULAR_RESTORE.attributeName())));
		}
		return cloudAdvancedOptions;
	}
	
	/**
	 * Populates kubernetes advanced options from string
	 * 
	 * @param kubernetesOptions
	 *            string options
	 * @return KubernetesAdvancedOptions
	 */
	private KubernetesAdvancedOptions mapKubernetesAdvancedOptions(final Map<String, String> kubernetesOptions) {
		KubernetesAdvancedOptions kubernetesAdvancedOptions = new KubernetesAdvancedOptions();
		if (kubernetesOptions != null && !kubernetesOptions.isEmpty()) {
			// Failing partial backups is the only Kubernetes option read; an empty map leaves it
			// at its default.
			kubernetesAdvancedOptions.setFailPartialBackups(converter.toBoolean(kubernetesOptions.get(KubernetesOptions.FAIL_PARTIAL_BACKUPS.attributeName())));
		}
		return kubernetesAdvancedOptions;
	}

	/**
	 * Populates Database Options model from string
	 *  
	 * @param databaseOptionsArgs
	 *            string options
	 * @return DatabaseOptions
	 */
	private DatabaseOptions mapDatabaseOptions(final Map<String, String> databaseOptionsArgs) {
		DatabaseOptions databaseOptions = new DatabaseOptions();
		// All values here use the plain application-defined keys. Block size, checksum, transfer
		// size and replica preference are read as ints and resolved through their types' lookup
		// methods, and the other fields are stored as plain ints or booleans.
		if (databaseOptionsArgs != null && !databaseOptionsArgs.isEmpty()) {
			databaseOptions.setAvailabilityDatabaseBackupPreference(AvailabilityDatabaseBackupPreference
					.getAvailabilityDatabaseBackupPreference(converter.toInt(databaseOptionsArgs.get(ApplicationDefined.PREFERRED_REPLICA.attributeName()))));
			databaseOptions.setBackupBlockSize(
					BackupBlockSize.getBackupBlockSize(converter.toInt(databaseOptionsArgs.get(ApplicationDefined.BLOCK_SIZE.attributeName()))));
			databaseOptions.setBackupStripes(converter.toInt(databaseOptionsArgs.get(ApplicationDefined.STRIPES.attributeName())));
			databaseOptions.setClientBuffersPerStripe(converter.toInt(databaseOptionsArgs.get(ApplicationDefined.BUFFERS.attributeName())));
			databaseOptions.setConvertDiffBackupsToFull(converter.toBoolean(databaseOptionsArgs.get(ApplicationDefined.CONVERT_BACKUP.attributeName())));
			databaseOptions.setCopyOnlyBackup(converter.toBoolean(databaseOptionsArgs.get(ApplicationDefined.COPYONLY.attributeName())));
			databaseOptions.setMaxTransferSize(MaxTransferSize
					.getMaxTransferSize(converter.toInt(databaseOptionsArgs.get(ApplicationDefined.MAX_TRANSFER_SIZE.attributeName()))));
			databaseOptions.setParallelBackupOps(converter.toInt(databaseOptionsArgs.get(ApplicationDefined.BATCH_SIZE.attributeName())));
			databaseOptions.setSkipReadOnlyFilegroups(converter.toBoolean(databaseOptionsArgs.get(ApplicationDefined.SKIP_READONLY_FGS.attributeName())));
			databaseOptions.setSkipUnavailableDatabases(converter.toBoolean(databaseOptionsArgs.get(ApplicationDefined.SKIP_OFFLINE.attributeName())));
			databaseOptions.setSqlServerChecksum(
					SqlServerChecksum.getSqlServerChecksum(converter.toInt(databaseOptionsArgs.get(ApplicationDefined.CHECKSUM.attributeName()))));
			databaseOptions.setUseSQLServerCompression(converter.toBoolean(databaseOptionsArgs.get(ApplicationDefined.COMPRESSION.attributeName())));
			databaseOptions.setVdiTimeout(converter.toInt(databaseOptionsArgs.get(ApplicationDefined.VDI_TIMEOUT.attributeName())));
		}
		return databaseOptions;
	}

	/**
	 * Populates Transaction Log Options model from string
	 * 
	 * @param transactionLogOptionsArgs
	 *            string options
	 * @return TransactionLogOptions
	 */
	private TransactionLogOptions mapTransactionLogOptions(final Map<String, String> transactionLogOptionsArgs) {
		TransactionLogOptions transactionLogOptions = new TransactionLogOptions();
		// Reads the TL_-prefixed keys from the same map as the database options. Copy-only and
		// skip-read-only-filegroups have no counterpart here, and truncate-logs-after-backup
		// exists only here.
		if (transactionLogOptionsArgs != null && !transactionLogOptionsArgs.isEmpty()) {
			transactionLogOptions.setAvailabilityDatabaseBackupPreference(AvailabilityDatabaseBackupPreference
					.getAvailabilityDatabaseBackupPreference(converter.toInt(transactionLogOptionsArgs.get(ApplicationDefined.TL_PREFERRED_REPLICA.attributeName()))));
			transactionLogOptions.setBackupBlockSize(
					BackupBlockSize.getBackupBlockSize(converter.toInt(transactionLogOptionsArgs.get(ApplicationDefined.TL_BLOCK_SIZE.attributeName()))));
			transactionLogOptions.setBackupStripes(converter.toInt(transactionLogOptionsArgs.get(ApplicationDefined.TL_STRIPES.attributeName())));
			transactionLogOptions.setClientBuffersPerStripe(converter.toInt(transactionLogOptionsArgs.get(ApplicationDefined.TL_BUFFERS.attributeName())));
			transactionLogOptions.setConvertLogBackupsToFull(converter.toBoolean(transactionLogOptionsArgs.get(ApplicationDefined.TL_CONVERT_BACKUP.attributeName())));
			transactionLogOptions.setMaxTransferSize(MaxTransferSize
					.getMaxTransferSize(converter.toInt(transactionLogOptionsArgs.get(ApplicationDefined.TL_MAX_TRANSFER_SIZE.attributeName()))));
			transactionLogOptions.setParallelBackupOps(converter.toInt(transactionLogOptionsArgs.get(ApplicationDefined.TL_BATCH_SIZE.attributeName())));
			transactionLogOptions.setSkipUnavailableDatabases(converter.toBoolean(transactionLogOptionsArgs.get(ApplicationDefined.TL_SKIP_OFFLINE.attributeName())));
			transactionLogOptions.setSqlServerChecksum(SqlServerChecksum
					.getSqlServerChecksum(converter.toInt(transactionLogOptionsArgs.get(ApplicationDefined.TL_CHECKSUM.attributeName()))));
			transactionLogOptions.setTruncateLogsAfterBackup(converter.toBoolean(transactionLogOptionsArgs.get(ApplicationDefined.TL_TRUNCATE_LOGS.attributeName())));
			transactionLogOptions.setUseSQLServerCompression(converter.toBoolean(transactionLogOptionsArgs.get(ApplicationDefined.TL_COMPRESSION.attributeName())));
		}
		return transactionLogOptions;
	}

}
