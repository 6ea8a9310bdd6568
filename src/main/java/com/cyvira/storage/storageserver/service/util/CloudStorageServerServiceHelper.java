/*
 * Completes and reconciles cloud storage server settings. It fills a server's cloud attributes
 * from a provider description, turns those attributes into the string values of named
 * configuration properties, and copies fixed fields from an existing server into an update
 * request. Each public method reads a storage server DTO or its cloud attributes and writes
 * results back into those same objects, so callers see the effects through mutation or a returned
 * flag. The default-filling path runs a fixed chain of private setters, most of which fill only
 * what the caller left null. The update path rewrites only editable properties and reports whether
 * any of them changed.
 */
package com.cyvira.storage.storageserver.service.util;

import com.cyvira.cloud.dto.AliasDto;
import com.cyvira.cloud.dto.AuthDto;
import com.cyvira.cloud.dto.AuthUrlDto;
import com.cyvira.cloud.dto.AuthUrlsDto;
import com.cyvira.cloud.dto.CloudInstanceAliasListDto;
import com.cyvira.cloud.dto.CloudInstanceDto;
import com.cyvira.cloud.dto.CloudPlatformProviderDto;
import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.dto.LocationsDto;
import com.cyvira.cloud.dto.ServiceProviderDto;
import com.cyvira.cloud.dto.StorageClassConfigDto;
import com.cyvira.cloud.dto.StorageClassInfoDto;
import com.cyvira.cloud.instance.service.CloudInstanceService;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.utils.ApiType;
import com.cyvira.common.util.Utilities;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.storage.cloud.utils.CloudConstants;
import com.cyvira.storage.storageserver.dto.AuthenticationDetails;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.CloudCredentials;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.storageserver.dto.CurlDetails;
import com.cyvira.storage.storageserver.dto.LongTermRetentionDetails;
import com.cyvira.storage.storageserver.dto.OfflineTransferDetails;
import com.cyvira.storage.storageserver.dto.RegionDetails;
import com.cyvira.storage.storageserver.dto.SslDetails;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.dto.StsConfigProperty;
import com.cyvira.storage.storageserver.dto.Transition;
import com.cyvira.storage.storageserver.dto.UploadClass;
import com.cyvira.storage.storageserver.dto.UrlAccessStyle;
import com.cyvira.storage.storageserver.dto.UseSSLMode;
import com.cyvira.storage.storageserver.util.UrlHelper;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storage.util.SharedUtils;
import com.cyvira.storageclient.exception.InvalidRequestException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds no state of its own except the injected instance service. The methods shown work on the
 * objects passed in, or build the value they return.
 */
