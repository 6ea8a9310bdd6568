/*
 * Maps a policy request's attribute DTO onto the flat Attributes record, turning booleans and
 * enums into integer codes and packing option groups into delimited key/value strings. map fills a
 * missing DTO with a fresh one, applies the supplied defaults to it, and then hands it to
 * mapAttributes, which copies the fields one by one. The option groups go through the map*Args and
 * map*Options helpers; each builds a LinkedHashMap, so keys reach the converter's
 * mapToDelimitedString in the order they are first put. Several branches depend on featureToggle
 * and throw PolicyUnsupportedOperationException when a cloud or Kubernetes option arrives while
 * its toggle is off.
 */
package com.cyvira.config.policies.mapper;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.DateConversion;
import com.cyvira.config.exception.PolicyUnsupportedOperationException;
import com.cyvira.config.policies.domain.Attributes;
import com.cyvira.config.policies.dto.ArchivedRedoLogOptions;
import com.cyvira.config.policies.dto.AttributesDto;
import com.cyvira.sloengine.beans.policy.CloudAdvancedOptions;
import com.cyvira.config.policies.dto.CloudProviderAttributes;
import com.cyvira.config.policies.dto.DatabaseBackupShareOptions;
import com.cyvira.config.policies.dto.DatabaseOptions;
import com.cyvira.config.policies.dto.KubernetesAdvancedOptions;
import com.cyvira.config.policies.dto.MaximumLimits;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.dto.TransactionLogOptions;
import com.cyvira.nbenums.domain.enums.CloudProviderType;

import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring-managed mapper. It holds no per-call state apart from the injected collaborators and one
 * DateConversion, so a single instance serves every mapping call.
 */
@Component
public class BpdbmAttributesMapper implements Mapper<PolicyDto, Attributes> {
    /**
     * Turns Booleans and enums into integers, integer strings or enum ordinals, and joins
     * key/value maps into the delimited strings stored on Attributes.
     */
    @Autowired
    private ConverterUtil converter;

    /**
     * Checked on every mapping call. It decides whether the cloud and Kubernetes inputs are
     * rejected and whether some Oracle and cloud-provider keys are written.
     */
    @Autowired
    private FeatureToggle featureToggle;
    /**
     * Fills defaults into the DTO before any field is read, so the mapping below sees the
     * defaulted values.
     */
    @Autowired
    private DefaultPropertiesSetter defaultPropertiesSetter;
    /**
     * Built with the mapper, not injected. It turns effectiveDateUTC from ISO text into epoch
     * form.
     */
    private DateConversion dateConversion = new DateConversion();

    /**
     * Entry point. A policy with no attributes block still gets a fully defaulted Attributes,
     * because an empty AttributesDto goes through the same defaulting and mapping. The policy type
     * text is set after mapAttributes, so nothing inside the mapping can overwrite it.
     */
    @Override
    public Attributes map(PolicyDto policyDto, Map<?, ?> defaultProperties) {
        AttributesDto attributesDto = policyDto.getAttributes();
        if (attributesDto == null)
            attributesDto = new AttributesDto();

        defaultPropertiesSetter.setDefaultProperties(attributesDto, defaultProperties);

        Attributes attributes = mapAttributes(attributesDto);
        attributes.setPolicyTypeText(policyDto.getPolicyType());

        return attributes;
    }

