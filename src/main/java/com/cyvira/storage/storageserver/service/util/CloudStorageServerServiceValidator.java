/*
 * Checks a cloud storage server request against one cloud platform provider description and
 * against credential and SSL rules. Each problem is recorded as a localizable message under a
 * field path in a caller-supplied error map, and validation does not throw, so one call can report
 * several fields. The create path, validateDtoWithProvider, takes the first service provider entry
 * and then runs the auth type, region, URL style, storage class, retention, SSL and buffer-size
 * checks in turn. The update entry points run smaller subsets of those checks. The credential
 * helpers check that the details object matching the chosen auth type is present. The only field
 * is the static logger, so the public methods need no particular call order.
 */
package com.cyvira.storage.storageserver.service.util;

import com.cyvira.cloud.dto.AliasDto;
import com.cyvira.cloud.dto.AuthTypesDto;
import com.cyvira.cloud.dto.CloudPlatformProviderDto;
import com.cyvira.cloud.dto.ServiceProviderDto;
import com.cyvira.cloud.dto.StorageClassConfigDto;
import com.cyvira.cloud.dto.StorageClassInfoDto;
import com.cyvira.cloud.dto.StorageClassInfoListDto;
import com.cyvira.cloud.dto.TypeDto;
import com.cyvira.cloud.mgmt.utils.CloudSupportVersionUtils;
import com.cyvira.cloud.utils.ApiType;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.utilities.HostnameValidator;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.CloudCredentials;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.storageserver.dto.MediaServerDetails;
import com.cyvira.storage.storageserver.dto.RegionDetails;
import com.cyvira.storage.storageserver.dto.SslDetails;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.dto.UseSSLMode;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storage.util.RangeUtil;
import com.cyvira.storage.util.SharedUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * class to validate create, update for cloud storage server.
 */
@Component
public class CloudStorageServerServiceValidator {
    /**
     * Static because the static helpers below (long-term retention, range and archive checks) log
     * through it as well.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudStorageServerServiceValidator.class);

    // Validates the storage server against the cloud provider definition; returns true if the provider is not found
    public boolean validateDtoWithProvider(StorageServerDto stsDto,
            CloudPlatformProviderDto cloudPlatform, LocalizableMessageErrorMap mapErrors) {

        // The error map is shared with every helper called below; each helper adds entries to it
        // and none removes them.
        LOGGER.debug("entering validateDtoWithProvider");
        //validate storage with details
        CloudAttributes cloudAttrib = stsDto.getCloudAttributes();
        // Only the first service provider entry is consulted. Its identifier must equal the
        // request's provider id ignoring case, so "amazon" matches "AMAZON". A null platform or an
        // empty provider list is treated the same as a mismatch.
        if ((cloudPlatform == null) || (cloudPlatform.getServiceProvider().isEmpty())
                || (false == cloudPlatform.getServiceProvider().get(0).getIdentifier()
                            .equalsIgnoreCase(cloudAttrib.getProviderId()))) {
            mapErrors.put("cloudAttributes.providerId", new LocalizableMessage("storage.error.storageserver.CloudProviderNotFound"));
            // Stops here because every later check reads fields of the provider entry that was not
            // found.
            return true;
        }

        // Same entry whose identifier was just matched; every check below reads its capability
        // data.
        ServiceProviderDto cloudProviderDto = cloudPlatform.getServiceProvider().get(0);
        // Adds errors to the map rather than returning them, so the steps below still run when the
        // auth type is rejected.
        validateAuthTypeWithProvider(cloudAttrib, cloudProviderDto, mapErrors);

        // Just for the compatibility for existing 3.0 clouds.
        if (stsDto.getStorageApiVersion() <= Float.parseFloat("3.0")) {
            // Requests at storage API version 3.0 or lower get the older region check, which only
            // needs distinct region details and, for authentication version "4", a region id.
            // Newer requests get the stricter host and region-name rules in
            // validateS3RegionDetailsV4.
            validateS3RegionDetails(cloudAttrib, cloudProviderDto, mapErrors);
        } else {
            validateS3RegionDetailsV4(cloudAttrib, cloudProviderDto, mapErrors);
        }

        // When the provider lists possible URL styles, the request's style must be one of them.
        // Otherwise, if the provider only has a single value, it must equal that value.
        if ((cloudProviderDto.getUrlStyleDefault() != null)
                && (cloudProviderDto.getUrlStyleDefault().getPossibleValues() != null)) {
            // The possible values form a comma-separated list of numeric strings, compared with
            // the style's numeric string. For example, a list "0,1" with a style string "2" finds
            // no match and records the unsupported-style error.
            boolean urlStyleFound = Arrays.stream(cloudProviderDto.getUrlStyleDefault()
                                                .getPossibleValues().split(",")).anyMatch(
                                                        cloudAttrib.getUrlAccessStyle().ordinalToNumericString()::equals);
            if (!urlStyleFound) {
                mapErrors.put("cloudAttributes.urlAccessStyle", new LocalizableMessage("storage.error.storageserver.CloudUrlAccessStyleUnsupported"));
            }
        } else if ((cloudProviderDto.getUrlStyleDefault() != null)
                && (!cloudProviderDto.getUrlStyleDefault().getValue().equals(cloudAttrib
                        .getUrlAccessStyle().ordinalToNumericString()))) {
            // Reached only when the provider has a URL style default but no possible-values list;
            // the request must use exactly the default value.
            mapErrors.put("cloudAttributes.urlAccessStyle", new LocalizableMessage("storage.error.storageserver.CloudUrlAccessStyleUnsupported"));
        }

        // Cloud catalyst storage and cloud LSU storage match the storage class against the
        // provider list with different rules; see isStorageClassFound.
        if (stsDto.getStorageCategory().isCloudCatalyst()) { // Cloud catalyst
            // Passing true makes catalogue entries whose dedup version is "0" ineligible.
            boolean storageClassFound =  validateStorageClass(cloudAttrib, cloudProviderDto, true);
            if (!storageClassFound) {
                // Only the first argument is filled; the message gets the storage class the user
                // asked for.
                String[] errorArgs = new String[2];
                errorArgs[0] = cloudAttrib.getStorageClass();
                mapErrors.put("cloudAttributes.storageClass", new LocalizableMessage("storage.error.storageserver.CloudCatalystStorageClassUnsupported",
                        errorArgs));
            }

            // Long-term retention details are allowed for catalyst only when the matched storage
            // class entry carries a tag value; with no such entry, supplying the details is an
            // error.
            boolean longTermSupported =  isLongTermRetentionSupportedForCC(cloudAttrib, cloudProviderDto);
            if (!longTermSupported && (cloudAttrib.getLongTermRetentionDetails() != null)) {
                mapErrors.put("cloudAttributes.longTermRetentionDetails", new LocalizableMessage("storage.error.storageserver.CloudCatalystLongTermRetentionNotApplicable"));
            }

        } else { // cloud lsu

            // For Azure providers the value compared is the storage tier, not the storage class,
            // so the error below is keyed to the field that was actually checked.
            boolean storageClassFound =  validateStorageClass(cloudAttrib, cloudProviderDto, false);
            if (!storageClassFound) {
                // Azure and Azure Government report the rejected tier by name under storageTier.
                // Every other provider gets a storageClass error with no argument.
                if ((cloudAttrib.getProviderId().equalsIgnoreCase("azure"))
                   || (cloudAttrib.getProviderId().equalsIgnoreCase("azuregov"))) {
                    mapErrors.put(
                            "cloudAttributes.storageTier",
                            new LocalizableMessage("storage.error.storageserver.StorageTierNotSupported",
                                    new String[] { String.valueOf(cloudAttrib.getStorageTier()) }));
                } else {
                    mapErrors.put("cloudAttributes.storageClass",
                            new LocalizableMessage("storage.error.storageserver.StorageClassNotSupported"));
                }
            }
            // Warming retention is not allowed outside the Azure archive tier
            if ((!"azure".equalsIgnoreCase(cloudAttrib.getProviderId()))
                    && (!"azuregov".equalsIgnoreCase(cloudAttrib.getProviderId()))
                    && (!"ARCHIVE".equalsIgnoreCase(cloudAttrib.getStorageTier()))
                    && (cloudAttrib.getIsCloudLsu()) && (storageClassFound)) {
                // Only runs when the storage class was found, so a request with an unsupported
                // class reports that error and not an extra retention error.
                validateWarmingRetentionAttribute(cloudAttrib, mapErrors);
            }
        }

        // SSL, buffer-size and long-term retention checks apply to both catalyst and LSU storage,
        // so they sit outside the branch above.
        sslAttributesValidation(cloudAttrib, mapErrors);
        // Parses the provider's read and write buffer ranges and defaults and compares the
        // request's object size and buffer sizes with them.
        validateObjectReadWriteBuffer(cloudAttrib, cloudProviderDto, mapErrors);

        //Long term retention is validated for the LIFECYCLE and GLACIER storage classes
        if (("LIFECYCLE".equalsIgnoreCase(cloudAttrib.getStorageClass()))
                || ("GLACIER".equalsIgnoreCase(cloudAttrib.getStorageClass()))) {
            // Dereferences the provider's storage class list directly, so this step relies on the
            // provider describing its storage classes whenever LIFECYCLE or GLACIER is requested.
            List<StorageClassInfoDto> storageClassInfoDto = cloudProviderDto.getStorageClassInfoList().getStorageClassInfo();
            if (storageClassInfoDto == null) {
                mapErrors.put("cloudAttributes.storageClass", new LocalizableMessage("storage.error.storageserver.StorageClassNotSupported"));
            } else {
                validateLongTermRetentionList(mapErrors, cloudAttrib, storageClassInfoDto);
            }
        }
        // This applies to any provider whose tier is ARCHIVE on a cloud LSU. A post-rehydrate
        // period is range-checked here, while the branch above rejects the period outside this
        // tier for non-Azure providers.
        if (("ARCHIVE".equalsIgnoreCase(cloudAttrib.getStorageTier())) && (cloudAttrib.getIsCloudLsu())) {
            if (cloudAttrib.getPostRehydrateRetentionPeriod() != null) {
                // Passes the whole platform because that method looks up the first service
                // provider itself.
                validateWarmingRetentionPeriodWithProvider(cloudAttrib, cloudPlatform, mapErrors);
            }
        }

        // False means the provider was found, even if errors were added to the map; callers must
        // inspect the map to learn whether validation passed.
        return false;
    }

    /**
     * The only rule is that certificate revocation checking may not be requested when the SSL mode
     * is explicitly NONE. A null SSL mode or missing SSL details records nothing here.
     */
    private void sslAttributesValidation(CloudAttributes cloudAttributes,
            LocalizableMessageErrorMap mapErrors) {
        SslDetails sslDetails = cloudAttributes.getSslDetails();
        if (sslDetails != null) {
            UseSSLMode sslMode = sslDetails.getUseSSLMode();
            // The sslMode null test is implied by the equality test; revocation is rejected only
            // for the explicit NONE mode.
            if ((sslMode != null) && (sslMode == UseSSLMode.NONE) && sslDetails.isCheckCertificateRevocation()) {
                String args = sslDetails.getUseSSLMode().toString();
                mapErrors.put("cloudAttributes.sslDetails.checkCertificateRevocation",
                                new LocalizableMessage("storage.error.storageserver.InvalidSslDetails", new String[] { args }));
            }
        }
    }

