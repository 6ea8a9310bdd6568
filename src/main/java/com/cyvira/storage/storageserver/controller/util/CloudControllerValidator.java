/*
 * Checks the cloud part of a storage-server request and records each problem as a localized
 * message under a field-path key in the caller's error map, returning nothing. validateCloudDto is
 * the create path: it requires a cloud attributes block, then runs the checks common to all
 * categories (provider, credentials, region, proxy, custom headers). It then adds plain-cloud
 * rules or cloud-catalyst rules depending on the storage category, and the catalyst rules also
 * depend on the API version. The two update entry points mostly reject properties that cannot
 * change and recheck proxy and retention settings; the catalyst update also hands the request to
 * the injected MSDP validator. Because every check only adds entries, one call can report many
 * errors at once, and the caller decides afterwards whether the map is empty.
 */
package com.cyvira.storage.storageserver.controller.util;

import com.cyvira.config.hosts.util.Logger;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.storage.storageserver.dto.AuthType;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.CloudCredentials;
import com.cyvira.storage.storageserver.dto.CredAuthType;
import com.cyvira.storage.storageserver.dto.CustomHeaderDetails;
import com.cyvira.storage.storageserver.dto.LongTermRetentionDetails;
import com.cyvira.storage.storageserver.dto.ProxyCredentials;
import com.cyvira.storage.storageserver.dto.ProxyType;
import com.cyvira.storage.storageserver.dto.RegionDetails;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.dto.Transition;
import com.cyvira.storage.util.LocalizableMessageErrorMap;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean whose only field is the injected validator, so all per-request data
 * lives in the DTO and error map passed to each call.
 */
@Component
public class CloudControllerValidator {

    /**
     * Used only by validateCloudCatalystFieldsForUpdate, which adds its errors to the same map
     * after this class's own checks.
     */
    @Autowired
    private MsdpControllerValidator msdpValidator;