    /**
     * Copies every DTO field onto a new Attributes. Booleans become integers and enums become
     * ordinals through the converter, and option groups become delimited strings through the
     * helpers below. A field left null in the DTO is mostly passed on as null, while the branches
     * below either skip their setter or throw. The exceptions come from a cloud input whose toggle
     * is off, an unparseable effective date, or a job limit that disagrees with snapshot-free
     * settings.
     */
    private Attributes mapAttributes(AttributesDto attributesDto) {
        Attributes attributes = new Attributes();

        // The flag is inverted: active true is stored as 0 and false as 1. When active is null the
        // setter is skipped, so the Attributes default stays in place.
        if (attributesDto.getActive() != null)
            attributes.setActive(attributesDto.getActive() ? 0 : 1);

        // backupHost takes priority. alternateClientHostname is used only when backupHost is null,
        // and both can be null, which leaves altClientName null.
        if (attributesDto.getBackupHost() != null)
            attributes.setAltClientName(attributesDto.getBackupHost());
        else
            attributes.setAltClientName(attributesDto.getAlternateClientHostname());

        // A cloud provider is accepted only when the toggle check passes. Otherwise the whole
        // mapping stops with PolicyUnsupportedOperationException before any cloud value is stored.
        if (attributesDto.getCloudProvider() != null) {
            if (!featureToggle.isFeatureEnabled(1) && !featureToggle.isFeatureEnabled(1))
                throw new PolicyUnsupportedOperationException(16);
            // The provider name is resolved to the enum first. mapCloudProviderAttributes returns
            // null for a null type, which leaves cloudProviderAttributes null.
            CloudProviderType cloudProviderType = CloudProviderType.fromName(attributesDto.getCloudProvider());
            attributes.setCloudProviderAttributes(mapCloudProviderAttributes(cloudProviderType, attributesDto.getCloudProviderAttributes()));
        }

        // Same gate as the provider: advanced cloud options given while the toggle is off abort
        // the mapping instead of being dropped.
        if (attributesDto.getCloudAdvancedOptions() != null) {
            if (!featureToggle.isFeatureEnabled(1))
                throw new PolicyUnsupportedOperationException(16);
            attributes.setCloudAdvancedOptions(mapCloudAdvancedOptions(attributesDto.getCloudAdvancedOptions()));
        }

        // Kubernetes options are gated the same way and are serialised into one delimited string.
        if (attributesDto.getKubernetesAdvancedOptions() != null) {
            if (!featureToggle.isFeatureEnabled(1))
                throw new PolicyUnsupportedOperationException(16);
            attributes.setKubernetesAdvancedOptions(mapKubernetesAdvancedOptions(attributesDto.getKubernetesAdvancedOptions()));
        }

        attributes.setApplicationConsistent(converter.toInteger(attributesDto.getApplicationConsistent()));
        attributes.setApplicationDiscovery(converter.toInteger(attributesDto.getApplicationDiscovery()));

        // Each protection entry is replaced by its mappedValue, and the list order is kept. A null
        // list leaves ascAppsAndAttrList unset, while an empty list gives an empty list.
        if (attributesDto.getApplicationProtection() != null)
            attributes.setAscAppsAndAttrList(attributesDto.getApplicationProtection().stream()
                    .map(AttributesDto.ApplicationProtection::mappedValue)
                    .collect(Collectors.toList()));

        // The packed application-defined string is built only when at least one of the two option
        // groups is present. Otherwise applicationDefined is not set at all.
        if (attributesDto.getDatabaseOptions() != null || attributesDto.getTransactionLogOptions() != null)
            attributes.setApplicationDefined(mapApplicationDefined(
                    attributesDto.getDatabaseOptions(),
                    attributesDto.getTransactionLogOptions()
            ));

        attributes.setBlockIncr(converter.toInteger(attributesDto.getBlockIncremental()));

        attributes.setClientCompress(converter.toInteger(attributesDto.getClientCompress()));
        attributes.setClientEncrypt(converter.toInteger(attributesDto.getClientEncrypt()));

        // Client type and selection type are stored as enum ordinals, so reordering those enum
        // constants changes the stored codes.
        attributes.setClientListType(converter.getEnumOrdinal(attributesDto.getClientType()));

        attributes.setSelectionListType(converter.getEnumOrdinal(attributesDto.getBackupSelectionType()));

        // Unlike the application-defined string, both strings are always built. The share-args map
        // always holds at least the copy-tag key, and the archive-log map may be empty when its
        // options are null.
        attributes.setDbBkupShareArgs(mapDbBkupShareArgs(attributesDto));
        attributes.setOraBkupArchLogArgs(mapOraBkupArchLogArgs(attributesDto.getArchivedRedoLogOptions()));

        // The four file-name formats are copied only when the overrides object exists. Each entry
        // can still be null on its own.
        if (attributesDto.getBackupFileNameFormatOverrides() != null) {
            attributes.setOraBkupArchFileNameFmt(attributesDto.getBackupFileNameFormatOverrides().getArchivedRedoLogs());
            attributes.setOraBkupCtrlFileNameFmt(attributesDto.getBackupFileNameFormatOverrides().getControlFile());
            attributes.setOraBkupDataFileNameFmt(attributesDto.getBackupFileNameFormatOverrides().getDatafiles());
            attributes.setOraBkupFraFileNameFmt(attributesDto.getBackupFileNameFormatOverrides().getFastRecoveryArea());
        }
        attributes.setOraBkupSetId(attributesDto.getBackupSetIdentifier());
        attributes.setDataClass(attributesDto.getDataClassification());
        // The data mover machine is stored by its index, and a null machine stores null instead of
        // failing.
        attributes.setDataMoverType((attributesDto.getDataMoverMachine() == null)?null:attributesDto.getDataMoverMachine().index());
        attributes.setDiscoveryLifetime(attributesDto.getDiscoveryLifetime());
        attributes.setIFRFR(converter.toInteger(attributesDto.getIndividualFileRestore()));

        attributes.setIgnoreClientDirect(converter.toInteger(attributesDto.getDisableClientSideDeduplication()));

        // Only a present date is parsed. A parse failure is rethrown as IllegalArgumentException
        // that names the bad value and the expected format, with the cause kept.
        try {
            if(attributesDto.getEffectiveDateUTC() != null){
                attributes.setEffectiveDate(dateConversion.convertIsoToEpoch(attributesDto
                        .getEffectiveDateUTC()));
            }
        }catch (DateTimeParseException e){
            String msg = "Invalid effectiveDateUTC value: " + attributesDto.getEffectiveDateUTC()
                    + ". Expected format is YYYY-MM-DDThh:mm:ssZ";
            throw new IllegalArgumentException(msg, e);
        }

        attributes.setFollowNfsMounts(converter.toInteger(attributesDto.getFollowNFSMounts()));
        attributes.setKeyword(attributesDto.getKeyword());

        // The Oracle datafile args read several top-level DTO fields, so the whole DTO is passed
        // in.
        attributes.setOraBkupDataFileArgs(mapOraBkupDataFileArgs(attributesDto));

        attributes.setShareGroup(attributesDto.getMediaOwner());

        attributes.setOffhostBackup(converter.toInteger(attributesDto.getOffhostBackup()));
        attributes.setPriority(attributesDto.getPriority());
        attributes.setPfiEnabled(converter.toInteger(attributesDto.getRetainSnapshot()));

        attributes.setFrozenImage(converter.toInteger(attributesDto.getSnapshotBackup()));

        // The snapshot-free path overrides the ordinary snapshot method, arguments and job limit
        // with the values from snapshotFreeBackupInfo.
        if (attributesDto.getSnapshotFreeBackupInfo() != null && attributesDto.getSnapshotFreeBackupInfo().getIsSnapshotFreeBackup()) {
            attributes.setSnapshotMethod(attributesDto.getSnapshotFreeBackupInfo().getsnapshotMethod());
            attributes.setSnapshotMethodArgs(attributesDto.getSnapshotFreeBackupInfo().getsnapshotMethodArgs());

            // On this path a caller-supplied jobLimit must equal the snapshot-free job limit. For
            // example, jobLimit 4 against a required 1 throws, while a null jobLimit is accepted
            // and the required value is used.
            if(attributesDto.getJobLimit() != null && !attributesDto.getJobLimit().equals(attributesDto.getSnapshotFreeBackupInfo().getJobLimit())){
                String msg = "Invalid jobLimit value: " + attributesDto.getJobLimit()+
                        "Expected jobLimit value when snapshotFreeBackup is enabled is: " +
                        attributesDto.getSnapshotFreeBackupInfo().getJobLimit();
                throw new IllegalArgumentException(msg);
            }
            attributes.setMaxJobsPerClass(attributesDto.getSnapshotFreeBackupInfo().getJobLimit());

        } else {
            // Ordinary path. An explicit jobLimit wins over defaultJobLimit, and when both are
            // null maxJobsPerClass is not set.
            attributes.setSnapshotMethod(attributesDto.getSnapshotMethod());
            attributes.setSnapshotMethodArgs(attributesDto.getSnapshotMethodArgs());
            if (attributesDto.getJobLimit() != null) {
                attributes.setMaxJobsPerClass(attributesDto.getJobLimit());
            } else if(attributesDto.getDefaultJobLimit() != null) {
                attributes.setMaxJobsPerClass(attributesDto.getDefaultJobLimit());
            }
        }
        // Set on both paths, outside the snapshot-free branch.
        attributes.setSecondarySnapshotMethodArgs(attributesDto.getSecondarySnapshotMethodArgs());

        // Residence is always a one-element list, and it holds a null element when no storage is
        // given.
        List<String> storage = new ArrayList<>();
        storage.add(attributesDto.getStorage());
        attributes.setResidence(storage);
        attributes.setResIsSs(converter.toInteger(attributesDto.getStorageIsSLP()));
        attributes.setUseAccelerator(attributesDto.getUseAccelerator());
        attributes.setUseReplicationDirector(attributesDto.getUseReplicationDirector());
        attributes.setUseVirtualMachine(attributesDto.getUseVirtualMachine());


        // Same pattern as residence: the pool list always holds exactly the one volumePool value,
        // which may be null.
        List<String> volumePool = new ArrayList<>();
        volumePool.add(attributesDto.getVolumePool());
        attributes.setPool(volumePool);
        attributes.setAutoManagedLabel(attributesDto.getAutoManagedLabel());
        attributes.setAutoManagedType(attributesDto.getAutoManagedType());
        attributes.setChkptInterval(attributesDto.getCheckpointIntervalMinutes());
        attributes.setCollectBmrInfo(converter.toInteger(attributesDto.getCollectBareMetalRestoreInfo()));
        // True-image-restore info is an enum here, so it is stored as an ordinal, unlike the
        // Boolean flags around it.
        attributes.setCollectTirInfo(converter.getEnumOrdinal(attributesDto.getCollectTrueImageRestoreInfo()));
        attributes.setCrossMountPoints(converter.toInteger(attributesDto.getCrossMountPoints()));
        attributes.setDeploymentCertSource(attributesDto.getDeploymentCertSource());
        attributes.setDeploymentInstallable(attributesDto.getDeploymentInstallable());
        attributes.setDeploymentLimitJobs(attributesDto.getDeploymentLimitJobs());
        attributes.setDeploymentMasterServer(attributesDto.getDeploymentMasterServer());
        attributes.setDeploymentMediaServer(attributesDto.getDeploymentMediaServer());
        attributes.setDeploymentOptions(attributesDto.getDeploymentOptions());
        attributes.setDeploymentUnixStageLoc(attributesDto.getDeploymentUnixStageLoc());
        attributes.setDeploymentUseExistingCerts(attributesDto.getDeploymentUseExistingCerts());
        attributes.setDeploymentWinStageLoc(attributesDto.getDeploymentWinStageLoc());
        attributes.setGranularRestoreInfo(converter.toInteger(attributesDto.getGranularRecovery()));
        // The Exchange source is an enum stored as an ordinal, and the server list is passed
        // through as is.
        attributes.setExchangeSource(converter.getEnumOrdinal(attributesDto.getExchangeDatabaseBackupSource()));
        attributes.setExchange2010ServerList(attributesDto.getExchangeServerList());
        attributes.setHypervServer(attributesDto.getHypervServer());
        attributes.setOptimizedBackup(converter.toInteger(attributesDto.getOptimizedBackup()));
        attributes.setStreaming(converter.toInteger(attributesDto.getUseMultipleDataStreams()));
        attributes.setUnixEcaCertPath(attributesDto.getUnixEcaCertPath());
        attributes.setUnixEcaCrlCheckLevel(attributesDto.getUnixEcaCrlCheckLevel());
        attributes.setUnixEcaCrlPath(attributesDto.getUnixEcaCrlPath());
        attributes.setUnixEcaPrivateKeyPath(attributesDto.getUnixEcaPrivateKeyPath());
        attributes.setUnixEcaTrustStorePath(attributesDto.getUnixEcaTrustStorePath());
        attributes.setUnixEcaKeyPassphrasefile(attributesDto.getUnixEcaKeyPassphrasefile());
        attributes.setWinEcaCertPath(attributesDto.getWinEcaCertPath());
        attributes.setWinEcaCertStore(attributesDto.getWinEcaCertStore());
        attributes.setWinEcaCrlCheckLevel(attributesDto.getWinEcaCrlCheckLevel());
        attributes.setWinEcaCrlPath(attributesDto.getWinEcaCrlPath());
        attributes.setWinEcaKeyPassphrasefile(attributesDto.getWinEcaKeyPassphrasefile());
        attributes.setWinEcaPrivateKeyPath(attributesDto.getWinEcaPrivateKeyPath());
        attributes.setWinEcaTrustStorePath(attributesDto.getWinEcaTrustStorePath());
        // The rest of the fields are straight copies or Boolean-to-integer conversions with no
        // cross-field rules.
        attributes.setDynamicMultiStreaming(converter.toInteger(attributesDto.getDynamicMultiStreaming()));
        attributes.setMaxStreamsPerVolume(attributesDto.getMaxStreamsPerVolume());
        attributes.setMaxFilesInBatch(attributesDto.getMaxFilesInBatch());
        attributes.setUseBackupHostPool(converter.toInteger(attributesDto.getUseBackupHostPool()));
        attributes.setBackupHostPool(attributesDto.getBackupHostPool());
        attributes.setUseVendorChangeTracking(converter.toInteger(attributesDto.getUseVendorChangeTracking()));
        attributes.setVolumeAccessProtocol(attributesDto.getVolumeAccessProtocol());

        return attributes;
    }