    /**
     * Detects duplicates by comparing set sizes with the list size. Three regions with ids "r1",
     * "" and null collapse to the set {"r1", ""}, so 2 < 3 and a regionId error is recorded.
     * Region names are compared as given, so two null names count as a duplicate.
     */
    private void checkForDistinctRegionDetails(CloudAttributes cloudAttrib, LocalizableMessageErrorMap mapErrors) {
        Set<String> regionIdSet = new HashSet<String>();
        Set<String> regionNameSet = new HashSet<String>();

        for (RegionDetails region : cloudAttrib.getS3RegionDetails()) {
            // Blank and null ids are both stored as "", so any two regions without an id are
            // treated as duplicates.
            if (StringUtils.isBlank(region.getRegionId())) {
                regionIdSet.add("");
            } else {
                regionIdSet.add(region.getRegionId());
            }
            regionNameSet.add(region.getRegionName());
        }
        // At most one error is added per field, however many duplicates exist.
        if (regionIdSet.size() < cloudAttrib.getS3RegionDetails().size() ) {
            mapErrors.put("cloudAttributes.s3RegionDetails.regionId", new LocalizableMessage("storage.error.storageserver.ValueMustBeUnique"));
        }

        if (regionNameSet.size() < cloudAttrib.getS3RegionDetails().size()) {
            mapErrors.put("cloudAttributes.s3RegionDetails.regionName", new LocalizableMessage("storage.error.storageserver.ValueMustBeUnique"));
        }
    }

    /**
     * Legacy region check for storage API version 3.0 and below. An S3 request without region
     * details gets an error. Otherwise the details must be distinct, and for authentication
     * version "4" every region needs a non-null id.
     */
    private void validateS3RegionDetails(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto, LocalizableMessageErrorMap mapErrors) {
        // Just for the compatibility for existing 3.0 clouds.

        if ((cloudAttrib.getProviderApiType().compareToIgnoreCase(ApiType.S3.name()) == 0) && (cloudAttrib.getS3RegionDetails() == null)) {
            // Recorded without returning; the null check that follows ends the method in this
            // case.
            mapErrors.put("cloudAttributes.s3RegionDetails", new LocalizableMessage("storage.error.storageserver.MissingRegionDetails"));
        }

        // Non-S3 requests may omit region details entirely; there is nothing to check then.
        if (cloudAttrib.getS3RegionDetails() == null) {
            return;
        }

        checkForDistinctRegionDetails(cloudAttrib, mapErrors);

        // Region ID is checked only for authentication API version 4.
        if ("4".equals(cloudProviderDto.getAuthenticationAPIVersion())) {
            // Only a null id is rejected here; an empty id passes this check, unlike the stricter
            // V4 rule.
            for (RegionDetails region : cloudAttrib.getS3RegionDetails()) {
                if (region.getRegionId() == null) {
                    mapErrors.put("cloudAttributes.s3RegionDetails.regionId", new LocalizableMessage("storage.error.storageserver.RegionIdMandatory"));
                }
            }
        }
    }