@Component
public class CloudStorageServerServiceHelper {
    /**
     * Used only when deriving the credential auth type for an update, to look up the cloud store
     * recorded under the storage server's name.
     */
    @Autowired
    private CloudInstanceService cloudInstanceService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudStorageServerServiceHelper.class);
    public static final String ID_SEPARATOR = ":";

    /**
     * Sets default values for cloud instances
     *
     * @param cloudAttrib       Cloud specific attributes
     * @param cloudPlatform     Cloud platform configuration system
     * @param version           Version of the storage for which configuration needs to be done
     * @param mapErrors         Local mapping of errors
     * @return                  true if the cloud provider was not found, false otherwise
     * @throws InvalidStorageParameterException if the storage class or swift auth location is not supported
     *
     */
    public boolean setDefaultsFromCloudProvider(CloudAttributes cloudAttrib,
            CloudPlatformProviderDto cloudPlatform, float version, LocalizableMessageErrorMap mapErrors)
            throws InvalidStorageParameterException {
        LOGGER.debug("Entering setDefaultsFromCloudProvider");

        // Only the first service provider in the platform is considered, and its identifier must
        // equal the requested provider id, ignoring case. A null platform, an empty provider list
        // or a mismatch records the error under "providerId" and returns true before cloudAttrib
        // is changed. A null provider id also lands here, because equalsIgnoreCase(null) is false.
        // For example, identifier "amazon" with provider id "AMAZON" passes. From here on the
        // provider id is known to be non-null.
        if (null == cloudPlatform || cloudPlatform.getServiceProvider().isEmpty()
                || cloudPlatform.getServiceProvider().get(0).getIdentifier()
                        .equalsIgnoreCase(cloudAttrib.getProviderId()) == false) {
            mapErrors.put("providerId", new LocalizableMessage("storage.error.storageserver.CloudProviderNotFound"));
            return true;
        }
        // Every later setter reads its defaults from this single provider entry.
        ServiceProviderDto cloudProviderDto = cloudPlatform.getServiceProvider().get(0);

        cloudAttrib.setProviderName(cloudProviderDto.getName());
        cloudAttrib.setProviderPrefix(cloudProviderDto.getPropertyPrefix());
        cloudAttrib.setProviderApiType(cloudPlatform.getApiType());
        // Boolean.valueOf yields true only for the text "true" in any case. A null or any other
        // provider value therefore turns custom instances off.
        cloudAttrib.setIsCustomInstanceSupported(Boolean.valueOf(cloudProviderDto.getCustomInstance()));

        // Must come after the line above, because it overwrites whatever the provider allowed.
        if ("GLACIER_VAULT".equalsIgnoreCase(cloudAttrib.getStorageClass())) {
            cloudAttrib.setIsCustomInstanceSupported(false);
        }

        // The S3 auth API version is copied only for S3 providers. setUrlProtocolV4 reads it later
        // to decide whether region details may supply the endpoint, so this step has to run before
        // that call.
        if (cloudAttrib.getProviderApiType().equalsIgnoreCase(ApiType.S3.name())) {
            cloudAttrib.setS3AuthApiVersion(cloudProviderDto.getAuthenticationAPIVersion());
        }

        // The caller's own values take precedence, since these setters mostly fill fields that are
        // still null. Non-numeric provider defaults make the parse calls inside them throw
        // NumberFormatException.
        setGenericFields(cloudAttrib, cloudProviderDto);
        setCurlDetails(cloudAttrib, cloudProviderDto);
        setSSLDetails(cloudAttrib, cloudProviderDto);
        setHostUrlStyle(cloudAttrib, cloudProviderDto);

        //API versions up to 3.0 also fill in missing region ids; newer ones need an S3 auth API version
        //before taking the endpoint from the region details
        if (version <= Float.parseFloat("3.0")) {
            // Version 3.0 itself takes this branch, because "3.0" parses to exactly 3.0f. A
            // version of 3.1 goes to setUrlProtocolV4.
            setUrlProtocol(cloudAttrib);
        } else {
            setUrlProtocolV4(cloudAttrib);
        }
        setBufferDetails(cloudAttrib, cloudProviderDto);
        // Runs before the retention step, so a storage class filled in here from the provider
        // default (for example LIFECYCLE) still receives retention details.
        setDefaultSelectedStorage(cloudAttrib, cloudProviderDto);
        // Can throw InvalidStorageParameterException. The earlier steps have already written into
        // cloudAttrib by then, so on a throw the caller holds partly filled attributes.
        setLongTermRetentionDetails(cloudAttrib, cloudProviderDto, version);

        if ((cloudAttrib.getProviderApiType().equalsIgnoreCase(ApiType.SWIFT.toString()))
                && cloudProviderDto.getLocations() != null
                && !cloudProviderDto.getLocations().isEmpty()) {
            // Resolves the authentication URL for the credentials' identity. It throws when no
            // location or URL matches.
            setSwiftAuthLocations(cloudAttrib, cloudProviderDto);
        }

        LOGGER.debug("Exiting setDefaultsFromCloudProvider");
        // False signals success. True is returned only by the provider-not-found path above.
        return false;
    }

    /**
     * Returns the warming retention period from the "RETRIEVAL_RETENTION_PERIOD" storage class config,
     * the default value if it cannot be parsed, or null if it is absent.
     *
     * @param storageClassConfigList       storage class config list
     *
     */

    public Integer setWarmingRetentionPeriodforCloudLSU(List<StorageClassConfigDto> storageClassConfigList) {
        String retentionValue = null;
        for (StorageClassConfigDto stsClassConfigInfo : storageClassConfigList) {

            // The first entry whose display name matches, ignoring case, decides the result, and
            // later duplicates are never read. Text such as "7" returns 7. Non-numeric text, or a
            // null value, makes Integer.parseInt throw NumberFormatException, and the Azure
            // archive default constant is returned instead. When there is no matching entry the
            // result is null, and an empty list also gives null.
            if ("RETRIEVAL_RETENTION_PERIOD".equalsIgnoreCase(stsClassConfigInfo.getDisplayName())) {
                retentionValue = stsClassConfigInfo.getValue();
                try {
                    return Integer.parseInt(retentionValue);
                } catch (NumberFormatException ex) {
                    LOGGER.error("Failed to parse postRehydrateRetentionPeriod value:", ex);
                    return CloudConstants.AZURE_ARCHIVE_DEFAULT_RETENTION_PERIOD;
                }

            }
        }
        return null;

    }

    private void setDefaultSelectedStorage(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto) {
        // Azure and Azure Government keep their provider default in the storage tier and return
        // early, so their storage class is never defaulted here. Every other provider defaults its
        // storage class. For example, provider id "AzureGov" with an empty tier takes the
        // provider's selected storage value as its tier, or null if the provider has none.
        if ((cloudAttrib.getProviderId().equalsIgnoreCase("azure")
                || cloudAttrib.getProviderId().equalsIgnoreCase("azuregov"))
                && (cloudAttrib.getStorageTier() == null
                || cloudAttrib.getStorageTier().isEmpty())) {
            String defaultStorageTier = null;
            if (cloudProviderDto.getSelectedStorage() != null) {
                defaultStorageTier = cloudProviderDto.getSelectedStorage().getValue();
            }
            cloudAttrib.setStorageTier(defaultStorageTier);
            return;
        }
        // Treats an empty string the same as null. If the provider has no selected storage, the
        // class remains null.
        if (cloudAttrib.getStorageClass() == null || cloudAttrib.getStorageClass().isEmpty()) {
            String defaultStorageClass = null;
            if (cloudProviderDto.getSelectedStorage() != null) {
                defaultStorageClass = cloudProviderDto.getSelectedStorage().getValue();
            }
            cloudAttrib.setStorageClass(defaultStorageClass);
        }

    }

    /**
     * Sets storage class args from properties and other spefici storage class args
     *
     * @param stsDto        Cloud specific attributes
     *
     */

    public void setStoragePropertiesFromDto(StorageServerDto stsDto) {
        // May be null. In that case only the server-side encryption property can change in the
        // loop below.
        LongTermRetentionDetails ltrDetail = stsDto.getCloudAttributes().getLongTermRetentionDetails();
        for (StsConfigProperty prop: stsDto.getListStsConfigProp()) {
            // The encryption property is matched by its full name, ignoring case. A null
            // encryption flag leaves its current value untouched.
            if (prop.getName().equalsIgnoreCase("HTTP:x-amz-server-side-encryption")
                    && stsDto.getCloudAttributes().getServerSideEncryptionEnabled() != null) {
                if (stsDto.getCloudAttributes().getServerSideEncryptionEnabled()) {
                    prop.setValue("AES256");
                } else {
                    prop.setValue("NONE");
                }
            }
            // The retention properties are matched by name suffix, so a name with any prefix
            // qualifies. The else-if chain means each property takes at most one of these
            // branches.
            if (prop.getName().endsWith("RETRIEVAL_RETENTION_PERIOD") && ltrDetail != null) {
                prop.setValue(ltrDetail.getRetrievalRetentionDays().toString());
            } else if (prop.getName().endsWith("UPLOAD_CLASS") && ltrDetail != null) {
                prop.setValue(ltrDetail.getUploadClass().toString());
            } else if (prop.getName().endsWith("TRANSITION_TO_STANDARD_IA_AFTER") && ltrDetail != null) {
                // An absent transition, or one that is not required, writes "NONE". For example, a
                // required transition with 30 days writes "30".
                if (ltrDetail.getTransitionToStandardIA() != null
                        && ltrDetail.getTransitionToStandardIA().getTransitionRequired()) {
                    prop.setValue(ltrDetail.getTransitionToStandardIA().getAfterDays().toString());
                } else {
                    prop.setValue("NONE");
                }
            } else if (prop.getName().endsWith("TRANSITION_TO_GLACIER_AFTER") && ltrDetail != null) {
                if (ltrDetail.getTransitionToGlacier() != null
                        && ltrDetail.getTransitionToGlacier().getTransitionRequired()) {
                    prop.setValue(ltrDetail.getTransitionToGlacier().getAfterDays().toString());
                } else {
                    prop.setValue("NONE");
                }
            }
        }

    }

    /**
     * sets cloud storage properties for cloud catalyst.
     * @param stsDto Cloud specific attributes
     */
    public void setCloudCatalystPropertiesFromDto(StorageServerDto stsDto) {

        // Does nothing for categories other than Cloud Catalyst. Otherwise the encryption flag
        // picks which fixed set of values is written.
        if (!stsDto.getStorageCategory().isCloudCatalyst()) {
            return;
        }
        if (stsDto.isEncryptionEnabled()) {
            setCloudCatalystMsdpWithKMSProperties(stsDto);
        } else {
            setCloudCatalystMsdpWithoutKMSProperties(stsDto);
        }
    }

    /**
     * Only properties prefixed "MSDPCLD:" are touched. Encryption and the KMS flags are written as
     * "0", and the KMS names as empty strings. The file system name is always "ESFS1", and the
     * cache directory comes from the Cloud Catalyst attributes.
     */
    private void setCloudCatalystMsdpWithoutKMSProperties(StorageServerDto stsDto) {
        for (StsConfigProperty prop: stsDto.getListStsConfigProp()) {
            if (prop.getName().startsWith("MSDPCLD:")) {
                if (prop.getName().endsWith("FS_NAME")) {
                    prop.setValue("ESFS1");
                } else if (prop.getName().endsWith("CACHE_DIR")) {
                    prop.setValue(stsDto.getCloudCatalystAttributes().getLocalCacheDirectory());
                } else if (prop.getName().endsWith("encryption")) {
                    prop.setValue("0");
                } else if (prop.getName().endsWith("kmsenabled")) {
                    prop.setValue("0");
                } else if (prop.getName().endsWith("kmsservertype")) {
                    prop.setValue("0");
                } else if (prop.getName().endsWith("kmsservername")) {
                    prop.setValue("");
                } else if (prop.getName().endsWith("keygroupname")) {
                    prop.setValue("");
                } else if (prop.getName().endsWith("keyname")) {
                    prop.setValue("");
                }
            }
        }
    }

    private void setCloudCatalystMsdpWithKMSProperties(StorageServerDto stsDto) {

        String keyGroupName = null;
        String keyName = null;
        String kmsServerName = null;

        //Older API versions build the key group name from the server name and the key name
        if (stsDto.getStorageApiVersion() < Float.parseFloat("4.0") && stsDto.getKmsAttributes() != null) {
            keyName = stsDto.getKmsAttributes().getKeyName();
            // For example, server name " sts1 " with key "k1" gives group name "sts1:k1".
            keyGroupName =  stsDto.getName().trim() + ":" + keyName;
            kmsServerName = stsDto.getKmsAttributes().getKmsServerName();
        } else if (stsDto.getStorageApiVersion() >= Float.parseFloat("4.0") && stsDto.getKmsKeyGroupName() != null) {
            keyGroupName = stsDto.getKmsKeyGroupName();
            keyName = getKeyName(keyGroupName);
            kmsServerName = Utilities.getLocalServerFqdn();
        }

        // Same suffixes as the non-KMS writer, but encryption and KMS are enabled ("1") and the
        // KMS names come from the values chosen above.
        for (StsConfigProperty prop: stsDto.getListStsConfigProp()) {
            if (prop.getName().startsWith("MSDPCLD:")) {
                if (prop.getName().endsWith("FS_NAME")) {
                    prop.setValue("ESFS1");
                } else if (prop.getName().endsWith("CACHE_DIR")) {
                    prop.setValue(stsDto.getCloudCatalystAttributes().getLocalCacheDirectory());
                } else if (prop.getName().endsWith("encryption")) {
                    prop.setValue("1");
                } else if (prop.getName().endsWith("kmsenabled")) {
                    prop.setValue("1");
                } else if (prop.getName().endsWith("kmsservertype")) {
                    prop.setValue("0");
                } else if (prop.getName().endsWith("kmsservername")) {
                    prop.setValue(kmsServerName);
                } else if (prop.getName().endsWith("keygroupname")) {
                    prop.setValue(keyGroupName);
                } else if (prop.getName().endsWith("keyname")) {
                    prop.setValue(keyName);
                }
            }

            //Sets the KMS server of the CRYPT properties
            if (prop.getName().startsWith("CRYPT") && prop.getName().endsWith("KMS_SERVER")) {
                prop.setValue(kmsServerName);
            }

        }
    }

    /**
     * Returns the text after the first colon, so "grp:a:b" gives "a:b". A null group name or one
     * without a colon gives "".
     */
    private String getKeyName(String keyGroupName) {
        LOGGER.debug("getKeyName from:" + keyGroupName);
        String keyName = "";
        if (keyGroupName != null) {
            int index = keyGroupName.indexOf(":");
            if (index != -1) {
                keyName = keyGroupName.substring(index + ":".length());
            }
        }
        return keyName;
    }

    private void setLongTermRetentionDetails(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto,
            float version) throws InvalidStorageParameterException {

        // Only LIFECYCLE and GLACIER storage classes carry retention details. Every other class,
        // including null, returns unchanged.
        if (!"LIFECYCLE".equalsIgnoreCase(cloudAttrib.getStorageClass())
                && !"GLACIER".equalsIgnoreCase(cloudAttrib.getStorageClass())) {
            return;
        }

        if (cloudAttrib.getLongTermRetentionDetails() == null) {
            // With no details supplied, they are built from the provider. Above version 3.0 the
            // provider must also have a storage class info list, otherwise the class is rejected.
            if (version <= Float.parseFloat("3.0")) {
                cloudAttrib.setLongTermRetentionDetails(new LongTermRetentionDetails(cloudProviderDto));
            } else {
                if (cloudProviderDto.getStorageClassInfoList() == null) {
                    throw new InvalidStorageParameterException(7401,
                            "storage.error.storageserver.StorageClassNotSupported");
                }

                cloudAttrib.setLongTermRetentionDetails(new LongTermRetentionDetails(cloudProviderDto));
            }

        } else {

            // With details supplied, the storage class must appear among the provider's storage
            // class keys, compared ignoring case. If the provider lists none, the supplied details
            // are kept without this check.
            if (cloudProviderDto.getStorageClassInfoList() != null
                    && cloudProviderDto.getStorageClassInfoList().getStorageClassInfo() != null) {
                List<StorageClassInfoDto> storageClassInfoDto =
                        cloudProviderDto.getStorageClassInfoList().getStorageClassInfo();

                boolean storageClassFound = false;
                for (StorageClassInfoDto stsClassInfo : storageClassInfoDto) {
                    if (!stsClassInfo.getKey().equalsIgnoreCase(cloudAttrib.getStorageClass())) {
                        continue;
                    }

                    if ("LIFECYCLE".equalsIgnoreCase(cloudAttrib.getStorageClass())) {
                        // Fills any LIFECYCLE defaults the caller left out, directly into the
                        // attached details object.
                        setLongTermRetentionDetailsLifecycle(stsClassInfo, cloudAttrib.getLongTermRetentionDetails());
                    } else if ("GLACIER".equalsIgnoreCase(cloudAttrib.getStorageClass())) {
                        cloudAttrib.setLongTermRetentionDetails(cloudAttrib.getLongTermRetentionDetails());
                    }

                    storageClassFound = true;
                    break;
                }

                // Thrown when the provider lists storage classes but none has a key matching the
                // requested class.
                if (!storageClassFound) {
                    throw new InvalidStorageParameterException(7401,
                            "storage.error.storageserver.StorageClassNotSupported");
                }
            }
        }
    }

    /**
     * Fills only null fields, using the provider's storage class config keyed by display name. For
     * example, a null retention with a config entry RETRIEVAL_RETENTION_PERIOD="30" becomes 30. A
     * missing entry fails: Integer.parseInt(null) throws NumberFormatException and
     * UploadClass.valueOf(null) throws NullPointerException.
     */
    private void setLongTermRetentionDetailsLifecycle(StorageClassInfoDto stsClassInfo,
            LongTermRetentionDetails longTermRetentionDetails) {
        Map<String, String> defaultStorageClassValues = null;
        if (longTermRetentionDetails.getRetrievalRetentionDays() == null) {
            if (defaultStorageClassValues == null) {
                defaultStorageClassValues = getValuesOfStorageClassProp(stsClassInfo);
            }

            longTermRetentionDetails.setRetrievalRetentionDays(
                    Integer.parseInt(defaultStorageClassValues.get("RETRIEVAL_RETENTION_PERIOD")));
        }

        if (longTermRetentionDetails.getUploadClass() == null) {
            defaultStorageClassValues = getValuesOfStorageClassProp(stsClassInfo);
            longTermRetentionDetails
                    .setUploadClass(UploadClass.valueOf(defaultStorageClassValues.get("UPLOAD_CLASS")));
        }

        // After the step above the upload class is non-null, because valueOf either returns a
        // constant or throws. The transition handling below therefore always runs on that path.
        if (longTermRetentionDetails.getUploadClass() != null) {
            if (longTermRetentionDetails.getTransitionToGlacier() != null) {
                Transition transitionToGlacier = longTermRetentionDetails.getTransitionToGlacier();
                // Fills the default days only for a transition that is required but has no day
                // count. A transition that is absent entirely is replaced with a new empty
                // Transition.
                if (transitionToGlacier.getTransitionRequired() && transitionToGlacier.getAfterDays() == null) {
                    if (defaultStorageClassValues == null) {
                        defaultStorageClassValues = getValuesOfStorageClassProp(stsClassInfo);
                    }

                    transitionToGlacier
                            .setAfterDays(Integer.parseInt(defaultStorageClassValues.get("TRANSITION_TO_GLACIER_AFTER")));
                }
            } else {
                longTermRetentionDetails.setTransitionToGlacier(new Transition());
            }

            if (longTermRetentionDetails.getTransitionToStandardIA() != null) {
                Transition transitionToStandardIA = longTermRetentionDetails.getTransitionToStandardIA();
                if (transitionToStandardIA.getTransitionRequired() && transitionToStandardIA.getAfterDays() == null) {
                    if (defaultStorageClassValues == null) {
                        defaultStorageClassValues = getValuesOfStorageClassProp(stsClassInfo);
                    }

                    transitionToStandardIA.setAfterDays(
                            Integer.parseInt(defaultStorageClassValues.get("TRANSITION_TO_STANDARD_IA_AFTER")));
                }
            } else {
                longTermRetentionDetails.setTransitionToStandardIA(new Transition());
            }
        }
    }

    /**
     * Builds a map from display name to value. A null config list yields an empty map, and a
     * duplicate display name keeps the last value, because HashMap.put overwrites.
     */
    private Map<String, String> getValuesOfStorageClassProp(StorageClassInfoDto stsClassInfo) {
        List<StorageClassConfigDto> storageClassConfigList = stsClassInfo.getStorageClassConfigList();
        Map<String, String> defaultStorageClassValues = new HashMap<>();
        if (storageClassConfigList == null) {
            return defaultStorageClassValues;
        }

        for (StorageClassConfigDto stsClassConfigInfo : storageClassConfigList) {
            defaultStorageClassValues.put(stsClassConfigInfo.getDisplayName(), stsClassConfigInfo.getValue());
        }
        return defaultStorageClassValues;
    }

    private void setGenericFields(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto) {
        // Compression defaults to off when the caller did not state it.
        if (cloudAttrib.getCompressionEnabled() == null) {
            cloudAttrib.setCompressionEnabled(false);
        }
    }

    /**
     * Provider defaults are parsed as longs. The object size is the provider's default chunk size
     * converted by the shared helper, and it is set only if the caller gave none.
     */
    private void setBufferDetails(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto) {
        if (cloudAttrib.getReadBufferSizeBytes() == null) {
            cloudAttrib.setReadBufferSizeBytes(Long.parseLong(cloudProviderDto.getReadBufferSizeDefault()));
        }
        if (cloudAttrib.getWriteBufferSizeBytes() == null) {
            cloudAttrib.setWriteBufferSizeBytes(Long.parseLong(cloudProviderDto.getWriteBufferSizeDefault()));
        }
        if (cloudAttrib.getObjectSizeMegabytes() == null) {
            cloudAttrib.setObjectSizeMegabytes(SharedUtils.convertBytesToUnits(
                    Long.parseLong(cloudProviderDto.getDefaultChunkSize()), 2));
        }

    }

    /**
     * Precedence: an explicit endpoint only gets a protocol prefixed when it lacks one. Otherwise
     * the first S3 region's service host becomes the endpoint, with the same prefixing. Otherwise
     * the public instance is flagged.
     */
    private void setUrlProtocol(CloudAttributes cloudAttrib) {
        if (cloudAttrib.getServiceEndpoint() != null) {
            if (!UrlHelper.isProtocolPresent(cloudAttrib.getServiceEndpoint())) {
                cloudAttrib.setServiceEndpoint(UrlHelper.appendProtocolToUrl(cloudAttrib.getServiceEndpoint()));
            }

        } else if (cloudAttrib.getS3RegionDetails() != null) {
            // Null region ids in every region are replaced by "", so later readers see a string.
            // The version 4 path does not do this.
            for (RegionDetails region : cloudAttrib.getS3RegionDetails()) {
                if (region.getRegionId() == null) {
                    region.setRegionId("");
                }
            }

            String regionServiceUrl = cloudAttrib.getS3RegionDetails().get(0).getServiceHost();
            if (!UrlHelper.isProtocolPresent(regionServiceUrl)) {
                regionServiceUrl = UrlHelper.appendProtocolToUrl(regionServiceUrl);
            }

            cloudAttrib.setServiceEndpoint(regionServiceUrl);
        } else {
            cloudAttrib.setUsePublicInstance(true);
            LOGGER.info("Default Instance is to be used");
        }
    }

    private void setUrlProtocolV4(CloudAttributes cloudAttrib) {
        if (cloudAttrib.getServiceEndpoint() != null) {

            if (!UrlHelper.isProtocolPresent(cloudAttrib.getServiceEndpoint())) {
                cloudAttrib.setServiceEndpoint(UrlHelper.appendProtocolToUrl(cloudAttrib.getServiceEndpoint()));
            }
        } else if (cloudAttrib.getS3RegionDetails() != null && !cloudAttrib.getS3AuthApiVersion().isEmpty()) {
            String regionServiceUrl = cloudAttrib.getS3RegionDetails().get(0).getServiceHost();
            if (!UrlHelper.isProtocolPresent(regionServiceUrl)) {
                regionServiceUrl = UrlHelper.appendProtocolToUrl(regionServiceUrl);
            }

            cloudAttrib.setServiceEndpoint(regionServiceUrl);
        } else {
            cloudAttrib.setUsePublicInstance(true);
            LOGGER.info("Default Instance is to be used");
        }
    }

    private void setHostUrlStyle(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto) {
        if (cloudAttrib.getUrlAccessStyle() == null) {
            if (cloudProviderDto.getUrlStyleDefault() != null) {
                String urlStyle = cloudProviderDto.getUrlStyleDefault().getValue();

                // Provider value "2" selects path style and "1" selects virtual style. Any other
                // value leaves the style null.
                if (urlStyle.compareTo("2") == 0) {
                    cloudAttrib.setUrlAccessStyle(UrlAccessStyle.PATH_STYLE);
                }
                if (urlStyle.compareTo("1") == 0) {
                    cloudAttrib.setUrlAccessStyle(UrlAccessStyle.VIRTUAL_STYLE);
                }

            } else {
                // No provider default, fall back to path style
                cloudAttrib.setUrlAccessStyle(UrlAccessStyle.PATH_STYLE);
            }
        }
    }

    private void setSSLDetails(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto) {
        if (cloudAttrib.getSslDetails() == null) {
            // With no SSL details supplied, they are built entirely from the provider.
            cloudAttrib.setSslDetails(new SslDetails(cloudProviderDto));
        } else {
            SslDetails sslDetails = cloudAttrib.getSslDetails();
            if (sslDetails.getUseSSLMode() == null) {
                String ssl = cloudProviderDto.getUseSSLDefault();
                // The provider default is an index into the declaration order of UseSSLMode, so
                // "0" picks the first constant. A value outside the range throws
                // ArrayIndexOutOfBoundsException, and non-numeric text throws
                // NumberFormatException.
                sslDetails.setUseSSLMode(UseSSLMode.values()[Integer.parseInt(ssl)]);
            }

            if (sslDetails.isCheckCertificateRevocation() == null) {
                sslDetails.setCheckCertificateRevocation(
                        SharedUtils.numericStringToBoolean(cloudProviderDto.getUseCRLDefault()));
            }
        }
    }

    private void setCurlDetails(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto) {

        if (cloudAttrib.getCurlDetails() == null) {
            // With no curl details supplied, they are built entirely from the provider. Otherwise
            // only their null fields are filled, as below.
            cloudAttrib.setCurlDetails(new CurlDetails(cloudProviderDto));
        } else {
            CurlDetails details = cloudAttrib.getCurlDetails();
            if (details.isCurlLoggingEnabled() == null) {
                // BooleanUtils.toBoolean returns false for null or any unrecognised text.
                details.setCurlLoggingEnabled(BooleanUtils.toBoolean(cloudProviderDto.getLogCurlDefault()));
            }
            if (details.getCurlTimeOutSeconds() == null) {
                details.setCurlTimeOutSeconds(Integer.parseInt(cloudProviderDto.getCurlTimeoutDefault()));
            }
            if (details.getCurlConnectionTimeOutSeconds() == null) {
                details.setCurlConnectionTimeOutSeconds(Integer.parseInt(cloudProviderDto.getCurlConnectTimeoutDefault()));
            }
        }
    }

    private void setSwiftAuthLocations(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto)
            throws InvalidStorageParameterException {
        String locationName = null;
        // The authentication location id comes from the identity's auth details. Without one, no
        // location can be matched and the method throws.
        if (cloudAttrib.getCloudCredentials().getAuthDetailForIdentity() != null) {
            locationName = cloudAttrib.getCloudCredentials().getAuthDetailForIdentity().getAuthenticationLocationId();
        }

        if (locationName == null) {
            throw new InvalidStorageParameterException(7401,
                    "storage.error.storageserver.CloudSwiftAuthLocationNotFound");
        }

        // Only the first locations block is searched. Names are matched ignoring case, and the
        // first match wins.
        LocationsDto allLocations = cloudProviderDto.getLocations().get(0);
        for (AuthUrlsDto location : allLocations.getAuthurls()) {
            if (location.getLocationName().compareToIgnoreCase(locationName) == 0) {
                setAuthServiceUrl(cloudAttrib, location);
                return;
            }
        }

        throw new InvalidStorageParameterException(7401,
                "storage.error.storageserver.CloudSwiftAuthLocationNotFound");
    }

    private void setAuthServiceUrl(CloudAttributes cloudAttrib, AuthUrlsDto location)
            throws InvalidStorageParameterException {
        for (AuthUrlDto locationurl : location.getAuthurl()) {
            AuthenticationDetails authDetails = cloudAttrib.getCloudCredentials().getAuthDetailForIdentity();
            // The URL's auth version must equal the credentials' auth type name exactly, case
            // included. For example, "IDENTITY_V3" matches IDENTITY_V3. If nothing matches, or the
            // identity has no auth details, the method throws.
            if (locationurl.getAuthVersion().compareTo(cloudAttrib.getCloudCredentials().getAuthType().name()) == 0
                    && authDetails != null) {
                authDetails.setAuthenticationUrl(locationurl.getUrl());
                return;
            }
        }

        throw new InvalidStorageParameterException(7401,
                "storage.error.storageserver.CloudSwiftAuthLocationNotFound");
    }

    /**
     * Gets cloud user name and password
     *
     * @param updatedStsDto        Storage server DTO
     *      
     * @param sUserId              String buffer based user name
     * @param sPassword            String buffer based password
     *
     */     
    public void getUserIdPassword(StorageServerDto updatedStsDto, StringBuilder sUserId, StringBuilder sPassword) {
        // Appends to the caller's builders and never clears them, so callers must pass empty
        // builders to get clean values. Categories that are neither cloud nor Cloud Catalyst leave
        // both builders untouched.
        CloudAttributes cloudAttributes = updatedStsDto.getCloudAttributes();

        if(!updatedStsDto.getStorageCategory().isCloud() && !updatedStsDto.getStorageCategory().isCloudCatalyst())
            return;
        CloudCredentials creds=cloudAttributes.getCloudCredentials();
        // Each auth type reads its user id and password from its own credential section, and only
        // that section needs to be populated.
        switch (creds.getAuthType()) {
        case ACCESS_KEY:  
            sUserId.append(creds.getAccessKeyDetails().getCloudUserName());
            sPassword.append(creds.getAccessKeyDetails().getCloudPassword());
            break;
        case IDENTITY_NONE:
            sUserId.append(creds.getNoneIdentity().getUserCredentialsDetails().getIdentityUserName());
            sPassword.append(creds.getNoneIdentity().getUserCredentialsDetails().getIdentityPassword());
            break;
        case IDENTITY_V2:
            sUserId.append(creds.getV2Identity().getUserCredentialsDetails().getIdentityUserName());
            sPassword.append(creds.getV2Identity().getUserCredentialsDetails().getIdentityPassword());
            break;
        case IDENTITY_V3:           
            getV3Creds(sUserId, sPassword, creds);
            break;
        case CREDENTIAL_ROLE:
        case CREDENTIAL_BROKER:
            // These two types read nothing from the credentials; the fixed literal text below is
            // appended instead.
            sUserId.append("dummyUserId");
            sPassword.append("dummyUserPasswd");
            break;
        default:
            sUserId.append("");
            sPassword.append("");
        }       

    }


    private void getV3Creds(StringBuilder sUserId, StringBuilder sPassword, CloudCredentials creds) {
        // A V3 user id takes precedence over a user name. If both are null nothing is added to the
        // user id, but the password is still appended.
        if (creds.getV3Identity().getUserDetails().getV3UserId() != null) {
            sUserId.append(creds.getV3Identity().getUserDetails().getV3UserId());
        } else if (creds.getV3Identity().getUserDetails().getV3UserName() != null) {
            sUserId.append(creds.getV3Identity().getUserDetails().getV3UserName());
        }            
        sPassword.append(creds.getV3Identity().getUserDetails().getV3Password());
    }

    /**
     * Fill basic properties from storage server DTO used during creation
     *
     * @param updatedStsDto        Updated storage server DTO
     * @param existingStsDto      Existing storage server DTO used during creation
     *
     */
    public void setBasicPropertiesForUpdate(StorageServerDto updatedStsDto, StorageServerDto existingStsDto) {
        // The primary media server cannot change. A null name in the update counts as no change,
        // and the names are compared ignoring case, so "Media1" versus "media1" passes.
        if (updatedStsDto.getMediaServerDetails().getName() != null
                && !updatedStsDto.getMediaServerDetails().getName()
                    .equalsIgnoreCase(existingStsDto.getMediaServerDetails().getName())) {
            LOGGER.error("Primary media server cannot be updated.");
            throw new InvalidRequestException(7403,
                    "storage.error.storageserver.CannotUpdatePrimaryMediaForSts");
        }

        // Set name and primary media server name
        if (existingStsDto.getName() != null) {
            // The name and media server are copied as a pair, so the update always refers to the
            // existing primary media server.
            updatedStsDto.setName(existingStsDto.getName());
            // set the media server
            updatedStsDto.setMediaServerDetails(existingStsDto.getMediaServerDetails());
        }
        // Set storage type
        updatedStsDto.setStorageType(existingStsDto.getStorageType());
        // Set server type
        if (existingStsDto.getsType() != null) {
            updatedStsDto.setsType(existingStsDto.getsType());
        }
        // Set storage server
        if (existingStsDto.getStorageServerId() != null) {
            updatedStsDto.setStorageServerId(existingStsDto.getStorageServerId());
        }
        // Creates empty attributes and credentials, so the copies below and later auth-type
        // handling have an object to write into. The existing DTO's cloud attributes are assumed
        // non-null.
        if (updatedStsDto.getCloudAttributes() == null) {
            updatedStsDto.setCloudAttributes(new CloudAttributes());
            updatedStsDto.getCloudAttributes().setCloudCredentials(new CloudCredentials());
        }
        // Set provider id
        if (existingStsDto.getCloudAttributes().getProviderId() != null) {
            updatedStsDto.getCloudAttributes().setProviderId(existingStsDto.getCloudAttributes().getProviderId());

        }
        // Set storage class
        if (existingStsDto.getCloudAttributes().getStorageClass() != null) {
            updatedStsDto.getCloudAttributes().setStorageClass(existingStsDto.getCloudAttributes().getStorageClass());
        }

        // set compression enabled
        if (existingStsDto.getCloudAttributes().getCompressionEnabled() != null) {
            updatedStsDto.getCloudAttributes()
                    .setCompressionEnabled(existingStsDto.getCloudAttributes().getCompressionEnabled());
        }

        // Encryption can be carried forward but never cleared here. An existing true forces true,
        // while an existing false leaves the update's own value.
        if (existingStsDto.isEncryptionEnabled()) {
            updatedStsDto.setEncryptionEnabled(existingStsDto.isEncryptionEnabled());
        }

        // The existing auth type is used only when the update does not name one.
        if (existingStsDto.getCloudAttributes().getCloudCredentials().getAuthType() != null
                && updatedStsDto.getCloudAttributes().getCloudCredentials().getAuthType() == null) {
            updatedStsDto.getCloudAttributes().getCloudCredentials()
                    .setAuthType(existingStsDto.getCloudAttributes().getCloudCredentials().getAuthType());
        }

    }

    /**
     * Fill storage configuration properties for an existing storage server
     *
     * @param updatedStsDto        Update DTO
     * @return                     Flag boolean, if true update config properties else don't.
     *
     */
    public Boolean fillStoragePropertiesFromDtoForUpdate(StorageServerDto updatedStsDto) {
        // Each group's result is ORed into this flag, so one changed property from any group makes
        // the method return true. Only properties marked editable are written. For example, with
        // no retention details but an editable CURL_TIMEOUT and a timeout of 60, the result is
        // true.
        Boolean isUpdateStsPropsNeeded = false;
        LongTermRetentionDetails ltrDetail = updatedStsDto.getCloudAttributes().getLongTermRetentionDetails();
        if (ltrDetail != null) {
            isUpdateStsPropsNeeded = setLongTermRetentialDetailsForUpdate(updatedStsDto, ltrDetail);
        }

        if (updatedStsDto.getCloudAttributes().getCurlDetails() != null) {
            isUpdateStsPropsNeeded |= setCurlDetailsForUpdate(updatedStsDto);
        }
        if (updatedStsDto.getCloudAttributes().getSslDetails() != null) {
            isUpdateStsPropsNeeded |= setSslDetailsForUpdate(updatedStsDto);
        }

        for (StsConfigProperty prop: updatedStsDto.getListStsConfigProp()) {
            if (prop.getName().equalsIgnoreCase("HTTP:x-amz-server-side-encryption")
                    && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getServerSideEncryptionEnabled() != null) {
                // The helper's result is ignored, because the flag is set directly on the next
                // line.
                setServerSideEncryptionForUpdate(updatedStsDto, prop);
                isUpdateStsPropsNeeded = true;
            }

            // Buffer sizes are written as plain byte counts, so 1048576 becomes "1048576".
            // WRITE_BUFFER_SIZE does not end with READ_BUFFER_SIZE, so the two checks never match
            // the same property.
            if (prop.getName().endsWith("READ_BUFFER_SIZE") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getReadBufferSizeBytes() != null) {
                prop.setValue(updatedStsDto.getCloudAttributes().getReadBufferSizeBytes().toString());
                isUpdateStsPropsNeeded = true;
            }
            if (prop.getName().endsWith("WRITE_BUFFER_SIZE") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getWriteBufferSizeBytes() != null) {
                prop.setValue(updatedStsDto.getCloudAttributes().getWriteBufferSizeBytes().toString());
                isUpdateStsPropsNeeded = true;
            }
        }

        // Runs after the per-property loop, with its own pass over the same property list.
        if (updatedStsDto.getCloudAttributes().getOfflineTransferDetails() != null) {
            isUpdateStsPropsNeeded |= setOfflineTransferDetailsForUpdate(updatedStsDto);
        }

        return isUpdateStsPropsNeeded;
    }

    private Boolean setSslDetailsForUpdate(StorageServerDto updatedStsDto) {
        Boolean isUpdateStsPropsNeeded = false;
        // Mode mapping: DATA writes "YES" to both USE_SSL and USE_SSL_RW, NONE writes "NO" to
        // both, and AUTH writes "YES" to USE_SSL and "NO" to USE_SSL_RW. A name ending in
        // USE_SSL_RW does not end in USE_SSL, so each property matches only its own checks.
        for (StsConfigProperty prop: updatedStsDto.getListStsConfigProp()) {
            if (prop.getName().endsWith("USE_SSL_RW") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode() != null
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode().name()
                    .equalsIgnoreCase(UseSSLMode.DATA.toString())) {
                prop.setValue("YES");
                isUpdateStsPropsNeeded = true;
            }

            if (prop.getName().endsWith("USE_SSL") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode() != null
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode().name()
                    .equalsIgnoreCase(UseSSLMode.DATA.toString())) {
                prop.setValue("YES");
                isUpdateStsPropsNeeded = true;
            }

            if (prop.getName().endsWith("USE_SSL") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode() != null
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode().name()
                    .equalsIgnoreCase(UseSSLMode.NONE.toString())) {
                prop.setValue("NO");
                isUpdateStsPropsNeeded = true;
            }

            if (prop.getName().endsWith("USE_SSL_RW") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode() != null
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode().name()
                    .equalsIgnoreCase(UseSSLMode.NONE.toString())) {
                prop.setValue("NO");
                isUpdateStsPropsNeeded = true;
            }

            if (prop.getName().endsWith("USE_SSL") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode() != null
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode().name()
                    .equalsIgnoreCase(UseSSLMode.AUTH.toString())) {
                prop.setValue("YES");
            }

            if (prop.getName().endsWith("USE_SSL_RW") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode() != null
                    && updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode().name()
                    .equalsIgnoreCase(UseSSLMode.AUTH.toString())) {
                prop.setValue("NO");
                isUpdateStsPropsNeeded = true;
            }

            // CRL checking maps true to "YES" and false to "NO". A null value leaves the property
            // unchanged.
            if (prop.getName().endsWith("USE_CRL") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getSslDetails().isCheckCertificateRevocation() != null
                    && updatedStsDto.getCloudAttributes().getSslDetails().isCheckCertificateRevocation()) {
                prop.setValue("YES");
                isUpdateStsPropsNeeded = true;

            }

            if (prop.getName().endsWith("USE_CRL") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getSslDetails().isCheckCertificateRevocation() != null
                    && !updatedStsDto.getCloudAttributes().getSslDetails().isCheckCertificateRevocation()) {
                prop.setValue("NO");
                isUpdateStsPropsNeeded = true;  
            }            
        }
        return isUpdateStsPropsNeeded;
    }

    private Boolean setCurlDetailsForUpdate(StorageServerDto updatedStsDto) {
        Boolean isUpdateStsPropsNeeded = false;    
        for (StsConfigProperty prop: updatedStsDto.getListStsConfigProp()) {
            // LOG_CURL maps true to "YES" and false to "NO". CURL_CONNECT_TIMEOUT does not end
            // with CURL_TIMEOUT, so each timeout is written only to its own property.
            if (prop.getName().endsWith("LOG_CURL") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getCurlDetails().isCurlLoggingEnabled() != null
                    && updatedStsDto.getCloudAttributes().getCurlDetails().isCurlLoggingEnabled()) {
                prop.setValue("YES");
                isUpdateStsPropsNeeded = true;
            }

            if (prop.getName().endsWith("LOG_CURL") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getCurlDetails().isCurlLoggingEnabled() != null
                    && !updatedStsDto.getCloudAttributes().getCurlDetails().isCurlLoggingEnabled()) {
                prop.setValue("NO");
                isUpdateStsPropsNeeded = true;
            }

            if (prop.getName().endsWith("CURL_TIMEOUT") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getCurlDetails().getCurlTimeOutSeconds() != null) {
                prop.setValue(updatedStsDto.getCloudAttributes().getCurlDetails().getCurlTimeOutSeconds().toString());
                isUpdateStsPropsNeeded = true;
            }

            if (prop.getName().endsWith("CURL_CONNECT_TIMEOUT") && prop.getIsEditable()
                    && updatedStsDto.getCloudAttributes().getCurlDetails().getCurlConnectionTimeOutSeconds() != null) {
                prop.setValue(
                        updatedStsDto.getCloudAttributes().getCurlDetails().getCurlConnectionTimeOutSeconds().toString());
                isUpdateStsPropsNeeded = true;
            }
        }
        return isUpdateStsPropsNeeded;
    }

    private Boolean setServerSideEncryptionForUpdate(StorageServerDto updatedStsDto, StsConfigProperty prop) {
        Boolean isUpdateStsPropsNeeded = false;    
        // The caller guarantees the flag is non-null, so the unboxing here cannot meet null. True
        // writes "AES256", false writes "NONE", and both report a change.
        if (updatedStsDto.getCloudAttributes().getServerSideEncryptionEnabled()) {
            prop.setValue("AES256");
            isUpdateStsPropsNeeded = true;
        } else {
            prop.setValue("NONE");
            isUpdateStsPropsNeeded = true;
        }
        return isUpdateStsPropsNeeded;
    }

    private Boolean setLongTermRetentialDetailsForUpdate(StorageServerDto updatedStsDto,
            LongTermRetentionDetails ltrDetail) {
        Boolean isUpdateStsPropsNeeded = false;
        // Mirrors the create-time writer, but skips properties that are not editable, and skips
        // fields the update leaves null so their stored values are kept.
        for (StsConfigProperty prop: updatedStsDto.getListStsConfigProp()) {
            if (prop.getName().endsWith("RETRIEVAL_RETENTION_PERIOD") && ltrDetail != null
                    && prop.getIsEditable() && ltrDetail.getRetrievalRetentionDays() != null) {
                prop.setValue(ltrDetail.getRetrievalRetentionDays().toString());
                isUpdateStsPropsNeeded = true;
            } else if (prop.getName().endsWith("UPLOAD_CLASS") && ltrDetail != null
                    && prop.getIsEditable() && ltrDetail.getUploadClass() != null) {
                prop.setValue(ltrDetail.getUploadClass().toString());
                isUpdateStsPropsNeeded = true;
            } else if (prop.getName().endsWith("TRANSITION_TO_STANDARD_IA_AFTER") && ltrDetail != null
                    && prop.getIsEditable() && ltrDetail.getTransitionToStandardIA() != null) {
                // A transition that is not required writes "NONE". A required one writes its day
                // count, for example 45 becomes "45".
                if (ltrDetail.getTransitionToStandardIA().getTransitionRequired()) {
                    prop.setValue(ltrDetail.getTransitionToStandardIA().getAfterDays().toString());
                    isUpdateStsPropsNeeded = true;
                } else {
                    prop.setValue("NONE");
                    isUpdateStsPropsNeeded = true;
                }
            } else if (prop.getName().endsWith("TRANSITION_TO_GLACIER_AFTER") && ltrDetail != null
                    && prop.getIsEditable() && ltrDetail.getTransitionToGlacier() != null) {
                if (ltrDetail.getTransitionToGlacier().getTransitionRequired()) {
                    prop.setValue(ltrDetail.getTransitionToGlacier().getAfterDays().toString());
                    isUpdateStsPropsNeeded = true;
                } else {
                    prop.setValue("NONE");
                    isUpdateStsPropsNeeded = true;
                }
            }
        }
        return isUpdateStsPropsNeeded;
    }

    /**
     * Sets auth type for cloud update
     * @param    updatedStsDto        Updated storage server DTO
    * @throws CloudManagementException
     */
    public StorageServerDto setAuthTypeForCloudUpdateCreds(StorageServerDto updatedStsDto) throws CloudManagementException {
        try {
            List<CloudInstanceAliasListDto> cloudInstanceAliasDtoList = null;
            CloudInstanceAliasListDto cloudInstanceAliasDto = null;
            AliasDto cloudAliasDto = null;
            List<CloudInstanceDto> cloudInstanceDtoList = null;

            // Looks up the cloud store by the storage server's name. The first alias of the first
            // alias list decides the auth type. If the store or its alias list is null, the DTO is
            // returned unchanged.
            CloudStoreDto cloudStoreDto = cloudInstanceService
                    .getCloudInstanceDetailsByAliasName(updatedStsDto.getName(),
                            "2.8.1");
            if (cloudStoreDto != null) {
                cloudInstanceAliasDtoList = cloudStoreDto.getCloudInstanceAliasList();
                cloudInstanceDtoList = cloudStoreDto.getCloudInstance();
            }
            if (cloudInstanceAliasDtoList != null) {
                cloudInstanceAliasDto = cloudInstanceAliasDtoList.get(0);
                cloudAliasDto = cloudInstanceAliasDto.getAlias().get(0);
            }

            if (cloudAliasDto != null) {
                setAuthTypeForUpdate(cloudAliasDto, cloudInstanceDtoList, updatedStsDto);
            }
            return updatedStsDto;
        }
        catch (NBSLException nbslExce) {
            LOGGER.error("NBSL exception", nbslExce);
            throw nbslExce;
        }

    }

    private void setAuthTypeForUpdate(AliasDto aliasDto, List<CloudInstanceDto> cloudInstanceDtoList, StorageServerDto updatedStsDto) {
        CredAuthType authType = null;

        // Nothing happens when the cloud attributes are null. Missing credentials are created, but
        // they are attached only if an auth type was derived. Existing credentials just have their
        // auth type overwritten.
        if(updatedStsDto.getCloudAttributes()!= null && updatedStsDto.getCloudAttributes().getCloudCredentials() == null) {
            CloudCredentials cloudCreds = new CloudCredentials();
            authType = getCredentialsAuthType(aliasDto, cloudInstanceDtoList);

            if(authType != null) {
                cloudCreds.setAuthType(authType);
                updatedStsDto.getCloudAttributes().setCloudCredentials(cloudCreds);
            }

        } else if(updatedStsDto.getCloudAttributes()!= null && updatedStsDto.getCloudAttributes().getCloudCredentials() != null) {
            authType = getCredentialsAuthType(aliasDto, cloudInstanceDtoList);
            if(authType != null) {
                updatedStsDto.getCloudAttributes().getCloudCredentials().setAuthType(authType);
            }
        }
    }

    private CredAuthType getCredentialsAuthType(AliasDto aliasDto, List<CloudInstanceDto> cloudInstanceDtoList) {
        // An alias auth entry decides first. CREDS_CAP maps to broker, CREDS_ROLE maps to role,
        // and any other type falls through to ACCESS_KEY. The instance auth version is read only
        // when the alias has no auth entry. Its first instance must then exist.
        if(aliasDto.getAuth() != null && !aliasDto.getAuth().isEmpty() && aliasDto.getAuth().get(0) != null) {

            // Alias types are compared case-sensitively, so "creds_cap" would not match here and
            // would end as ACCESS_KEY.
            if(aliasDto.getAuth().get(0).getType().compareTo("CREDS_CAP") == 0)
                return CredAuthType.CREDENTIAL_BROKER;

            else if(aliasDto.getAuth().get(0).getType().compareTo("CREDS_ROLE") == 0)
                return CredAuthType.CREDENTIAL_ROLE;
        } else if(cloudInstanceDtoList.get(0).getAuthUrl() != null && cloudInstanceDtoList.get(0).getAuthUrl().getAuthVersion().compareToIgnoreCase("IDENTITY_NONE") ==0) {
            return CredAuthType.IDENTITY_NONE;

        } else if(cloudInstanceDtoList.get(0).getAuthUrl() != null && cloudInstanceDtoList.get(0).getAuthUrl().getAuthVersion().compareToIgnoreCase("IDENTITY_V2") ==0) {
            return CredAuthType.IDENTITY_V2;

        } else if(cloudInstanceDtoList.get(0).getAuthUrl() != null && cloudInstanceDtoList.get(0).getAuthUrl().getAuthVersion().compareToIgnoreCase("IDENTITY_V3") ==0) {
            return CredAuthType.IDENTITY_V3;
        }

        // Reached when the alias auth type is neither of the two above, or when the instance's
        // auth version matches none of the identity names. Those version comparisons ignore case,
        // so "identity_v2" would already have returned IDENTITY_V2.
        return CredAuthType.ACCESS_KEY;


    }
    /**
     * Fill offline Transfer cofiguration properties for an existing storage server on behalf of Update Operation 
     *
     * @param updatedStsDto        Update DTO
     * @return                     Flag boolean, if true update config properties else don't.
     *
     */
    public Boolean setOfflineTransferDetailsForUpdate(StorageServerDto updatedStsDto) {
        // Requires the offline transfer details to be non-null, because they are read on every
        // pass of the loop. The caller checks this before calling.
        Boolean isUpdateStsPropsNeeded = false;

        for (StsConfigProperty prop: updatedStsDto.getListStsConfigProp()) {
            OfflineTransferDetails.OfflineTransferMode offlineTransferMode = updatedStsDto.getCloudAttributes()
                    .getOfflineTransferDetails().getOfflineTransferMode();
            // The mode is written with its toString text. A null mode leaves the property as it
            // was.
            if (prop.getName().endsWith("OFFLINE_TRANSFER_MODE") && prop.getIsEditable() 
                    && offlineTransferMode != null) {
                prop.setValue(offlineTransferMode.toString());
                isUpdateStsPropsNeeded = true;
            }

            // A null drive path writes "NONE". The flag is set in both cases, so any editable path
            // property counts as changed.
            if (prop.getName().endsWith("TRANSFER_DRIVE_PATH") && prop.getIsEditable()) {
                String updatedTransferDrivePath = updatedStsDto.getCloudAttributes()
                        .getOfflineTransferDetails().getTransferDrivePath();
                if (updatedTransferDrivePath != null) {
                    prop.setValue(updatedTransferDrivePath);
                } else {
                    prop.setValue("NONE");
                }
                isUpdateStsPropsNeeded = true;
            }
        }
        return isUpdateStsPropsNeeded;
    }

}