    /**
     * Builds the cloud-provider key/value string. The provider key is always first, and only a few
     * provider-specific keys follow. A null provider type returns null before anything is added. A
     * non-null provider with null attributes still yields a string holding only the provider
     * entry.
     */
    private String mapCloudProviderAttributes(CloudProviderType cloudProvider, CloudProviderAttributes cloudProviderAttributes) {
        Map<String, String> cloudProvAttr = new LinkedHashMap<>();

        if(null == cloudProvider){
            return null;
        }

        cloudProvAttr.put(AttributeNames.CloudProviderAttr.CLOUD_PROVIDER.attributeName(), cloudProvider.getValue());

        if(null != cloudProviderAttributes) {
            switch (cloudProvider) {
                case GCP:
                    // The GCP regional-snap key is written only when the toggle check passes and
                    // the flag is explicitly true. False or null leaves the key out instead of
                    // writing 0.
                    if (featureToggle.isFeatureEnabled(1) && cloudProviderAttributes.getCreateRegionalSnap() != null && cloudProviderAttributes.getCreateRegionalSnap()) {
                        cloudProvAttr.put(AttributeNames.CloudProviderAttr.CREATE_REGIONAL_SNAP.attributeName(), converter.toIntString(cloudProviderAttributes.getCreateRegionalSnap()));
                    }
                    break;
                // Azure and AzureStack share one branch. The four resource-group keys are written
                // together, and only when the toggle passes and the group has a non-empty name.
                case Azure:
                case AzureStack:
                    if (featureToggle.isFeatureEnabled(1) && null != cloudProviderAttributes.getResourceGroup() && !cloudProviderAttributes.getResourceGroup().getName().isEmpty()) {
                        cloudProvAttr.put(AttributeNames.CloudProviderAttr.RG_CONFIG_NAME.attributeName(), cloudProviderAttributes.getResourceGroup().getConfigurationName());
                        cloudProvAttr.put(AttributeNames.CloudProviderAttr.RG_REGION.attributeName(), cloudProviderAttributes.getResourceGroup().getRegion());
                        cloudProvAttr.put(AttributeNames.CloudProviderAttr.RESOURCE_GROUP.attributeName(), cloudProviderAttributes.getResourceGroup().getName());
                        cloudProvAttr.put(AttributeNames.CloudProviderAttr.RG_SUBSCRIPTION_ID.attributeName(), cloudProviderAttributes.getResourceGroup().getSubscriptionId());
                    }
                    break;

                // Other provider types add nothing beyond the provider key.
                default:
            }
        }
        return converter.mapToDelimitedString(cloudProvAttr);
    }