    /**
     * Returns false and records an error when region details are missing, or when a service
     * endpoint is given but contains none of the region hosts. A null endpoint with region details
     * present passes.
     */
    private boolean isServiceEndpointPresentInS3RegionDetails(CloudAttributes cloudAttrib, LocalizableMessageErrorMap mapErrors) {
        if (cloudAttrib.getS3RegionDetails() == null) {
            mapErrors.put("cloudAttributes.s3RegionDetails", new LocalizableMessage("storage.error.storageserver.MissingRegionDetails"));
            return false;
        }

        // Every region is visited even after a match; the result depends only on whether any
        // region matched.
        if (cloudAttrib.getServiceEndpoint() != null) {
            boolean bMatched = false;
            for (RegionDetails regionDetails : cloudAttrib.getS3RegionDetails()) {
                if (cloudAttrib.getServiceEndpoint().toLowerCase().contains(regionDetails.getServiceHost().toLowerCase())) {
                    bMatched = true;
                }
            }
            // A single endpoint error is added, not one per region.
            if (!bMatched) {
                mapErrors.put("cloudAttributes.serviceEndpoint", new LocalizableMessage("storage.error.storageserver.ServiceEndpointUrlNotFound"));
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false as soon as any region has a null or empty name, and true when every region has
     * a name. The caller requires region details to be non-null before calling.
     */
    private boolean isEmptyRegionNameInS3RegionDetails(CloudAttributes cloudAttrib) {
        for (RegionDetails regionDetails : cloudAttrib.getS3RegionDetails()) {
            if ((regionDetails.getRegionName() == null) || (regionDetails.getRegionName().isEmpty())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for any API type other than S3, which makes validateS3RegionDetailsV4 skip all
     * region checks for those providers. For S3 with authentication version "4", the endpoint must
     * match a region host. For an empty authentication version, an endpoint is required and every
     * listed region must be named. Other versions pass.
     */
    private boolean validateS3ServiceHost(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto, LocalizableMessageErrorMap mapErrors) {
        boolean ret = true;
        // Compared with the enum constant's name ignoring case, so "s3" and "S3" both count as S3.
        if (cloudAttrib.getProviderApiType().compareToIgnoreCase(ApiType.S3.name()) == 0) {
            // For authentication API version 4, the service endpoint must match one of the region hosts.
            if ("4".equals(cloudProviderDto.getAuthenticationAPIVersion())) {
                if (!isServiceEndpointPresentInS3RegionDetails(cloudAttrib, mapErrors)) {
                    ret = false;
                }
            } else if (cloudProviderDto.getAuthenticationAPIVersion().isEmpty()) {

                // Without an authentication version, an explicit service endpoint is the only way
                // to reach the provider, so it must be non-empty.
                if ((cloudAttrib.getServiceEndpoint() == null) || (cloudAttrib.getServiceEndpoint().isEmpty())) {
                    mapErrors.put("cloudAttributes.serviceEndpoint", new LocalizableMessage("storage.error.storageserver.ServiceEndpointNotFound"));
                    ret = false;
                } else if ((cloudAttrib.getS3RegionDetails() != null) && (!isEmptyRegionNameInS3RegionDetails(cloudAttrib))){
                    mapErrors.put("cloudAttributes.s3RegionDetails.regionName", new LocalizableMessage("storage.error.storageserver.MissingRegionDetails"));
                    ret = false;
                }
            }
        } else {
            // Returning false here is not an error: no message is recorded, and the caller simply
            // skips the S3-specific checks.
            ret = false;
        }

        return ret;
    }

    /**
     * Region check for storage API versions above 3.0. Distinctness and mandatory id and name are
     * checked only when the host check passed and the provider declares a non-empty authentication
     * version.
     */
    private void validateS3RegionDetailsV4(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto, LocalizableMessageErrorMap mapErrors) {
        // A false result covers both a recorded error and a non-S3 provider; in either case, the
        // later checks would be redundant or not applicable.
        if (!validateS3ServiceHost(cloudAttrib, cloudProviderDto, mapErrors)) {
            return;
        }

        // For an empty version, validateS3ServiceHost has already checked region names; ids are
        // not required.
        if (cloudProviderDto.getAuthenticationAPIVersion().isEmpty()) {
            return;
        }

        // validateS3ServiceHost returned true, so region details are present unless a version
        // other than 4 left them out, in which case there is nothing to compare.
        if (cloudAttrib.getS3RegionDetails() == null) {
            // With version "4" a missing list would already have failed the host check, so this
            // return is reached only for other versions that sent no regions.
            return;
        }
        // Runs before the per-region loop so a duplicate and a missing value can both be reported.
        checkForDistinctRegionDetails(cloudAttrib, mapErrors);

        // For authentication API version 4, region ID and region name are mandatory.
        if ("4".equals(cloudProviderDto.getAuthenticationAPIVersion())) {
            for (RegionDetails region : cloudAttrib.getS3RegionDetails()) {
                if ((region.getRegionId() == null) || (region.getRegionId().isEmpty())) {
                    mapErrors.put("cloudAttributes.s3RegionDetails.regionId", new LocalizableMessage("storage.error.storageserver.RegionIdMandatory"));
                }
                if ((region.getRegionName() == null) || (region.getRegionName().isEmpty())) {
                    mapErrors.put("cloudAttributes.s3RegionDetails.regionName", new LocalizableMessage("storage.error.storageserver.RegionNameMandatory"));
                }
            }
        }
    }

    //validate storage Class
    private boolean validateStorageClass(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto, boolean isCC) {
        // Stays false unless a catalogue entry matches, or both the requested value and the
        // provider list are absent.
        boolean storageClassFound = false;
        String userSpecifiedStorageClass;
        //Azure providers use the storage tier instead of the storage class
        if (("azure".equalsIgnoreCase(cloudAttrib.getProviderId())
                ||  ("azuregov".equalsIgnoreCase(cloudAttrib.getProviderId())))) {
            userSpecifiedStorageClass = cloudAttrib.getStorageTier();
        } else {
            userSpecifiedStorageClass = cloudAttrib.getStorageClass();
        }

        // The provider's storage class catalogue; the loop below reads its entries directly.
        StorageClassInfoListDto storageClassInfoList = cloudProviderDto.getStorageClassInfoList();
        // Stops at the first matching entry, so duplicate keys in the catalogue do not matter.
        if ((userSpecifiedStorageClass != null) && (storageClassInfoList != null)) {
            List<StorageClassInfoDto> storageClassInfolist = storageClassInfoList.getStorageClassInfo();
            for (StorageClassInfoDto storageClassEntry : storageClassInfolist) {
                storageClassFound = isStorageClassFound(storageClassEntry, userSpecifiedStorageClass, isCC);
                if (storageClassFound) { //its found.
                    break;
                }
            }
        } else if ((userSpecifiedStorageClass == null) && (storageClassInfoList == null)) {
            // A request with no class for a provider without a catalogue is accepted. A request
            // with a class but no catalogue, or a catalogue but no class, is rejected.
            storageClassFound = true;
        }
        //else case or invalid case storageClass provided but storageList not coming.
        return storageClassFound;
    }

    // Warming retention i.e. postRehydrateRetentionPeriod should not be configured
    private void validateWarmingRetentionAttribute(CloudAttributes cldAttributes, LocalizableMessageErrorMap mapErrors) {
        // Only a non-null period counts; the error message gets the storage tier text, or "null"
        // when no tier is set.
        if (cldAttributes.getPostRehydrateRetentionPeriod() != null) {
            mapErrors.put("cloudAttributes.postRehydrateRetentionPeriod",
                            new LocalizableMessage("storage.error.diskvolume.InvalidRetentionDetail",
                                    new String[] { String.valueOf(cldAttributes.getStorageTier()) }));
        }
    }

    /**
     * Both modes compare the catalogue key with the requested class ignoring case. In catalyst
     * mode (isCC true), the entry must also have a blank dedup version or one other than "0". An
     * entry with dedup version "0" and key "STANDARD" therefore matches "standard" for LSU but not
     * for catalyst.
     */
    private boolean isStorageClassFound(StorageClassInfoDto storageClassEntry, String userSpecifiedStorageClass, boolean isCC) {
        boolean storageClassFound = false;
        // A null dedup version counts as blank and is eligible.
        if (isCC
                //only cloud catalyst config shall be checked
                && (StringUtils.isBlank(storageClassEntry.getDedupVer())
                    || (!"0".equals(storageClassEntry.getDedupVer())))
                && (storageClassEntry.getKey().equalsIgnoreCase(userSpecifiedStorageClass))) {
            storageClassFound = true;
        }
        // The LSU rule ignores the dedup version entirely.
        if (!isCC && (storageClassEntry.getKey().equalsIgnoreCase(userSpecifiedStorageClass))) {
            storageClassFound = true;
        }
        return storageClassFound;
    }

    // Only the cloud catalyst storage config supports the long term retention.
    private boolean isLongTermRetentionSupportedForCC(CloudAttributes cloudAttrib,
                                     ServiceProviderDto cloudProviderDto){
        // Uses the storage class even for Azure providers, unlike validateStorageClass, and
        // applies the catalyst matching rule. Returns true at the first matching entry that has a
        // tag value.
        StorageClassInfoListDto storageClassInfoList = cloudProviderDto.getStorageClassInfoList();
        if ((cloudAttrib.getStorageClass() != null) &&  (storageClassInfoList != null)) {
            List<StorageClassInfoDto> storageClassInfolist =  storageClassInfoList.getStorageClassInfo();
            for (StorageClassInfoDto storageClassEntry : storageClassInfolist) {
                boolean storageClassFound = isStorageClassFound(storageClassEntry, cloudAttrib.getStorageClass(), true);
                // An entry can match without a tag value; the loop then continues in case a later
                // entry with the same key has one.
                if (storageClassFound && (storageClassEntry.getTagValue() != null)) {
                    return true;
                }
            }
        }
        return false;
    }

    //validate Credential type
    private void validateAuthTypeWithProvider(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto, LocalizableMessageErrorMap mapErrors) {
        // Stays null when no auth type is given, which skips the provider comparison after the
        // missing-type error is recorded.
        CredAuthType userSpecifiedAuth = null;
        if (cloudAttrib.getCloudCredentials().getAuthType() != null) {
            userSpecifiedAuth = cloudAttrib.getCloudCredentials().getAuthType();
        } else {
            // The credentials object itself is dereferenced above, so this branch covers only a
            // null auth type inside existing credentials.
            mapErrors.put("cloudAttributes.cloudCredentials.authType", new LocalizableMessage("storage.error.storageserver.MissingAuthType"));
        }
        AuthTypesDto providerAuthTypes = cloudProviderDto.getAuthTypes();
        // A provider with no auth type list accepts any auth type.
        if ((userSpecifiedAuth != null) && (providerAuthTypes != null)) {
            boolean authTypeFound = false;
            for (TypeDto auths : providerAuthTypes.getType()) {
                String xmlAuthDefined = auths.getValue();
                // Exact, case-sensitive comparison of the provider's value with the auth type's
                // XML form.
                if (xmlAuthDefined.compareTo(userSpecifiedAuth.mapToXMLAuthType()) == 0) {
                    authTypeFound = true;
                    break;
                }
            }
            if (!authTypeFound) {
                mapErrors.put("cloudAttributes.cloudCredentials.authType", new LocalizableMessage("storage.error.storageserver.CredentialTypeNotsupported"));
            }
        }
        return;
    }

    // to validate the longtermRetentionDetails details
    private static void validateLongTermRetentionList(LocalizableMessageErrorMap mapErrors,
                                 CloudAttributes cloudAttrib, List<StorageClassInfoDto> storageClassInfoDto) {
        // Only the first catalogue entry whose key equals the storage class ignoring case is
        // checked; later entries with the same key are ignored.
        for (StorageClassInfoDto stsClassInfo : storageClassInfoDto) {
            if (stsClassInfo.getKey().equalsIgnoreCase(cloudAttrib.getStorageClass())) {
                List<StorageClassConfigDto> storageClassConfigList = stsClassInfo.getStorageClassConfigList();
                validateLongTermRetention(storageClassConfigList, cloudAttrib, mapErrors);
                // If no entry matches, nothing is validated and no error is recorded.
                break;
            }
        }
    }

    // to validate the longtermRetentionDetails details
    private static void validateLongTermRetention(List<StorageClassConfigDto> storageClassConfigList,
            CloudAttributes cloudAttrib, LocalizableMessageErrorMap mapErrors) {

        LOGGER.debug("entering validateLongTermRetention");
        // Long-term retention settings are optional; without them there is nothing to compare.
        if (cloudAttrib.getLongTermRetentionDetails() == null) {
            LOGGER.debug("getLongTermRetentionDetails is null, returning without validation");
            return;
        }
        // Each config entry is matched by display name to at most one of the four settings below,
        // so the order of the provider's config list does not matter.
        for (StorageClassConfigDto stsClassConfigInfo : storageClassConfigList) {
            if (cloudAttrib.getLongTermRetentionDetails().getRetrievalRetentionDays() != null) {
                if ("RETRIEVAL_RETENTION_PERIOD".
                        equalsIgnoreCase(stsClassConfigInfo.getDisplayName())) {
                    String[] errorArgs = new String[2];
                    // The range comes from the config entry, for example "1-30", and validateRange
                    // splits it into bounds for RangeUtil.
                    RangeUtil rangeUtil = validateRange(stsClassConfigInfo, cloudAttrib.getLongTermRetentionDetails()
                                                                        .getRetrievalRetentionDays());

                    // Reports the allowed bounds as the two message arguments, for example "1" and
                    // "30".
                    if ((rangeUtil != null) && (!rangeUtil.isValid())) {
                        errorArgs[0] = String.valueOf(rangeUtil.getMin());
                        errorArgs[1] = String.valueOf(rangeUtil.getMax());
                        mapErrors.put(
                            "cloudAttributes.longTermRetentionDetails.retrievalRetentionDays",
                            new LocalizableMessage("storage.error.InvalidValue", errorArgs));
                    }
                }
            }

            if ((cloudAttrib.getLongTermRetentionDetails().getTransitionToStandardIA() != null)
                    && (cloudAttrib.getLongTermRetentionDetails().getTransitionToStandardIA().getTransitionRequired())) {
                if ("TRANSITION_TO_STANDARD_IA_AFTER"
                        .equalsIgnoreCase(stsClassConfigInfo.getDisplayName())) {
                    String[] errorArgs = new String[2];
                    // The after-days count is checked only when a transition is required; a
                    // transition block marked not required is ignored.
                    RangeUtil rangeUtil = validateRange(stsClassConfigInfo, cloudAttrib.getLongTermRetentionDetails()
                            .getTransitionToStandardIA().getAfterDays());
                    if (rangeUtil != null && (!rangeUtil.isValid())) {
                        errorArgs[0] = String.valueOf(rangeUtil.getMin());
                        errorArgs[1] = String.valueOf(rangeUtil.getMax());
                        mapErrors.put(
                            "cloudAttributes.longTermRetentionDetails.transitionToStandardIA.afterDays",
                            new LocalizableMessage("storage.error.InvalidValue", errorArgs));
                    }
                }
            }

            if ((cloudAttrib.getLongTermRetentionDetails().getTransitionToGlacier() != null)
                    && (cloudAttrib.getLongTermRetentionDetails().getTransitionToGlacier().getTransitionRequired())) {

                if ("TRANSITION_TO_GLACIER_AFTER"
                        .equalsIgnoreCase(stsClassConfigInfo.getDisplayName())) {
                    String[] errorArgs = new String[2];
                    // Same rule as the standard-IA transition, using the glacier config entry's
                    // range.
                    RangeUtil rangeUtil = validateRange(stsClassConfigInfo, cloudAttrib.getLongTermRetentionDetails()
                            .getTransitionToGlacier().getAfterDays());
                    if (rangeUtil != null && (!rangeUtil.isValid())) {
                        errorArgs[0] = String.valueOf(rangeUtil.getMin());
                        errorArgs[1] = String.valueOf(rangeUtil.getMax());
                        mapErrors.put(
                            "cloudAttributes.longTermRetentionDetails.transitionToGlacier.afterDays",
                            new LocalizableMessage("storage.error.InvalidValue", errorArgs));
                    }
                }
            }

            if (cloudAttrib.getLongTermRetentionDetails().getUploadClass() != null) {
                if ("UPLOAD_CLASS".equalsIgnoreCase(stsClassConfigInfo.getDisplayName())) {
                    String uploadClass = cloudAttrib.getLongTermRetentionDetails().getUploadClass().toString();
                    // A substring search of the possible-values text, so a list such as "A,B"
                    // accepts the upload class "A".
                    int index = stsClassConfigInfo.getPossiblevalues().indexOf(uploadClass);
                    if (index == -1) {
                        mapErrors.put(
                            "cloudAttributes.longTermRetentionDetails.uploadClass",
                            new LocalizableMessage("storage.error.storageserver.InvalidGalcierUploadClass"));
                    }
                }
            }
        }
    }

    //Range validator
    private static RangeUtil validateRange(StorageClassConfigDto stsClassConfigInfo, Integer input) {
        // Splits a "min-max" range at its first hyphen. "1-30" gives min "1" and max "30", and
        // RangeUtil then holds these with the input. A null input returns null, and callers test
        // for null before reading the result.
        LOGGER.debug("entering validateRange");
        RangeUtil rangeUtil = null;
        if (input != null) {
            String range = stsClassConfigInfo.getRange();
            // Because the first hyphen is used, bounds are expected to be non-negative.
            Integer index =  range.indexOf("-");
            String minRange = range.substring(0, index);
            String maxRange = range.substring(index + 1);
            // Bounds stay strings; RangeUtil gets them as text together with the integer input.
            rangeUtil = new RangeUtil(minRange, maxRange, input);
            return rangeUtil;
        } else {
            LOGGER.debug("validateRange input is null");
            // A null result tells the caller that no range check was made.
            return rangeUtil;
        }

    }

    //for post rehydrate validations
    private static void validateWarmingRetentionRange(List<StorageClassConfigDto> storageClassConfigList,
                         Integer value,
                         LocalizableMessageErrorMap mapErrors) {
        // Reuses the retrieval retention period range to bound the post-rehydrate period. Nothing
        // is checked when the value is null or no config entry has that display name.
        LOGGER.debug("entering validateWarmingRetentionRange");
        for (StorageClassConfigDto stsClassConfigInfo : storageClassConfigList) {
            if (value != null) {
                if ("RETRIEVAL_RETENTION_PERIOD".
                        equalsIgnoreCase(stsClassConfigInfo.getDisplayName())) {
                    String[] errorArgs = new String[2];
                    RangeUtil rangeUtil = validateRange(stsClassConfigInfo, value);
                    // No null test is needed: the value is non-null here, so validateRange always
                    // returns a RangeUtil.
                    if (!rangeUtil.isValid()) {
                        errorArgs[0] = String.valueOf(rangeUtil.getMin());
                        errorArgs[1] = String.valueOf(rangeUtil.getMax());
                        mapErrors.put("cloudAttributes.postRehydrateRetentionPeriod",
                                new LocalizableMessage("storage.error.InvalidValue", errorArgs));
                        LOGGER.error("Invalid warming retention period");
                    }
                }
            }
        }
    }

    /**
     * Accepts the request when every additional media server name refers to the same host as some
     * name in the supplied list, as judged by HostnameValidator.isSameHost. Names with no match
     * are gathered into one message. It quotes the lowest allowed version when that is non-zero,
     * and uses a plain invalid-servers message otherwise.
     */
    public void validateAdditionalMediaServerDetails(StorageServerDto stsDto,
            List<String> mediaServerVersionList,
            Long lowestMediaVersionAllowed,
            LocalizableMessageErrorMap mapErrors) {

        // No additional media servers means nothing to check.
        if ((null == stsDto.getAdditionalMediaDetails()) || (stsDto.getAdditionalMediaDetails().isEmpty())) {
            return;
        }

        //Check that each additional media server given in the DTO
        // is in the given media server list
        StringBuilder invalidMedia = new StringBuilder();
        for (MediaServerDetails mediaServerDetails : stsDto.getAdditionalMediaDetails()) {
            boolean found = false;
            for (String mediaServerName : mediaServerVersionList) {
                // Host comparison rather than string equality, so differently written names for
                // one host can match.
                if (HostnameValidator.isSameHost(mediaServerDetails.getName(), mediaServerName)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                // All unmatched names are collected so a single error lists every one of them.
                invalidMedia =  SharedUtils.appendToString(invalidMedia, mediaServerDetails.getName());
            }
        }

        if (invalidMedia.length() > 0) {
            // A zero lowest version selects the message without a version argument.
            if (lowestMediaVersionAllowed != 0) {
                mapErrors.put("additionalMediaDetails",
                        new LocalizableMessage("storage.error.storageserver.InvalidAdditionalMediaServerVersion",
                        new String[] { invalidMedia.toString(), String.valueOf(lowestMediaVersionAllowed) }));
            } else {
                mapErrors.put("additionalMediaDetails",
                        new LocalizableMessage("storage.error.storageserver.InvalidAdditionalMediaServers",
                                new String[] { invalidMedia.toString() }));
            }
        }
    }

    /**
     * Both provider ranges are "min-max" strings split at the first hyphen. The object size,
     * converted to bytes, must fit inside both ranges and must not exceed either default. Each
     * explicit buffer size must fit its own range.
     */
    private void validateObjectReadWriteBuffer(CloudAttributes cloudAttrib, ServiceProviderDto cloudProviderDto, Map<String, LocalizableMessage> mapErrors) {

        // The provider's write and read ranges and defaults are read for every request, even when
        // no size is given.
        String writeBufferSizeRange =  cloudProviderDto.getWriteBufferSizeRange();
        Integer index =  writeBufferSizeRange.indexOf("-");
        String writeMinRange = writeBufferSizeRange.substring(0, index);
        String writeMaxRange = writeBufferSizeRange.substring(index + 1);

        String readBufferSizeRange =  cloudProviderDto.getReadBufferSizeRange();
        index =  readBufferSizeRange.indexOf("-");
        String readMinRange = readBufferSizeRange.substring(0, index);
        String readMaxRange = readBufferSizeRange.substring(index + 1);

        // One argument array is refilled before each put.
        String[] errorArgs = new String[2];

        // With write range "1024-4096" and read range "2048-8192", the object size in bytes must
        // be between 2048 and 4096; the message quotes the tighter bounds max(2048, 1024) and
        // min(8192, 4096).
        if (cloudAttrib.getObjectSizeMegabytes() != null) {
            Long objectSizeInBytes = SharedUtils.convertSizeToBytes(cloudAttrib.getObjectSizeMegabytes().longValue(),
                    2);
            // The four comparisons amount to requiring the size to lie inside the intersection of
            // the two ranges.
            if ((objectSizeInBytes > Long.parseLong(writeMaxRange)) || (objectSizeInBytes > Long.parseLong(readMaxRange))
                    || (objectSizeInBytes < Long.parseLong(writeMinRange)) || (objectSizeInBytes < Long.parseLong(readMinRange))) {
                // The reported bounds are the overlap of the two ranges, not either range alone.
                errorArgs[0] = String.valueOf(Math.max(Long.parseLong(readMinRange), Long.parseLong(writeMinRange)));
                errorArgs[1] = String.valueOf(Math.min(Long.parseLong(readMaxRange), Long.parseLong(writeMaxRange)));
                mapErrors.put("cloudAttributes.objectSizeMegabytes", new LocalizableMessage("storage.error.InvalidValue", errorArgs));
            }
        }

        String writeBufferSizeDefault = cloudProviderDto.getWriteBufferSizeDefault();
        String readBufferSizeDefault = cloudProviderDto.getReadBufferSizeDefault();

        // A second, separate rule: the object size may not exceed the smaller of the two default
        // buffer sizes, converted back to units for the message.
        if (cloudAttrib.getObjectSizeMegabytes() != null) {
            Long objectSizeInBytes = SharedUtils.convertSizeToBytes(cloudAttrib.getObjectSizeMegabytes().longValue(),
                    2);
            // Defaults are parsed as byte counts and compared with the converted object size.
            if ((objectSizeInBytes > Long.parseLong(writeBufferSizeDefault)) || (objectSizeInBytes > Long.parseLong(readBufferSizeDefault))) {
                errorArgs[0] = String.valueOf(SharedUtils.convertBytesToUnits(Math.min(Long.parseLong(writeBufferSizeDefault), Long.parseLong(readBufferSizeDefault)),
                        2));
                mapErrors.put("cloudAttributes.objectSizeMegabytes", new LocalizableMessage("storage.error.diskpool.InvalidObjectSize", errorArgs));
            }
        }

        // An explicit read buffer size is checked only against the read range and reports that
        // range's own bounds.
        if ((cloudAttrib.getReadBufferSizeBytes() != null)
                && (cloudAttrib.getReadBufferSizeBytes() > Long.parseLong(readMaxRange)
                    || cloudAttrib.getReadBufferSizeBytes() < Long.parseLong(readMinRange))) {
            errorArgs[0] = readMinRange;
            errorArgs[1] = readMaxRange;
            mapErrors.put("cloudAttributes.readBufferSizeBytes", new LocalizableMessage("storage.error.InvalidValue", errorArgs));
        }
        if ((cloudAttrib.getWriteBufferSizeBytes() != null)
                && ((cloudAttrib.getWriteBufferSizeBytes() > Long.parseLong(writeMaxRange))
                || (cloudAttrib.getWriteBufferSizeBytes() < Long.parseLong(writeMinRange)))) {
            errorArgs[0] = writeMinRange;
            errorArgs[1] = writeMaxRange;
            mapErrors.put("cloudAttributes.writeBufferSizeBytes", new LocalizableMessage("storage.error.InvalidValue", errorArgs));
        }
    }

    /**
     * Update-time subset of validateDtoWithProvider: the same provider match, auth type, long-term
     * retention, SSL and buffer checks. Region, URL style, storage class and warming retention are
     * not checked here, and the return value has the same meaning.
     */
    public boolean validateDtoWithProviderForUpdate(StorageServerDto stsDto,
            CloudPlatformProviderDto cloudPlatform, LocalizableMessageErrorMap mapErrors) {

        LOGGER.debug("entering validateDtoWithProviderForUpdate");
        //validate storage with details
        CloudAttributes cloudAttrib = stsDto.getCloudAttributes();

        // Same lookup as creation: only the first service provider is compared, ignoring case.
        if ((cloudPlatform == null) || (cloudPlatform.getServiceProvider().isEmpty())
                || (false == cloudPlatform.getServiceProvider().get(0).getIdentifier()
                    .equalsIgnoreCase(cloudAttrib.getProviderId()))) {
            mapErrors.put("cloudAttributes.providerId", new LocalizableMessage("storage.error.storageserver.CloudProviderNotFound"));
            return true;
        }

        ServiceProviderDto cloudProviderDto = cloudPlatform.getServiceProvider().get(0);
        validateAuthTypeWithProvider(cloudAttrib, cloudProviderDto, mapErrors);

        // As in creation, retention details are checked only for LIFECYCLE and GLACIER storage
        // classes.
        if (("LIFECYCLE".equalsIgnoreCase(cloudAttrib.getStorageClass()))
                || ("GLACIER".equalsIgnoreCase(cloudAttrib.getStorageClass()))) {
            List<StorageClassInfoDto> storageClassInfoDto = cloudProviderDto.getStorageClassInfoList().getStorageClassInfo();
            if (storageClassInfoDto == null) {
                mapErrors.put("cloudAttributes.storageClass", new LocalizableMessage("storage.error.storageserver.StorageClassNotSupported"));
            } else {
                validateLongTermRetentionList(mapErrors, cloudAttrib, storageClassInfoDto);
            }
        }

        sslAttributesValidation(cloudAttrib, mapErrors);
        // Buffer limits are checked again because an update can change object and buffer sizes.
        validateObjectReadWriteBuffer(cloudAttrib, cloudProviderDto, mapErrors);

        // False only means the provider matched; errors added above are in the map.
        return false;
    }

    /**
     * Dispatches on the auth type to the check for that type's details object. Each check records
     * an error when the required details are missing or incomplete. An auth type not listed here
     * gets the missing-auth-type error.
     */
    public void updateCredentialValidation(StorageServerDto updateDto, LocalizableMessageErrorMap mapErrors){

        CredAuthType authType = updateDto.getCloudAttributes().getCloudCredentials().getAuthType();
        CloudCredentials cloudCreds = updateDto.getCloudAttributes().getCloudCredentials();

        // Switching on an enum reference requires a non-null auth type.
        switch (authType) {
        case ACCESS_KEY:
            validateAccessKeyForUpdate(cloudCreds, mapErrors);
            break;
        case IDENTITY_NONE:
            updateValidateIdentityNoneCreds(cloudCreds, mapErrors);
            break;
        case IDENTITY_V2:
            updateValidateV2Creds( cloudCreds, mapErrors);
            break;
        case IDENTITY_V3:
            updateValidateV3Creds( cloudCreds, mapErrors);
            break;
        case CREDENTIAL_ROLE:
            validateCredsRoleForUpdate(cloudCreds, mapErrors);
            break;
        case CREDENTIAL_BROKER:
            validateCredsBrokerForUpdate(cloudCreds, mapErrors);
            break;
        // Reached for any enum constant without a case above; the same error key is used as for a
        // missing auth type.
        default:
            LOGGER.error("No credential type specified");
            mapErrors.put("cloudAttributes.cloudCredentials.authType", new LocalizableMessage("storage.error.storageserver.MissingAuthType"));
            break;
        }
    }

    //check for identity none creds details
    private void updateValidateIdentityNoneCreds(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        // Both the identity block and complete user credentials inside it are required; only the
        // first missing level is reported.
        if (cloudCreds.getNoneIdentity() == null) {
            mapErrors.put("cloudAttributes.cloudCredentials.noneIdentity", new LocalizableMessage("storage.error.storageserver.MissingIdentityDetails"));
        } else if ((cloudCreds.getNoneIdentity().getUserCredentialsDetails() == null) || !cloudCreds.getNoneIdentity().getUserCredentialsDetails().isUserCredsInfoComplete()){
            mapErrors.put("cloudAttributes.cloudCredentials.noneIdentity.userCredentialsDetails",
                    new LocalizableMessage("storage.error.storageserver.MissingUserCredsDetails"));
        }
    }

    //check for Identity V3 creds details
    private void updateValidateV3Creds(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        // Requires the V3 identity and complete user details, reporting only the first missing
        // level.
        if (cloudCreds.getV3Identity() == null) {
            mapErrors.put("cloudAttributes.cloudCredentials.v3Identity", new LocalizableMessage("storage.error.storageserver.MissingIdentityDetails"));
        } else if ((cloudCreds.getV3Identity().getUserDetails() == null) || !cloudCreds.getV3Identity().getUserDetails().isUserDetailsinfoComplete()){
            mapErrors.put("cloudAttributes.cloudCredentials.v3Identity.userDetails",
                    new LocalizableMessage("storage.error.storageserver.MissingUserDetails"));
        }
    }

    //to check for Identity v2 creds details
    private void updateValidateV2Creds(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        // Requires the V2 identity and complete user credentials, reporting only the first missing
        // level.
        if (cloudCreds.getV2Identity() == null) {
            mapErrors.put("cloudAttributes.cloudCredentials.v2Identity", new LocalizableMessage("storage.error.storageserver.MissingIdentityDetails"));
        } else if ((cloudCreds.getV2Identity().getUserCredentialsDetails() == null) || !cloudCreds.getV2Identity().getUserCredentialsDetails().isUserCredsInfoComplete() ){
            mapErrors.put("cloudAttributes.cloudCredentials.v2Identity.userCredentialsDetails",
                    new LocalizableMessage("storage.error.storageserver.MissingUserCredsDetails" ));
        }
    }

    //validation for access key details
    private void validateAccessKeyForUpdate(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {

        // Missing and incomplete access key details share one error.
        if ((cloudCreds.getAccessKeyDetails() == null) || !cloudCreds.getAccessKeyDetails().isAccessKeyDetailsinfoComplete()) {
            mapErrors.put("cloudAttributes.cloudCredentials.accessKeyDetails", new LocalizableMessage("storage.error.storageserver.MissingAccessKeyDetails"));
        }
    }

    private void validateCredsRoleForUpdate(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {

        // A role object without a role type is treated as missing.
        if ((cloudCreds.getAwsIdentityRole() == null) || cloudCreds.getAwsIdentityRole().getAwsIdentityRoleType() == null) {
            mapErrors.put("cloudAttributes.cloudCredentials.awsIdentityRole", new LocalizableMessage("storage.error.storageserver.MissingCredRoleDetails"));
        }
    }

    private void validateCredsBrokerForUpdate(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        // Only the broker object's presence is checked, not its contents.
        if (cloudCreds.getCredentialBroker() == null) {
            mapErrors.put("cloudAttributes.cloudCredentials.credentialBroker", new LocalizableMessage("storage.error.storageserver.MissingCredBrokerDetails"));
        }

    }

    /**
     * Error-recording form of the Boolean overload below; adds one credentials-not-found error
     * when that check fails.
     */
    public void isCloudCredsGiven(CloudAttributes cloudAttributes, LocalizableMessageErrorMap mapErrors) {
        boolean isCloudCredsGiven = isCloudCredsGiven(cloudAttributes);
        if (!isCloudCredsGiven) {
            mapErrors.put("cloudCredentials", new LocalizableMessage("storage.error.storageserver.CredentialsNotFound"));
        }
    }

    /**
     * Returns true only when credentials exist, carry an auth type, and the details object
     * belonging to that type is non-null. The details are not checked for completeness, which the
     * update validators do. Any auth type without a case below falls through to false.
     */
    public Boolean isCloudCredsGiven(CloudAttributes cloudAttributes) {
        if (cloudAttributes == null){
            return false;
        }
        if (cloudAttributes.getCloudCredentials() != null) {
            CloudCredentials creds = cloudAttributes.getCloudCredentials();
            if (creds.getAuthType() == null){
                return false;
            }
            // Each case checks only the details field for its own type, so details sent for a
            // different type do not count.
            switch (creds.getAuthType()) {
                case ACCESS_KEY:
                    return creds.getAccessKeyDetails() != null;
                case IDENTITY_NONE:
                    return creds.getNoneIdentity() != null;
                case IDENTITY_V2:
                    return creds.getV2Identity() != null;
                case IDENTITY_V3:
                    return creds.getV3Identity() != null;
                case CREDENTIAL_ROLE:
                    return creds.getAwsIdentityRole() != null;
                case CREDENTIAL_BROKER:
                    return creds.getCredentialBroker() != null;
            }
        }
        // Reached for null credentials and for auth types without a case above.
        return false;
    }

    /**
     * Identity-based auth types (IDENTITY_NONE, IDENTITY_V2 and IDENTITY_V3) may not carry any SSL
     * mode on update. Any non-null mode with one of these types records an error, while a null
     * mode or other auth types pass.
     */
    public void updateSslValidation(StorageServerDto updatedStsDto, LocalizableMessageErrorMap mapErrors) {
        CredAuthType auth = updatedStsDto.getCloudAttributes().getCloudCredentials().getAuthType();
        // Compares enum names ignoring case; this is equivalent to comparing the constants
        // themselves.
        if (((auth.name().equalsIgnoreCase(CredAuthType.IDENTITY_NONE.name()))
                || (auth.name().equalsIgnoreCase(CredAuthType.IDENTITY_V2.name()))
                || (auth.name().equalsIgnoreCase(CredAuthType.IDENTITY_V3.name())))
                        && (updatedStsDto.getCloudAttributes().getSslDetails() != null)
                        && (updatedStsDto.getCloudAttributes().getSslDetails().getUseSSLMode() != null)) {
            mapErrors.put("cloudAttributes.sslDetails.useSSLMode", new LocalizableMessage("storage.error.storageserver.InvalidSslSwift"));
        }
    }


    /**
     * Returns true only when new credentials are given and allowed to replace the stored ones.
     * Broker and role credentials always return false. Access key credentials return true only
     * when the stored type is also ACCESS_KEY. Other given types return true.
     */
    public boolean isCloudCredsGivenForUpdate(CloudAttributes cloudAttributes, StorageServerDto existingStsDto) {
        if (isCloudCredsGiven(cloudAttributes)){
            // Read only after new credentials are confirmed, and requires the stored server to
            // have credentials with an auth type.
            CredAuthType existingAuth = existingStsDto.getCloudAttributes().getCloudCredentials().getAuthType();

            // Types without a case here, the identity types, fall through to return true.
            switch (cloudAttributes.getCloudCredentials().getAuthType()){
                case ACCESS_KEY:
                    return existingAuth == CredAuthType.ACCESS_KEY;
                case CREDENTIAL_BROKER:
                    return false;
                case CREDENTIAL_ROLE:
                    return false;
            }
            // Reached for the identity auth types and any other type without a case above.
            return true;
        }
        return false;
    }

    /**
     * Public so the archive-tier period can be checked outside the create path. The period is
     * compared with the RETRIEVAL_RETENTION_PERIOD range of the first catalogue entry whose key
     * equals the storage tier, for example "ARCHIVE".
     */
    public void validateWarmingRetentionPeriodWithProvider(CloudAttributes cloudAttributes, CloudPlatformProviderDto platProv,
                                                           LocalizableMessageErrorMap mapErrors) {
        ServiceProviderDto cloudProviderDto = platProv.getServiceProvider().get(0);
        List<StorageClassInfoDto> storageClassInfoDto = cloudProviderDto.getStorageClassInfoList().getStorageClassInfo();
        // When no catalogue entry matches the tier, nothing is checked and no error is added.
        for (StorageClassInfoDto stsClassInfo : storageClassInfoDto) {
            if (stsClassInfo.getKey().equalsIgnoreCase(cloudAttributes.getStorageTier())) {
                List<StorageClassConfigDto> storageClassConfigList = stsClassInfo.getStorageClassConfigList();
                // A null period is ignored by the range helper.
                validateWarmingRetentionRange(storageClassConfigList, cloudAttributes.getPostRehydrateRetentionPeriod(), mapErrors);
                break;
            }
        }
    }

    /**
     * LSU update subset: checks only the auth type against the first service provider, and the SSL
     * revocation rule.
     */
    public void validateDtoWithProviderForUpdateLSU(CloudAttributes cloudAttributes,
                                                    CloudPlatformProviderDto platProv,
                                                    LocalizableMessageErrorMap mapErrors) {

        LOGGER.debug("entering validateDtoWithProviderForUpdateLSU");
        ServiceProviderDto cloudProviderDto = null;
        // The first provider entry is used without comparing its identifier with the request's
        // provider id.
        cloudProviderDto = platProv.getServiceProvider().get(0);
        // Handles a null entry in the provider list; the SSL check still runs after the error is
        // recorded.
        if (cloudProviderDto != null) {
            validateAuthTypeWithProvider(cloudAttributes, cloudProviderDto, mapErrors);
        } else {
            mapErrors.put("cloudAttributes.providerId", new LocalizableMessage("storage.error.storageserver.CloudProviderNotFound"));
        }
        // Independent of the provider, so it runs whether or not the provider was found.
        sslAttributesValidation(cloudAttributes, mapErrors);
    }

    /**
     * Applies the revocation rule on alias update. If the existing alias has SSL off ("0"),
     * revocation checking without an SSL mode is rejected with NONE as the argument. In every case
     * an explicit NONE mode with revocation checking is rejected. The two conditions need a null
     * and a NONE mode respectively, so at most one error is added.
     */
    public void validateAliasToBeUpdated(CloudAttributes cloudAttributes, AliasDto existingAliasDto, LocalizableMessageErrorMap mapErrors) {
        String args = null;
        if (cloudAttributes.getSslDetails() != null) {
            SslDetails sslDetails = cloudAttributes.getSslDetails();
            // Compares the stored alias setting as text ignoring case; any value other than "0"
            // skips this branch.
            if ("0".equalsIgnoreCase(existingAliasDto.getUseSSL())) {
                if ((sslDetails.getUseSSLMode() == null) && (sslDetails.isCheckCertificateRevocation())) {
                    if (cloudAttributes.getSslDetails().getUseSSLMode() == null) {
                        args = UseSSLMode.NONE.toString();
                    } else {
                        args = cloudAttributes.getSslDetails().getUseSSLMode().toString();
                    }
                    mapErrors.put("cloudAttributes.sslDetails.checkCertificateRevocation",
                                    new LocalizableMessage("storage.error.storageserver.InvalidSslDetails", new String[] { args }));
                }
            }
            // Same rule as sslAttributesValidation, applied whatever the stored alias setting is.
            if ((sslDetails.getUseSSLMode() != null) && (sslDetails.getUseSSLMode() == UseSSLMode.NONE)) {
                if (sslDetails.isCheckCertificateRevocation()) {
                    args = cloudAttributes.getSslDetails().getUseSSLMode().toString();
                    mapErrors.put("cloudAttributes.sslDetails.checkCertificateRevocation",
                                    new LocalizableMessage("storage.error.storageserver.InvalidSslDetails", new String[] { args }));
                }
            }
        }
    }

    /**
     * Static disk-volume check for Azure archive tiers. For each catalogue entry keyed ARCHIVE
     * across all service providers, the provider's dedup version must support the volume's cloud
     * store version according to CloudSupportVersionUtils. The first failure records an error and
     * ends the check.
     */
    public static void isArchiveTierSupported(DiskVolumeDto dvDto, CloudPlatformProviderDto platProv, LocalizableMessageErrorMap mapErrors) {
        LOGGER.debug("Entering isArchiveTierSupported");
        CloudAttributes cldDto = dvDto.getCloudAttributes();
        // Non-Azure providers, other tiers and volumes without cloud attributes are logged and
        // skipped without error.
        if ((cldDto != null) && ("azure".equalsIgnoreCase(cldDto.getProviderId())
                 || "azuregov".equalsIgnoreCase(cldDto.getProviderId()))
                 && ("ARCHIVE".equalsIgnoreCase(cldDto.getStorageTier()))) {

            // Unlike the other checks, every service provider entry is scanned, not only the
            // first.
            for (ServiceProviderDto dto : platProv.getServiceProvider()) {
                for (StorageClassInfoDto classInfo : dto.getStorageClassInfoList().getStorageClassInfo()) {
                    LOGGER.debug("xmlKey: " + classInfo.getKey() + "  xmlDeDupVersion: " + classInfo.getDedupVer()
                                + " dvCloudStoreVersion:  " + cldDto.getCloudStoreVersion());
                    if ("ARCHIVE".equalsIgnoreCase(classInfo.getKey())) {
                        // The support decision is made by CloudSupportVersionUtils from the
                        // catalogue's dedup version and the volume's cloud store version.
                        boolean isDedupSupport = CloudSupportVersionUtils.isDedupSupported(classInfo.getDedupVer(),
                                                                                cldDto.getCloudStoreVersion());
                        if (!isDedupSupport) {
                            LOGGER.error(
                                    "Archiving is not supporte. Archiving for MSDPC is supported for 9.0 version and above");
                            mapErrors.put("cloudAttributes.storageTier", new LocalizableMessage("storage.error.diskvolume.InvalidStorageArchiveTier"));
                            // Returning on the first failure keeps a single storageTier error even
                            // when several ARCHIVE entries fail.
                            return;
                        }
                    }
                }
            }
        } else {
            LOGGER.debug("Not an Azure Archive case");
        }
    }
}