    /**
     * Create-time entry point. For example, a request with cloud attributes but null credentials
     * gets a "cloudAttributes.cloudCredentials" error and still goes on to the region, proxy and
     * custom-header checks, because none of the helpers stops the others.
     */
    public void validateCloudDto(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {

        // The helpers called below read getCloudAttributes() without checking it for null, so a
        // missing block must end validation here; returning leaves a single cloudAttributes error
        // in the map.
        if (storageServerRequestData.getCloudAttributes() == null) {
            mapErrors.put("cloudAttributes", new LocalizableMessage("storage.error.storageserver.MissingCloudAttributes"));
            return;
        }
        // These five checks run for every storage category, in this order. The credentials check
        // runs before the region check, but each adds its own entries independently.
        providerValidation(storageServerRequestData, mapErrors);
        cloudCredentialsEmptyValidation(storageServerRequestData, mapErrors);
        regionAttributesValidation(storageServerRequestData, mapErrors);
        proxyServerDetailsValidation(storageServerRequestData.getCloudAttributes(), mapErrors);
        customHeaderAttributesValidation(storageServerRequestData, mapErrors);
        // The cloud and catalyst blocks are two separate ifs, not an if/else, so each category
        // test is evaluated on its own.
        if (storageServerRequestData.getStorageCategory().isCloud()) {
            kmsDetailsValidation(storageServerRequestData, mapErrors);
            glacierVaultValidation(storageServerRequestData, mapErrors);
            longTermRetentionAttributesValidation(storageServerRequestData, mapErrors);
            storageClassValidation(storageServerRequestData, mapErrors);
        }

        if (storageServerRequestData.getStorageCategory().isCloudCatalyst()) {
            // Below API version 4.0 KMS attributes are checked; from 4.0 on a key group requires encryption
            if (storageServerRequestData.getStorageApiVersion() < Float.parseFloat("4.0")) {
                // Example: at API version 3.5 this branch runs, and KMS attributes must agree with
                // the encryption flag.
                kmsDetailsValidationCloudCatalyst(storageServerRequestData, mapErrors);
            }
            // This condition is the complement of the one above, so exactly one version rule
            // applies. At 4.0 or later, a key group name with encryption off is rejected, while a
            // null key group name passes whatever the encryption flag is.
            if (storageServerRequestData.getStorageApiVersion() >= Float.parseFloat("4.0") && storageServerRequestData.getKmsKeyGroupName() != null && !storageServerRequestData.isEncryptionEnabled()) {
                mapErrors.put("kmsKeyGroupName", new LocalizableMessage("storage.error.storageserver.KMSKeyGroupNotApplicableWithoutEncryption"));
            }
            // Object size and compression are checked for catalyst requests at every API version.
            objectSizeValidation(storageServerRequestData, mapErrors);
            compressionEnabledValidation(storageServerRequestData, mapErrors);
        }
    }

    /**
     * Catalyst-only rule: only a true compression flag adds an error; a false value passes.
     */
    private void compressionEnabledValidation(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        if (storageServerRequestData.getCloudAttributes().getCompressionEnabled()) {
            mapErrors.put("cloudAttributes.compressionEnabled", new LocalizableMessage("storage.error.storageserver.CloudCatalystCompressionNotApplicable"));
        }
    }

    /**
     * Update entry point, where a null field means the value is left unchanged. Unlike create, a
     * request carrying only additionalMediaDetails and no cloud attributes adds no error here.
     */
    public void validateCloudFieldsForUpdate(StorageServerDto updateDto, LocalizableMessageErrorMap mapErrors) {
        if (updateDto.getCloudAttributes() == null && updateDto.getAdditionalMediaDetails() == null) {
            mapErrors.put("cloudAttributes", new LocalizableMessage("storage.error.storageserver.MissingCloudAttributes"));
            return;
        }
        CloudAttributes cldCreds = updateDto.getCloudAttributes();
        if (cldCreds != null) {
            // This covers the case where the proxy check below is not called: the flag is set to
            // true but no details are sent. A null flag is skipped.
            if (cldCreds.isProxyServerEnabled() != null && cldCreds.isProxyServerEnabled() && cldCreds.getProxyServerDetails() == null) {
                mapErrors.put("cloudAttributes.proxyServerDetails", new LocalizableMessage("storage.error.storageserver.MissingProxyDetails"));
            }

            // The full proxy check runs only when details are supplied. If the flag is then null
            // or false, that check reports the details as not applicable.
            if (cldCreds.getProxyServerDetails() != null) {
                proxyServerDetailsValidation(updateDto.getCloudAttributes(), mapErrors);
            }
            // From here on, each property is fixed once created. Any non-null value, even one
            // equal to the stored value, is rejected with PropertyCanNotBeUpdated under its own
            // key.
            if (cldCreds.getS3RegionDetails() != null) {
                mapErrors.put("cloudAttributes.s3RegionDetails", new LocalizableMessage("storage.error.storageserver.PropertyCanNotBeUpdated"));
            }

            if (cldCreds.getProviderId() != null) {
                mapErrors.put("cloudAttributes.providerId", new LocalizableMessage("storage.error.storageserver.PropertyCanNotBeUpdated"));
            }
            if (cldCreds.getServiceEndpoint() != null) {
                mapErrors.put("cloudAttributes.serviceEndpoint", new LocalizableMessage("storage.error.storageserver.PropertyCanNotBeUpdated"));
            }
            if (cldCreds.getUrlAccessStyle() != null) {
                mapErrors.put("cloudAttributes.urlAccessStyle", new LocalizableMessage("storage.error.storageserver.PropertyCanNotBeUpdated"));
            }
            if (cldCreds.getSwiftStorageRegionName() != null) {
                mapErrors.put("cloudAttributes.swiftstorageRegionName", new LocalizableMessage("storage.error.storageserver.PropertyCanNotBeUpdated"));
            }
            if (cldCreds.getCustomHeaderDetails() != null) {
                mapErrors.put("cloudAttributes.customHeaderDetails", new LocalizableMessage("storage.error.storageserver.PropertyCanNotBeUpdated"));
            }
            // On update the retention block is only checked for completeness, and the storage
            // class is not looked at. Example: transitionToGlacier with transitionRequired true
            // and afterDays null gets FieldRequired at ...transitionToGlacier.afterDays. A null
            // transitionRequired passes, because BooleanUtils.isTrue treats null as false.
            if (cldCreds.getLongTermRetentionDetails() != null) {
                LongTermRetentionDetails ltrDetails = cldCreds.getLongTermRetentionDetails();
                if (ltrDetails.getTransitionToGlacier() != null && BooleanUtils.isTrue(ltrDetails.getTransitionToGlacier().getTransitionRequired()) && ltrDetails.getTransitionToGlacier().getAfterDays() == null) {

                    mapErrors.put("cloudAttributes.longTermRetentionDetails.transitionToGlacier.afterDays", new LocalizableMessage("storage.error.storageserver.FieldRequired"));
                }
                if (ltrDetails.getTransitionToStandardIA() != null && BooleanUtils.isTrue(ltrDetails.getTransitionToStandardIA().getTransitionRequired()) && ltrDetails.getTransitionToStandardIA().getAfterDays() == null) {
                    mapErrors.put("cloudAttributes.longTermRetentionDetails.transitionToStandardIA.afterDays", new LocalizableMessage("storage.error.storageserver.FieldRequired"));
                }
            }
        }
    }

    /**
     * Catalyst update. Any MSDP credentials are rejected. The method reads getCloudAttributes()
     * directly, so callers must pass a request whose cloud attributes are present.
     */
    public void validateCloudCatalystFieldsForUpdate(StorageServerDto updateDto, LocalizableMessageErrorMap mapErrors) {
        if (updateDto.getMsdpAttrib() != null && updateDto.getMsdpAttrib().getCredentials() != null) {
            mapErrors.put("msdpAttributes.credentials", new LocalizableMessage("storage.error.storageserver.CloudCatalystUpdateInvalidMsdpCreds"));
        }
        if (updateDto.getCloudAttributes().getProxyServerDetails() != null) {
            proxyServerDetailsValidation(updateDto.getCloudAttributes(), mapErrors);
        }
        // The helper rejects any non-null retention block, so any retention details on a catalyst
        // update produce an error.
        if (updateDto.getCloudAttributes().getLongTermRetentionDetails() != null) {
            longTermRetentionAttributeValidationCloudCatalyst(updateDto, mapErrors);
        }
        // Delegated last; it adds its errors to the same map after the proxy and retention checks.
        msdpValidator.getUnwantedAttributeErrors(updateDto, mapErrors);
    }

    /**
     * Any non-null object size, zero included, is rejected for catalyst requests.
     */
    private void objectSizeValidation(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        if (storageServerRequestData.getCloudAttributes().getObjectSizeMegabytes() != null) {
            mapErrors.put("cloudAttributes.objectSizeMegabytes", new LocalizableMessage("storage.error.storageserver.CloudObjectSizeNonEditable"));
        }
    }

    /**
     * Pre-4.0 catalyst rule that KMS attributes and the encryption flag must agree. With
     * attributes present and encryption off, the error is KMSInfoNotApplicableWithoutEncryption.
     * Present but incomplete (as judged by isKMSinfoComplete) gives MissingKmsAttributes, and both
     * of these use the key "kmsAttributes". Absent with encryption on gives MissingKmsAttributes
     * under "encryptionEnabled". Absent with encryption off passes.
     */
    private void kmsDetailsValidationCloudCatalyst(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        if (storageServerRequestData.getKmsAttributes() != null) {
            if (!storageServerRequestData.isEncryptionEnabled()) {
                mapErrors.put("kmsAttributes", new LocalizableMessage("storage.error.storageserver.KMSInfoNotApplicableWithoutEncryption"));
            }
            if (!storageServerRequestData.getKmsAttributes().isKMSinfoComplete()) {
                mapErrors.put("kmsAttributes", new LocalizableMessage("storage.error.storageserver.MissingKmsAttributes"));
            }
        } else {
            if (storageServerRequestData.isEncryptionEnabled()) {
                mapErrors.put("encryptionEnabled", new LocalizableMessage("storage.error.storageserver.MissingKmsAttributes"));
            }
        }
    }

    /**
     * Applies three rules; an empty string counts as unset, and provider IDs are compared ignoring
     * case. Both a class and a tier set gives InvalidStorageClassInfo. A class with provider
     * "azure" or "azuregov" is rejected under the same storageClass key. A tier with any other
     * provider, including a null provider, is rejected under storageTier. Example: provider
     * "AZURE" with only a tier set passes, while provider "other" with the same tier fails.
     */
    private void storageClassValidation(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        CloudAttributes cloudAtt = storageServerRequestData.getCloudAttributes();

        if (cloudAtt.getStorageClass() != null && !cloudAtt.getStorageClass().isEmpty() && cloudAtt.getStorageTier() != null && !cloudAtt.getStorageTier().isEmpty()) {
            mapErrors.put("cloudAttributes.storageClass", new LocalizableMessage("storage.error.storageserver.InvalidStorageClassInfo"));
        }
        if (("azure".equalsIgnoreCase(cloudAtt.getProviderId()) || "azuregov".equalsIgnoreCase(cloudAtt.getProviderId())) && cloudAtt.getStorageClass() != null && !cloudAtt.getStorageClass().isEmpty()) {
            mapErrors.put("cloudAttributes.storageClass", new LocalizableMessage("storage.error.storageserver.StorageClassNotSupportedInAzure"));
        }
        if (!"azure".equalsIgnoreCase(cloudAtt.getProviderId()) && !"azuregov".equalsIgnoreCase(cloudAtt.getProviderId()) && cloudAtt.getStorageTier() != null && !cloudAtt.getStorageTier().isEmpty()) {
            mapErrors.put("cloudAttributes.storageTier", new LocalizableMessage("storage.error.storageserver.StorageTierSupportedInAzure"));
        }
    }

    /**
     * Completeness is decided by CloudAttributes.isProviderIdInfoComplete. The error key is the
     * bare "providerId", without the cloudAttributes prefix.
     */
    private void providerValidation(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        if (!storageServerRequestData.getCloudAttributes().isProviderIdInfoComplete()) {
            mapErrors.put("providerId", new LocalizableMessage("storage.error.storageserver.MissingProviderId"));
        }
    }

    /**
     * Validate ProxyServer Details while creating or updating a storage server
     */
    public void proxyServerDetailsValidation(CloudAttributes cloudAttributes, LocalizableMessageErrorMap mapErrors) {
        // BooleanUtils.isTrue treats a null flag as disabled, so a null flag follows the else
        // branch.
        if (BooleanUtils.isTrue(cloudAttributes.isProxyServerEnabled())) {
            if (null == cloudAttributes.getProxyServerDetails()) {
                mapErrors.put("cloudAttributes.proxyServerDetails", new LocalizableMessage("storage.error.storageserver.MissingProxyDetails"));
            } else {
                // With the proxy enabled, an HTTP proxy needs credentials, and BASIC auth on it
                // needs both a user name and a password. The message arguments name the proxy type
                // or auth type involved.
                ProxyCredentials proxyCredentials = cloudAttributes.getProxyServerDetails().getProxyCredentials();
                ProxyType proxyType = cloudAttributes.getProxyServerDetails().getProxyType();
                if (ProxyType.HTTP == proxyType && null == proxyCredentials) {
                    mapErrors.put("cloudAttributes.proxyServerDetails.proxyCredentials", new LocalizableMessage("storage.error.storageserver.MissingProxyCredentialDetails", new String[]{ProxyType.HTTP.toString()}));
                } else if (ProxyType.HTTP == proxyType && null != proxyCredentials) {
                    if (AuthType.BASIC == proxyCredentials.getAuthType() && (null == proxyCredentials.getUserName() || null == proxyCredentials.getPassword())) {
                        mapErrors.put("cloudAttributes.proxyServerDetails.proxyCredentials.authType", new LocalizableMessage("storage.error.storageserver.MissingProxyAuthenticationDetails", new String[]{AuthType.BASIC.toString()}));
                    }
                }
                // This is a separate if, so it also catches a null proxy type. Example: null type
                // with credentials gives InvalidProxyCredentialDetails with argument "null", since
                // String.valueOf on a null reference returns "null".
                if (ProxyType.HTTP != proxyType && null != proxyCredentials) {
                    String args = String.valueOf(cloudAttributes.getProxyServerDetails().getProxyType());
                    mapErrors.put("cloudAttributes.proxyServerDetails.proxyCredentials", new LocalizableMessage("storage.error.storageserver.InvalidProxyCredentialDetails", new String[]{args}));
                }
            }
        } else {
            // Proxy disabled or flag null, but details sent: the details are not applicable, and
            // the message argument names the flag field to set.
            if (null != cloudAttributes.getProxyServerDetails()) {
                String args = "proxyServerEnabled";
                mapErrors.put("cloudAttributes.proxyServerDetails", new LocalizableMessage("storage.error.storageserver.ProxyDetailsNotApplicable", new String[]{args}));
            }
        }
    }

    /**
     * A storage class matching GLACIER_VAULT in any case requires S3 region details. Only null is
     * checked, so an empty list passes.
     */
    private void glacierVaultValidation(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        CloudAttributes cloudAttrib = storageServerRequestData.getCloudAttributes();
        if (cloudAttrib.getStorageClass() != null && "GLACIER_VAULT".equalsIgnoreCase(cloudAttrib.getStorageClass())) {
            if (cloudAttrib.getS3RegionDetails() == null) {
                mapErrors.put("cloudAttributes.s3RegionDetails", new LocalizableMessage("storage.error.storageserver.MissingRegionDetails"));
            }
        }
    }

    private void regionAttributesValidation(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        CloudAttributes cloudAttributes = storageServerRequestData.getCloudAttributes();
        if (cloudAttributes == null) {
            return;
        }
        CloudCredentials cloudCreds = cloudAttributes.getCloudCredentials();
        // The auth type name is compared with the IDENTITY_V2 and IDENTITY_V3 constant names,
        // ignoring case. A missing swift region name returns at once, so the S3 region entries of
        // that request are not checked.
        if (cloudCreds != null && cloudCreds.getAuthType() != null
                && ((cloudCreds.getAuthType().name().compareToIgnoreCase(CredAuthType.IDENTITY_V2.name()) == 0)
                || (cloudCreds.getAuthType().name().compareToIgnoreCase(CredAuthType.IDENTITY_V3.name()) == 0))
                && cloudAttributes.getSwiftStorageRegionName() == null) {
            mapErrors.put("cloudAttributes.swiftStorageRegionName", new LocalizableMessage("storage.error.storageserver.MissingSwiftRegionName"));
            return;
        }
        List<RegionDetails> regionDetails = cloudAttributes.getS3RegionDetails();
        if (regionDetails != null) {
            // Every entry is checked, but all incomplete entries are put under one shared key.
            for (RegionDetails region : regionDetails) {
                if (!region.isRegionInfoComplete()) {
                    mapErrors.put("cloudAttributes.s3RegionDetails", new LocalizableMessage("storage.error.storageserver.MissingRegionDetails"));
                }
            }
        }
    }

    /**
     * Create-time retention rules, checked in order. Details with a storage class other than
     * LIFECYCLE or GLACIER, a null class included, are rejected and the method returns. With
     * GLACIER, any transition or upload class is rejected and the method returns. Otherwise each
     * transition needs a non-null transitionRequired, and afterDays must be absent when it is
     * false.
     */
    private void longTermRetentionAttributesValidation(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        CloudAttributes cloudAttributes = storageServerRequestData.getCloudAttributes();
        String storageClass = storageServerRequestData.getCloudAttributes().getStorageClass();
        if (cloudAttributes.getLongTermRetentionDetails() != null && (!"LIFECYCLE".equalsIgnoreCase(storageClass)) && (!"GLACIER".equalsIgnoreCase(storageClass))) {
            mapErrors.put("cloudAttributes.longTermRetentionDetails", new LocalizableMessage("storage.error.storageserver.InvalidLtrInfoForStorageClass"));
            return;
        }

        LongTermRetentionDetails ltrDetails = cloudAttributes.getLongTermRetentionDetails();
        // Only reached when the class is LIFECYCLE or GLACIER, or when the details are null.
        if ("GLACIER".equalsIgnoreCase(storageClass) && ltrDetails != null
                && (ltrDetails.getTransitionToStandardIA() != null || ltrDetails.getTransitionToGlacier() != null || ltrDetails.getUploadClass() != null)) {
            mapErrors.put("cloudAttributes.longTermRetentionDetails", new LocalizableMessage("storage.error.storageserver.InvalidLtrInfoForStorageClass"));
            return;
        }

        // Example with class LIFECYCLE: transitionToStandardIA with transitionRequired false and
        // afterDays 30 gives AfterDaysNotRequired. Unlike the update check, transitionRequired
        // true with afterDays null is accepted here.
        if (ltrDetails != null) {
            Transition transitionToStandardIAAfterDays = ltrDetails.getTransitionToStandardIA();
            if (transitionToStandardIAAfterDays != null) {
                // A null transitionRequired returns at once, so the Glacier transition below is
                // then left unchecked.
                if (null == transitionToStandardIAAfterDays.getTransitionRequired()) {
                    mapErrors.put("cloudAttributes.transitionToStandardIA", new LocalizableMessage("storage.error.storageserver.ValueIsNull", new String[]{"transitionRequired"}));
                    return;
                } else if (!transitionToStandardIAAfterDays.getTransitionRequired() && transitionToStandardIAAfterDays.getAfterDays() != null) {
                    mapErrors.put("cloudAttributes.transitionToStandardIA", new LocalizableMessage("storage.error.storageserver.AfterDaysNotRequired", new String[]{"afterDays", "transitionRequired"}));
                }
            }
            Transition transitionToGlacierAfterDays = ltrDetails.getTransitionToGlacier();
            if (transitionToGlacierAfterDays != null) {
                // The error key here is "cloudAttributes.transitionToGlacierAfterDays", not the
                // "cloudAttributes.transitionToStandardIA" form used above.
                if (null == transitionToGlacierAfterDays.getTransitionRequired()) {
                    mapErrors.put("cloudAttributes.transitionToGlacierAfterDays", new LocalizableMessage("storage.error.storageserver.ValueIsNull", new String[]{"transitionRequired"}));
                    return;
                } else if (!transitionToGlacierAfterDays.getTransitionRequired() && transitionToGlacierAfterDays.getAfterDays() != null) {
                    mapErrors.put("cloudAttributes.transitionToGlacierAfterDays", new LocalizableMessage("storage.error.storageserver.AfterDaysNotRequired", new String[]{"afterDays", "transitionRequired"}));
                }
            }
        }
    }

    /**
     * Any retention block on a catalyst request is an error, whatever its contents.
     */
    private void longTermRetentionAttributeValidationCloudCatalyst(StorageServerDto updateDto, LocalizableMessageErrorMap mapErrors) {
        if (updateDto.getCloudAttributes().getLongTermRetentionDetails() != null) {
            mapErrors.put("cloudAttributes.longTermRetentionDetails", new LocalizableMessage("storage.error.storageserver.CloudCatalystLongTermRetentionNotApplicable"));
        }
    }

    /**
     * For plain cloud storage, any KMS attributes are rejected, whatever the encryption flag is.
     */
    private void kmsDetailsValidation(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        if (storageServerRequestData.getKmsAttributes() != null) {
            mapErrors.put("kmsAttributes", new LocalizableMessage("storage.error.storageserver.KMSInfoNotApplicableForCloud"));
        }
    }

    /**
     * Completeness is decided per entry by CustomHeaderDetails; every incomplete entry shares one
     * key.
     */
    private void customHeaderAttributesValidation(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        List<CustomHeaderDetails> customHeaderDetails = storageServerRequestData.getCloudAttributes().getCustomHeaderDetails();
        if (customHeaderDetails != null) {
            for (CustomHeaderDetails customeheader : customHeaderDetails) {
                if (!customeheader.isCustomHeaderInfoComplete()) {
                    mapErrors.put("cloudAttributes.customHeaderDetails", new LocalizableMessage("storage.error.storageserver.MissingCustomHeaderDetails"));
                }
            }
        }
    }

    /**
     * Dispatches on the credential auth type. Null credentials or a null auth type each add one
     * error and return; the null check also comes before the switch, which would throw on a null
     * enum.
     */
    private void cloudCredentialsEmptyValidation(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        CloudCredentials cloudCreds = storageServerRequestData.getCloudAttributes().getCloudCredentials();
        if (cloudCreds == null) {
            mapErrors.put("cloudAttributes.cloudCredentials", new LocalizableMessage("storage.error.storageserver.MissingCloudCredsDetails"));
            return;
        } else {
            CredAuthType authType = cloudCreds.getAuthType();
            if (authType == null) {
                mapErrors.put("cloudAttributes.cloudCredentials.authType", new LocalizableMessage("storage.error.storageserver.MissingAuthType"));
                return;
            }
            // Six auth types have validators. The default branch only logs, so an auth type
            // outside these cases adds no error to the map.
            switch (authType) {
                case ACCESS_KEY:
                    validateAccessKey(cloudCreds, mapErrors);
                    break;
                case CREDENTIAL_BROKER:
                    validateCredsBroker(cloudCreds, mapErrors);
                    break;
                case CREDENTIAL_ROLE:
                    validateCredsRole(cloudCreds, mapErrors);
                    break;
                case IDENTITY_V2:
                    validateV2Creds(cloudCreds, mapErrors);
                    break;
                case IDENTITY_V3:
                    validateV3Creds(cloudCreds, mapErrors);
                    break;
                case IDENTITY_NONE:
                    validateIdentityNoneCreds(cloudCreds, mapErrors);
                    break;
                default:
                    Logger.error("No credential type specified");
            }
        }
    }

    /**
     * A null details block and an incomplete one give the same key and message.
     */
    private void validateAccessKey(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        if (cloudCreds.getAccessKeyDetails() == null) {
            mapErrors.put("cloudAttributes.cloudCredentials.accessKeyDetails", new LocalizableMessage("storage.error.storageserver.MissingAccessKeyDetails"));
        } else {
            if (!cloudCreds.getAccessKeyDetails().isAccessKeyDetailsinfoComplete()) {
                mapErrors.put("cloudAttributes.cloudCredentials.accessKeyDetails", new LocalizableMessage("storage.error.storageserver.MissingAccessKeyDetails"));
            }
        }
    }

    /**
     * The role block must be present and must have a role type; either failure uses the same key
     * and message.
     */
    private void validateCredsRole(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        if (cloudCreds.getAwsIdentityRole() == null) {
            mapErrors.put("cloudAttributes.cloudCredentials.awsIdentityRole", new LocalizableMessage("storage.error.storageserver.MissingCredRoleDetails"));
        } else {
            if (cloudCreds.getAwsIdentityRole().getAwsIdentityRoleType() == null) {
                mapErrors.put("cloudAttributes.cloudCredentials.awsIdentityRole", new LocalizableMessage("storage.error.storageserver.MissingCredRoleDetails"));
            }
        }
    }

    /**
     * Completeness is decided by isCredsBrokerDetailsinfoComplete; a missing block and an
     * incomplete one are reported the same way.
     */
    private void validateCredsBroker(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        if (cloudCreds.getCredentialBroker() == null) {
            mapErrors.put("cloudAttributes.cloudCredentials.credentialBroker", new LocalizableMessage("storage.error.storageserver.MissingCredBrokerDetails"));
        } else {
            if (!cloudCreds.getCredentialBroker().isCredsBrokerDetailsinfoComplete()) {
                mapErrors.put("cloudAttributes.cloudCredentials.credentialBroker", new LocalizableMessage("storage.error.storageserver.MissingCredBrokerDetails"));
            }
        }
    }

    /**
     * The none-identity block needs complete authentication details and complete user-credential
     * details. Each part has its own key, so both can be reported together. A missing block gives
     * InvalidCredentialDetails.
     */
    private void validateIdentityNoneCreds(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        if (cloudCreds.getNoneIdentity() != null) {

            if (cloudCreds.getNoneIdentity().getAuthenticationDetails() == null || !cloudCreds.getNoneIdentity().getAuthenticationDetails().isAuthenticationdetailsInfoComplete()) {
                mapErrors.put("cloudAttributes.cloudCredentials.noneIdentity.authenticationDetails", new LocalizableMessage("storage.error.storageserver.MissingAuthenticationDetails"));
            }
            if (cloudCreds.getNoneIdentity().getUserCredentialsDetails() == null || !cloudCreds.getNoneIdentity().getUserCredentialsDetails().isUserCredsInfoComplete()) {
                mapErrors.put("cloudAttributes.cloudCredentials.noneIdentity.userCredentialsDetails", new LocalizableMessage("storage.error.storageserver.MissingUserCredsDetails"));
            }
        } else {
            mapErrors.put("cloudAttributes.cloudCredentials.noneIdentity", new LocalizableMessage("storage.error.storageserver.InvalidCredentialDetails"));
        }
    }

    /**
     * V3 needs complete authentication, user and project details, each under its own key. A failed
     * authentication part uses InvalidCredentialDetails, whereas the V2 and none-identity paths
     * use MissingAuthenticationDetails for it.
     */
    private void validateV3Creds(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        if (cloudCreds.getV3Identity() != null) {
            if (cloudCreds.getV3Identity().getAuthenticationDetails() == null || !cloudCreds.getV3Identity().getAuthenticationDetails().isAuthenticationdetailsInfoComplete()) {
                mapErrors.put("cloudAttributes.cloudCredentials.v3Identity.authenticationDetails", new LocalizableMessage("storage.error.storageserver.InvalidCredentialDetails"));
            }
            if (cloudCreds.getV3Identity().getUserDetails() == null || !cloudCreds.getV3Identity().getUserDetails().isUserDetailsinfoComplete()) {
                mapErrors.put("cloudAttributes.cloudCredentials.v3Identity.userDetails", new LocalizableMessage("storage.error.storageserver.MissingUserDetails"));
            }
            if (cloudCreds.getV3Identity().getProjectDetails() == null || !cloudCreds.getV3Identity().getProjectDetails().isProjectDetailsinfoComplete()) {
                mapErrors.put("cloudAttributes.cloudCredentials.v3Identity.projectDetails", new LocalizableMessage("storage.error.storageserver.MissingProjectDetails"));
            }
        } else {
            mapErrors.put("cloudAttributes.cloudCredentials.v3Identity", new LocalizableMessage("storage.error.storageserver.InvalidCredentialDetails"));
        }
    }

    /**
     * V2 needs complete authentication, tenant and user-credential details. Each failure has its
     * own key, so one request can collect all three errors.
     */
    private void validateV2Creds(CloudCredentials cloudCreds, LocalizableMessageErrorMap mapErrors) {
        if (cloudCreds.getV2Identity() != null) {
            if (cloudCreds.getV2Identity().getAuthenticationDetails() == null || !cloudCreds.getV2Identity().getAuthenticationDetails().isAuthenticationdetailsInfoComplete()) {
                mapErrors.put("cloudAttributes.cloudCredentials.v2Identity.authenticationDetails", new LocalizableMessage("storage.error.storageserver.MissingAuthenticationDetails"));
            }
            if (cloudCreds.getV2Identity().getTenantDetails() == null || !cloudCreds.getV2Identity().getTenantDetails().isTenantInfoComplete()) {
                mapErrors.put("cloudAttributes.cloudCredentials.v2Identity.tenantDetails", new LocalizableMessage("storage.error.storageserver.MissingTenantDetails"));
            }
            if (cloudCreds.getV2Identity().getUserCredentialsDetails() == null || !cloudCreds.getV2Identity().getUserCredentialsDetails().isUserCredsInfoComplete()) {
                mapErrors.put("cloudAttributes.cloudCredentials.v2Identity.userCredentialsDetails", new LocalizableMessage("storage.error.storageserver.MissingUserCredsDetails"));
            }
        } else {
            mapErrors.put("cloudAttributes.cloudCredentials.v2Identity", new LocalizableMessage("storage.error.storageserver.InvalidCredentialDetails"));
        }
    }
}