    /**
     * Wraps the single granular-restore flag as an integer string. A null options object gives an
     * empty map to the converter.
     */
    private String mapCloudAdvancedOptions(CloudAdvancedOptions cloudAdvancedOptions) {

        Map<String, String> cloudOptions = new LinkedHashMap<>();

        if (cloudAdvancedOptions != null) {
            cloudOptions.put(AttributeNames.CloudOptions.GRANULAR_RESTORE.attributeName(),
                    converter.toIntString(cloudAdvancedOptions.getGranularRestore()));
        }

        return converter.mapToDelimitedString(cloudOptions);
    }

    /**
     * Same shape as the cloud options: one integer-string entry for failing partial backups, or an
     * empty map for null input.
     */
    private String mapKubernetesAdvancedOptions(KubernetesAdvancedOptions kubernetesAdvancedOptions) {

        Map<String, String> kubernetesOptions = new LinkedHashMap<>();

        if (kubernetesAdvancedOptions != null) {
            kubernetesOptions.put(AttributeNames.KubernetesOptions.FAIL_PARTIAL_BACKUPS.attributeName(),
                    converter.toIntString(kubernetesAdvancedOptions.getFailPartialBackups()));
        }

        return converter.mapToDelimitedString(kubernetesOptions);
    }


    /**
     * Packs the database and transaction-log option groups into one string. The database keys come
     * first and the TL_ prefixed keys second, each group only when present. The two groups are not
     * symmetric: only the database group has copy-only, skip-read-only filegroups and VDI timeout,
     * and only the log group has truncate-logs. Enums become ordinal strings and the rest become
     * integer strings.
     */
    private String mapApplicationDefined(DatabaseOptions databaseOptions, TransactionLogOptions transactionLogOptions) {
        Map<String, String> applicationDefinedArgs = new LinkedHashMap<>();

        if (databaseOptions != null) {
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.PREFERRED_REPLICA.attributeName(), converter.getEnumOrdinalAsString(databaseOptions.getAvailabilityDatabaseBackupPreference()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.BATCH_SIZE.attributeName(), converter.toIntString(databaseOptions.getParallelBackupOps()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.BLOCK_SIZE.attributeName(), converter.getEnumOrdinalAsString(databaseOptions.getBackupBlockSize()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.BUFFERS.attributeName(), converter.toIntString(databaseOptions.getClientBuffersPerStripe()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.CHECKSUM.attributeName(), converter.getEnumOrdinalAsString(databaseOptions.getSqlServerChecksum()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.COMPRESSION.attributeName(), converter.toIntString(databaseOptions.getUseSQLServerCompression()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.CONVERT_BACKUP.attributeName(), converter.toIntString(databaseOptions.getConvertDiffBackupsToFull()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.COPYONLY.attributeName(), converter.toIntString(databaseOptions.getCopyOnlyBackup()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.MAX_TRANSFER_SIZE.attributeName(), converter.getEnumOrdinalAsString(databaseOptions.getMaxTransferSize()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.SKIP_OFFLINE.attributeName(), converter.toIntString(databaseOptions.getSkipUnavailableDatabases()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.SKIP_READONLY_FGS.attributeName(), converter.toIntString(databaseOptions.getSkipReadOnlyFilegroups()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.STRIPES.attributeName(), converter.toIntString(databaseOptions.getBackupStripes()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.VDI_TIMEOUT.attributeName(), converter.toIntString(databaseOptions.getVdiTimeout()));
        }

        if (transactionLogOptions != null) {
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.TL_PREFERRED_REPLICA.attributeName(), converter.getEnumOrdinalAsString(transactionLogOptions.getAvailabilityDatabaseBackupPreference()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.TL_BATCH_SIZE.attributeName(), converter.toIntString(transactionLogOptions.getParallelBackupOps()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.TL_BLOCK_SIZE.attributeName(), converter.getEnumOrdinalAsString(transactionLogOptions.getBackupBlockSize()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.TL_BUFFERS.attributeName(), converter.toIntString(transactionLogOptions.getClientBuffersPerStripe()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.TL_CHECKSUM.attributeName(), converter.getEnumOrdinalAsString(transactionLogOptions.getSqlServerChecksum()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.TL_COMPRESSION.attributeName(), converter.toIntString(transactionLogOptions.getUseSQLServerCompression()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.TL_CONVERT_BACKUP.attributeName(), converter.toIntString(transactionLogOptions.getConvertLogBackupsToFull()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.TL_MAX_TRANSFER_SIZE.attributeName(), converter.getEnumOrdinalAsString(transactionLogOptions.getMaxTransferSize()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.TL_SKIP_OFFLINE.attributeName(), converter.toIntString(transactionLogOptions.getSkipUnavailableDatabases()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.TL_STRIPES.attributeName(), converter.toIntString(transactionLogOptions.getBackupStripes()));
            applicationDefinedArgs.put(AttributeNames.ApplicationDefined.TL_TRUNCATE_LOGS.attributeName(), converter.toIntString(transactionLogOptions.getTruncateLogsAfterBackup()));
        }

        return converter.mapToDelimitedString(applicationDefinedArgs);
    }

    /**
     * Builds the Oracle datafile argument string in steps that depend on their order. Because the
     * map keeps first-insertion order, later puts change values but not positions. Three zero
     * defaults are added once any basic datafile option is present. Maximum limits then decide
     * SPECIFY_MAX_LIMITS, and the read-only tablespace choice overwrites the two read-only flags.
     * With none of these inputs the map stays empty.
     */
    private String mapOraBkupDataFileArgs(AttributesDto attributesDto) {
        Map<String, String> oraBkupDataFileArgs = new LinkedHashMap<>();
        boolean specifyMaxLimits = false;

        if(attributesDto.getOfflineDatabaseBackup() != null)
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.OFFLINE.attributeName(), converter.toIntString(attributesDto.getOfflineDatabaseBackup()));

        if(attributesDto.getSkipOfflineDatafiles() != null)
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SKIP_OFFLINE.attributeName(), converter.toIntString(attributesDto.getSkipOfflineDatafiles()));

        if(attributesDto.getParallelStreams() != null)
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.NUM_STREAMS.attributeName(), converter.toIntString(attributesDto.getParallelStreams()));

        // The Data Guard option counts only when the toggle passes. It is stored as the integer
        // string of its enum ordinal.
        if(attributesDto.getDataGuardOption() != null && featureToggle.isFeatureEnabled(1))
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.DATA_GUARD.attributeName(), converter.toIntString(converter.getEnumOrdinal(attributesDto.getDataGuardOption())));

        // These zero defaults make sure the three flags exist whenever any basic option is set.
        // The maximum-limits and read-only steps below overwrite them in place.
        if (!oraBkupDataFileArgs.isEmpty()) {
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SPECIFY_MAX_LIMITS.attributeName(), String.valueOf(0));
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.FORCE_READ_ONLY.attributeName(), String.valueOf(0));
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SKIP_READ_ONLY.attributeName(), String.valueOf(0));
        }

        MaximumLimits maximumLimits = attributesDto.getMaximumLimits();

        // All five limits are always written when the object exists. SPECIFY_MAX_LIMITS becomes 1
        // if any counted limit is non-zero. For example, openFiles 0 and readRate 500 give 1, and
        // all zeros give 0. If no basic option was set earlier, the key is inserted here, after
        // the limit keys.
        if (maximumLimits != null) {
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.NUM_OPEN_FILES.attributeName(), converter.toIntString(maximumLimits.getOpenFiles()));
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SIZE_BACKUP_PIECE.attributeName(), converter.toIntString(maximumLimits.getBackupPiece()));
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.READ_RATE.attributeName(), converter.toIntString(maximumLimits.getReadRate()));
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.NUM_FILES_PER_BACKUP_SET.attributeName(), converter.toIntString(maximumLimits.getFilesPerBackupSet()));
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SIZE_BACKUP_SET.attributeName(), converter.toIntString(maximumLimits.getBackupSetSize()));

            // With the toggle, section size and units come from the request and a non-zero section
            // size counts toward SPECIFY_MAX_LIMITS. Without it, they are fixed at "0" and "M" and
            // do not count.
            if(featureToggle.isFeatureEnabled(1)) {
                oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SECTION_SIZE.attributeName(), converter.toIntString(maximumLimits.getSectionSize()));
                oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SECTION_UNITS.attributeName(), maximumLimits.getSectionUnits());
                specifyMaxLimits = specifyMaxLimits || maximumLimits.getSectionSize() != 0;
            }else {
                oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SECTION_SIZE.attributeName(), "0");
                oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SECTION_UNITS.attributeName(), "M");
            }

            specifyMaxLimits = specifyMaxLimits || maximumLimits.getOpenFiles() != 0;
            specifyMaxLimits = specifyMaxLimits || maximumLimits.getBackupPiece() != 0;
            specifyMaxLimits = specifyMaxLimits || maximumLimits.getReadRate() != 0;
            specifyMaxLimits = specifyMaxLimits || maximumLimits.getFilesPerBackupSet() != 0;
            specifyMaxLimits = specifyMaxLimits || maximumLimits.getBackupSetSize() != 0;

            if (specifyMaxLimits)
                oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SPECIFY_MAX_LIMITS.attributeName(), String.valueOf(1));
            else
                oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SPECIFY_MAX_LIMITS.attributeName(), String.valueOf(0));
        }

        AttributesDto.ReadOnlyTablespaceOptions readOnlyTablespaceOptions = attributesDto.getReadOnlyTablespaceOptions();
        // FORCE gives force 1 and skip 0, SKIP gives force 0 and skip 1, and any other value gives
        // 0 for both. A null choice keeps whatever earlier steps wrote, or adds no key.
        if (readOnlyTablespaceOptions != null) {
            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.FORCE_READ_ONLY.attributeName(),
                    String.valueOf(readOnlyTablespaceOptions == AttributesDto.ReadOnlyTablespaceOptions.FORCE ? 1 : 0));

            oraBkupDataFileArgs.put(AttributeNames.OraBackupDataFileArgs.SKIP_READ_ONLY.attributeName(),
                    String.valueOf(readOnlyTablespaceOptions == AttributesDto.ReadOnlyTablespaceOptions.SKIP ? 1 : 0));
        }

        return converter.mapToDelimitedString(oraBkupDataFileArgs);
    }

    /**
     * Builds the database share string. The datafile copy tag is always the first entry, even when
     * it is null. The delete flags and delayed-delete times are added only with share options.
     */
    private String mapDbBkupShareArgs(AttributesDto attributesDto) {
        Map<String, String> dbBkupShareArgs = new LinkedHashMap<>();
        DatabaseBackupShareOptions databaseBackupShareOptions = attributesDto.getDatabaseBackupShareOptions();

        dbBkupShareArgs.put(AttributeNames.DbBackupShareArgs.DATAFILE_COPY_TAG.attributeName(), attributesDto.getDatafileCopyTag());

        if (databaseBackupShareOptions != null) {
            dbBkupShareArgs.put(AttributeNames.DbBackupShareArgs.DELETE_COPIES.attributeName(), converter.toIntString(databaseBackupShareOptions.getDeleteBackupCopies()));
            dbBkupShareArgs.put(AttributeNames.DbBackupShareArgs.DELETE_SETS.attributeName(), converter.toIntString(databaseBackupShareOptions.getDeleteBackupSets()));
            // Minutes are converted to seconds with int arithmetic, so 30 gives "1800". Values
            // above 35,791,394 minutes exceed the int range and wrap. A null value leaves its key
            // out.
            Integer minutes = databaseBackupShareOptions.getDeleteProtectedBackupCopiesMinutes();
            if (minutes != null)
                dbBkupShareArgs.put(AttributeNames.DbBackupShareArgs.DELETE_COPIES_AFTER_SECS.attributeName(), String.valueOf(minutes*60));
            minutes = databaseBackupShareOptions.getDeleteProtectedBackupSetsMinutes();
            if (minutes != null)
                dbBkupShareArgs.put(AttributeNames.DbBackupShareArgs.DELETE_SETS_AFTER_SECS.attributeName(), String.valueOf(minutes*60));
        }

        return converter.mapToDelimitedString(dbBkupShareArgs);
    }

    /**
     * Builds the archived-redo-log string from the five option values plus a derived
     * SPECIFY_MAX_LIMITS. A null options object gives an empty map.
     */
    private String mapOraBkupArchLogArgs(ArchivedRedoLogOptions archivedRedoLogOptions) {
        Map<String, String> oraBkupArchLogArgs = new LinkedHashMap<>();

        if (archivedRedoLogOptions != null) {
            oraBkupArchLogArgs.put(AttributeNames.OraBackupArchiveLogArgs.SIZE_BACKUP_SET.attributeName(), converter.toIntString(archivedRedoLogOptions.getBackupSetSize()));
            oraBkupArchLogArgs.put(AttributeNames.OraBackupArchiveLogArgs.DELETE_ARCH_LOGS_AFTER_COPIES.attributeName(), converter.toIntString(archivedRedoLogOptions.getDeleteAfterMakingCopies()));
            oraBkupArchLogArgs.put(AttributeNames.OraBackupArchiveLogArgs.NUM_FILES_PER_BACKUP_SET.attributeName(), converter.toIntString(archivedRedoLogOptions.getFilesPerBackupSet()));
            oraBkupArchLogArgs.put(AttributeNames.OraBackupArchiveLogArgs.NUM_STREAMS.attributeName(), converter.toIntString(archivedRedoLogOptions.getParallelStreams()));
            oraBkupArchLogArgs.put(AttributeNames.OraBackupArchiveLogArgs.INCLUDE_ARCH_LOGS.attributeName(), converter.toIntString(archivedRedoLogOptions.getInclude()));
            // Max limits count as specified when either the backup-set size or files-per-set is
            // non-null, even if it is zero. For example, size null and files 0 give 1, and both
            // null give 0.
            if(archivedRedoLogOptions.getBackupSetSize() == null && archivedRedoLogOptions.getFilesPerBackupSet() == null)
                oraBkupArchLogArgs.put(AttributeNames.OraBackupArchiveLogArgs.SPECIFY_MAX_LIMITS.attributeName(), String.valueOf(0));
            else
                oraBkupArchLogArgs.put(AttributeNames.OraBackupArchiveLogArgs.SPECIFY_MAX_LIMITS.attributeName(), String.valueOf(1));
       }

        return converter.mapToDelimitedString(oraBkupArchLogArgs);
    }
}
