/*
 * Converts a cloud provider description (ServiceProviderDto) into the CloudServiceProviderDto, the
 * storage layer's view of what the provider supports. map copies flags and names, converts numeric
 * byte strings with SharedUtils, and hands nested parts to private helpers. Authentication types
 * are dispatched by their type value; identity types also collect authentication URLs whose
 * version matches that value. Storage classes are built first and then flagged for deduplication
 * by comparing each class's version against the fixed version 2.8.1. The only field is a static
 * logger, so each call works on fresh objects, and helpers fill lists passed in by their callers.
 */
package com.cyvira.storage.cloud.mapper;

import com.cyvira.cloud.dto.AuthUrlDto;
import com.cyvira.cloud.dto.AuthUrlsDto;
import com.cyvira.cloud.dto.HttpHeaderDto;
import com.cyvira.cloud.dto.HttpHeaderListDto;
import com.cyvira.cloud.dto.LocationsDto;
import com.cyvira.cloud.dto.MethodDto;
import com.cyvira.cloud.dto.ServiceProviderDto;
import com.cyvira.cloud.dto.StorageClassConfigDto;
import com.cyvira.cloud.dto.StorageClassInfoDto;
import com.cyvira.cloud.dto.StorageClassInfoListDto;
import com.cyvira.cloud.dto.TypeDto;
import com.cyvira.cloud.dto.UrlParamDto;
import com.cyvira.cloud.mgmt.utils.CloudSupportVersion;
import com.cyvira.cloud.mgmt.utils.CloudSupportVersionUtils;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.cloud.dto.AuthLocationsDto;
import com.cyvira.storage.cloud.dto.AuthTypesDto;
import com.cyvira.storage.cloud.dto.CloudServiceProviderDto;
import com.cyvira.storage.cloud.dto.CurlDetailsDto;
import com.cyvira.storage.cloud.dto.DedupDetailsDto;
import com.cyvira.storage.cloud.dto.IdentityNoneDto;
import com.cyvira.storage.cloud.dto.IdentityV2Dto;
import com.cyvira.storage.cloud.dto.IdentityV3Dto;
import com.cyvira.storage.cloud.dto.LongTermRetentionDetailsDto;
import com.cyvira.storage.cloud.dto.SSLDetailsDto;
import com.cyvira.storage.cloud.dto.StorageClassDto;
import com.cyvira.storage.cloud.dto.TransitionToAfterDto;
import com.cyvira.storage.cloud.dto.UploadClassDto;
import com.cyvira.storage.cloud.dto.UrlAccessStyleDto;
import com.cyvira.storage.storageserver.dto.AuthType;
import com.cyvira.storage.storageserver.dto.ProxyType;
import com.cyvira.storage.storageserver.dto.UseSSLMode;
import com.cyvira.storage.util.SharedUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Maps {@link ServiceProviderDto} to {@link CloudServiceProviderDto}
 */
@Component
public class CloudServiceProviderMapper implements Mapper<ServiceProviderDto, CloudServiceProviderDto> {

    /**
     * Used only by setRetrievalRetententionDefaultValue, where a default that is not a number is
     * logged instead of aborting the mapping.
     */
    private static final ILogger LOGGER =
            LoggerFactory.getLogger(CloudServiceProviderMapper.class);

    @Override
    public CloudServiceProviderDto map(ServiceProviderDto info) {
        if (null == info) {
            return null;
        }

        CloudServiceProviderDto dto = new CloudServiceProviderDto();

        dto.setProviderId(info.getIdentifier());
        dto.setProviderName(info.getName());
        dto.setDescription(info.getDescription());
        // String flags match "true" in any case; any other text, including null, gives false.
        dto.setEncryptionSupported("true" .equalsIgnoreCase(info.getEncryption()));
        dto.setCompressionSupported(info.isCompression());
        dto.setCustomInstanceSupported("true".equalsIgnoreCase(info.getCustomInstance()));
        // Defaults to false so a provider with no bulk delete element still gets an explicit
        // value.
        dto.setBulkDeleteSupported(false);
        if (info.getBulkDelete() != null) {
            dto.setBulkDeleteSupported(info.getBulkDelete().getBulkDeleteSupport());
        }
        dto.setDefaultChunkSizeMegaBytes(SharedUtils.convertBytesToUnits(Long.parseLong(info
                .getDefaultChunkSize()),
                2));
        dto.setDefaultReadBufferSizeMegaBytes(SharedUtils.convertBytesToUnits(Long.parseLong
                        (info
                                .getReadBufferSizeDefault()),
                2));
        dto.setDefaultWriteBufferSizeMegaBytes(SharedUtils.convertBytesToUnits(Long.parseLong(info
                .getWriteBufferSizeDefault()), 2));
        dto.setObjectOverwriteAllowed("true".equalsIgnoreCase(info.getOverwriteAllowed()));

        // Note - isDeduplicationSupported should be true, if the default dedupe chunk size has some value,
        // otherwise Dedup is not supported.
        dto.setDeduplicationSupported(false);
        // A null or empty dedupe chunk size leaves deduplication false and the dedup details
        // unset; only a non-empty value builds the details, whose chunk size must then parse as a
        // long.
        if (null != info.getDefaultDedupeChunkSize()) {
            if (!info.getDefaultDedupeChunkSize().isEmpty()) {
                dto.setDedupDetails(getDedupDetails(info));
                dto.setDeduplicationSupported(true);
            }
        }

        dto.setProviderPortalUrl(info.getProviderPortalURL());
        dto.setSslDetails(getSSLDetails(info));
        // Without a default URL style, both the default and the supported styles stay unset on the
        // dto.
        if (null != info.getUrlStyleDefault()) {
            dto.setUrlAccessStyle(getUrlAccessStyle(info));
        }
        dto.setCurlDetails(getCurlDetails(info));
        dto.setAuthenticationApiVersion(info.getAuthenticationAPIVersion());

        dto.setSupportedAuthTypes(getSupportedAuthTypes(info));
        // Proxy and proxy-authentication choices come from static lists and do not depend on the
        // provider input.
        dto.setSupportedProxyTypes(ProxyType.getProxyTypes());
        dto.setSupportedProxyAuthenticationTypes(AuthType.getAuthTypes());
        if (info.getSelectedStorage() != null) {
            dto.setSelectedStorageClass(info.getSelectedStorage().getValue());
        }
        // Each class is only ever switched on here. A class that fails the version check keeps
        // whatever default StorageClassDto gives.
        if (info.getStorageClassInfoList() != null) {
            List<StorageClassDto> storageClassInfo = getStorageClassInfoList(info);
            for (StorageClassDto storageClass : storageClassInfo) {
                if (isDedupSupportedStorageClass(storageClass)) {
                    storageClass.setDeduplicationSupported(true);
                }
            }
            dto.setSupportedStorageClasses(storageClassInfo);
        }

        // Runs last and only sets a flag on the already built dto.
        getServerSideEncryptionSupport(info, dto);
        return dto;
    }

    /**
     * Sets server-side encryption support when any header key equals x-amz-server-side-encryption,
     * ignoring case. It never sets false, so with no header list or no match the dto keeps its
     * default.
     */
    private void getServerSideEncryptionSupport(ServiceProviderDto info, CloudServiceProviderDto dto) {
        HttpHeaderListDto headerList = info.getHttpHeaderList();
        if (headerList != null && headerList.getHttpHeaders() != null) {
            for (HttpHeaderDto header : headerList.getHttpHeaders()) {
                if ("x-amz-server-side-encryption".equalsIgnoreCase(header.getKey())) {
                    dto.setServerSideEncryptionSupported(true);
                }
            }
        }
    }

    /**
     * Null or empty version means supported and "0" means not supported. Any other version is
     * supported only when its major part equals 2 and it is not newer than 2.8.1. For example,
     * 2.7.5 and 2.8.0 pass, 2.8.2 and 2.9.0 fail, and 3.0.0 fails because the major part differs.
     */
    private boolean isDedupSupportedStorageClass(StorageClassDto storageClass) {
        if (storageClass.getDeduplicationVersion() == null || storageClass.getDeduplicationVersion().isEmpty()) {
            return true;
        }

        if ("0".equals(storageClass.getDeduplicationVersion())) {
            return false;
        }

        CloudSupportVersion incomingDedupVersion =
                CloudSupportVersionUtils.getCloudSupportVersion(storageClass.getDeduplicationVersion());

        CloudSupportVersion currentCloudStoreVersion =
                CloudSupportVersionUtils.getCloudSupportVersion("2.8.1");
        // If either version cannot be turned into a CloudSupportVersion, the class is treated as
        // supported.
        boolean isSupported = true;
        if (incomingDedupVersion != null && currentCloudStoreVersion != null) {
            isSupported =
                    (currentCloudStoreVersion.getMajor() == incomingDedupVersion.getMajor() &&
                            (currentCloudStoreVersion.getMiddle() > incomingDedupVersion.getMiddle()
                                    || (currentCloudStoreVersion.getMiddle() == incomingDedupVersion.getMiddle()
                                     && (currentCloudStoreVersion.getMinor() >= incomingDedupVersion.getMinor()))));
        }

        return isSupported;
    }

    /**
     * Certificate revocation checking defaults on only when the CRL default is exactly "1". The
     * supported SSL modes come from UseSSLMode, not from the input.
     */
    private SSLDetailsDto getSSLDetails(ServiceProviderDto info) {
        SSLDetailsDto sslDetails = new SSLDetailsDto();
        sslDetails.setDefaultSSLMode(info.getUseSSLDefault());
        sslDetails.setSupportedSslModes(UseSSLMode.getSSLModes());
        sslDetails.setDefaultCheckCertificateRevocation("1".equalsIgnoreCase(info.getUseCRLDefault()));
        return sslDetails;
    }

    /**
     * Called only after map has confirmed the chunk size is non-empty. The read and write buffer
     * ranges are converted by SharedUtils as whole range strings.
     */
    private DedupDetailsDto getDedupDetails(ServiceProviderDto info) {
        DedupDetailsDto dedupDetails = new DedupDetailsDto();
        dedupDetails.setDefaultDeduplicationChunkSizeMegaBytes(SharedUtils.convertBytesToUnits(Long
                .parseLong(info
                .getDefaultDedupeChunkSize()), 2));

        dedupDetails.setDeduplicationReadBufferSizeRangeMegaBytes(SharedUtils
                .convertBytesRangeToUnits(info.getDedupeReadBufferSizeRange()));
        dedupDetails.setDeduplicationWriteBufferSizeRangeMegaBytes(SharedUtils
                .convertBytesRangeToUnits(info.getDedupeWriteBufferSizeRange()));
        return dedupDetails;
    }

    /**
     * The possible values are split on commas with no trimming, so "path,virtual" gives ["path",
     * "virtual"]. The ArrayList copy gives a modifiable list instead of the fixed-size
     * Arrays.asList view. The possible values string must be non-null.
     */
    private UrlAccessStyleDto getUrlAccessStyle(ServiceProviderDto info) {
        UrlAccessStyleDto urlAccessStyle = new UrlAccessStyleDto();
        urlAccessStyle.setDefaultUrlAccessStyle(info.getUrlStyleDefault().getValue());

        String possibleValues = info.getUrlStyleDefault().getPossibleValues();
        List<String> urlPossibleValue = new ArrayList<>(Arrays.asList(possibleValues.split(",")));
        urlAccessStyle.setSupportedUrlAccessStyles(urlPossibleValue);
        return urlAccessStyle;
    }

    /**
     * Logging defaults on only for "true" in any case. Both timeouts are whole seconds parsed from
     * strings.
     */
    private CurlDetailsDto getCurlDetails(ServiceProviderDto info) {
        CurlDetailsDto curlDetails = new CurlDetailsDto();
        curlDetails.setDefaultCurlLoggingEnabled("true".equalsIgnoreCase(info.getLogCurlDefault()));
        curlDetails.setCurlTimeOutSeconds(Integer.parseInt(info.getCurlTimeoutDefault()));
        // Both timeout strings must be numeric or parsing throws.
        curlDetails.setCurlConnectionTimeOutSeconds(Integer.parseInt(info.getCurlConnectTimeoutDefault
                ()));
        return curlDetails;
    }

    /**
     * Returns null when the provider lists no auth types. The user and password labels, in that
     * order, go into one accessKeys list that is shared by the access-key, no-identity and V2
     * entries. Type values match case-insensitively, and unknown values are skipped. A repeated
     * value overwrites the earlier result, and the type list itself must be non-null.
     */
    private AuthTypesDto getSupportedAuthTypes(ServiceProviderDto info) {
        com.cyvira.cloud.dto.AuthTypesDto xmlAuthTypes = info.getAuthTypes();
        if (null != xmlAuthTypes) {
            AuthTypesDto authTypes = new AuthTypesDto();
            List<String> accessKeys = new ArrayList<>();
            if (info.getUserLabel() != null) {
                accessKeys.add(info.getUserLabel().getValue());
            }
            if (info.getPasswordLabel() != null) {
                accessKeys.add(info.getPasswordLabel().getValue());
            }
            List<TypeDto> xmlTypeList = xmlAuthTypes.getType();
            for (TypeDto type : xmlTypeList) {
                String value = type.getValue();
                if ("CREDS_PROMPT".equalsIgnoreCase(value)) {
                    // The shared list is stored as is, so a change through one holder would show
                    // in the others.
                    authTypes.setAccessKey(accessKeys);
                } else if ("CREDS_CAP".equalsIgnoreCase(value)) {
                    authTypes.setCredentialBroker(getCredCaps(type));
                } else if ("IDENTITY_NONE".equalsIgnoreCase(value)) {
                    authTypes.setNoneIdentity(getNoneIdentity(info, accessKeys, value));
                } else if ("IDENTITY_V2".equalsIgnoreCase(value)) {
                    authTypes.setV2Identity(getV2Identity(info, accessKeys, type, value));
                } else if ("IDENTITY_V3".equalsIgnoreCase(value)) {
                    // V3 gets user details from its own method groups rather than from the user
                    // and password labels.
                    authTypes.setV3Identity(getV3Identity(info, type, value));
                }
            }
            return authTypes;
        }
        return null;
    }

    /**
     * For each method, collects method-parameter names, then URL-parameter names, then group
     * names, in that order. Duplicates are kept, and a type with no methods gives an empty list.
     */
    private List<String> getCredCaps(TypeDto type) {
        List<String> credCaps = new ArrayList<>();
        List<MethodDto> methods = type.getMethod();
        if (null != methods) {
            for (MethodDto method : methods) {
                getMethodParams(credCaps, method);
                getUrlParams(credCaps, method);
                getParamGroups(credCaps, method);
            }
        }
        return credCaps;
    }

    /**
     * Appends each group's name. A null group list adds nothing.
     */
    private void getParamGroups(List<String> credCaps, MethodDto method) {
        List<MethodDto.MethodGroupDto> paramsGroups = method.getMethodGroups();
        if (null != paramsGroups) {
            for (MethodDto.MethodGroupDto param : paramsGroups) {
                credCaps.add(param.getName());
            }
        }
    }

    /**
     * Appends each URL parameter name in input order. A null list adds nothing.
     */
    private void getUrlParams(List<String> credCaps, MethodDto method) {
        List<UrlParamDto> paramsUrls = method.getUrlParams();
        if (null != paramsUrls) {
            for (UrlParamDto param : paramsUrls) {
                credCaps.add(param.getName());
            }
        }
    }

    /**
     * Appends each method parameter name in input order. A null list adds nothing.
     */
    private void getMethodParams(List<String> credCaps, MethodDto method) {
        List<MethodDto.MethodParamDto> paramsMethod = method.getMethodParams();
        if (null != paramsMethod) {
            for (MethodDto.MethodParamDto param : paramsMethod) {
                credCaps.add(param.getName());
            }
        }
    }

    /**
     * Locations are those whose authentication URLs carry the version IDENTITY_NONE. The user
     * details are the shared label list.
     */
    private IdentityNoneDto getNoneIdentity(ServiceProviderDto info, List<String> accessKeys,
                                            String value) {
        IdentityNoneDto none = new IdentityNoneDto();
        none.setLocations(getLocationUrls(value, info));
        none.setUserAccessDetails(accessKeys);
        return none;
    }

    /**
     * Tenant details are the possible values of every method group named TenantGroup, across all
     * methods, in order.
     */
    private IdentityV2Dto getV2Identity(ServiceProviderDto info, List<String> accessKeys,
                                        TypeDto type, String value) {
        IdentityV2Dto v2 = new IdentityV2Dto();
        List<String> tenantDetails = new ArrayList<>();
        List<MethodDto> methods = type.getMethod();
        if (null != methods) {
            for (MethodDto method : methods) {
                List<MethodDto.MethodGroupDto> methodGroups = method.getMethodGroups();
                if (null != methodGroups) {
                    getMethodDetails(tenantDetails, methodGroups, "TenantGroup");
                }
            }
        }
        v2.setLocations(getLocationUrls(value, info));
        v2.setTenantDetails(tenantDetails);
        v2.setUserAccessDetails(accessKeys);
        return v2;
    }

    /**
     * Project details collect ProjectDomainGroup values before ProjectGroup values. User details
     * collect UserGroup values before UserDomainGroup values. The call order below fixes this list
     * order.
     */
    private IdentityV3Dto getV3Identity(ServiceProviderDto info, TypeDto type, String value) {
        IdentityV3Dto v3 = new IdentityV3Dto();
        List<String> projectDetails = new ArrayList<>();
        List<String> userDetails = new ArrayList<>();
        List<MethodDto> methods = type.getMethod();
        if (null != methods) {
            for (MethodDto method : methods) {
                List<MethodDto.MethodGroupDto> methodGroups = method.getMethodGroups();
                if (null != methodGroups) {
                    getMethodDetails(projectDetails, methodGroups, "ProjectDomainGroup");
                    getMethodDetails(projectDetails, methodGroups, "ProjectGroup");
                    getMethodDetails(userDetails, methodGroups, "UserGroup");
                    getMethodDetails(userDetails, methodGroups, "UserDomainGroup");
                }
            }
        }
        v3.setLocations(getLocationUrls(value, info));
        v3.setProjectDetails(projectDetails);
        v3.setUserAccessDetails(userDetails);
        return v3;
    }

    /**
     * Every group whose name matches, ignoring case, adds its values, so two matching groups in
     * one method both contribute.
     */
    private void getMethodDetails(List<String> methodDetails, List<MethodDto.MethodGroupDto> methodGroups,
                                  String method) {
        for (MethodDto.MethodGroupDto methodGroup : methodGroups) {
            if (method.equalsIgnoreCase(methodGroup.getName())) {
                methodDetails.addAll(getPossibleValues(methodGroup));
            }
        }
    }

    /**
     * Only the first parameter with non-null possible values counts; later parameters in the group
     * are ignored. "a,b" gives ["a", "b"]. The returned list has a fixed size but is only read by
     * addAll.
     */
    private List<String> getPossibleValues(MethodDto.MethodGroupDto methodGroup) {
        List<MethodDto.MethodParamDto> methodParams = methodGroup.getMethodParams();
        if (null != methodParams) {
            for (MethodDto.MethodParamDto param : methodParams) {
                if (param.getPossibleValues() != null) {
                    return Arrays.asList(param.getPossibleValues().split(","));
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Builds one StorageClassDto per entry in input order. The dedup version is copied only when
     * present, which leaves it null for isDedupSupportedStorageClass to treat as supported. The
     * entry list must be non-null.
     */
    private List<StorageClassDto> getStorageClassInfoList(ServiceProviderDto info) {
        StorageClassInfoListDto xmlStorageClassList = info
                .getStorageClassInfoList();
        if (xmlStorageClassList != null) {
            List<StorageClassDto> storageClassNameList = new ArrayList<>();
            List<StorageClassInfoDto> xmlStorageClassInfoList = xmlStorageClassList
                    .getStorageClassInfo();

            for (StorageClassInfoDto classInfo : xmlStorageClassInfoList) {
                StorageClassDto storageClass = new StorageClassDto();
                storageClass.setName(classInfo.getKey());
                storageClass.setDescription(classInfo.getDescription());
                storageClass.setHttpKey(classInfo.getHttpKey());
                if (classInfo.getDedupVer() != null) {
                    storageClass.setDeduplicationVersion(classInfo.getDedupVer());
                }
                List<StorageClassConfigDto> configList = classInfo
                        .getStorageClassConfigList();
                getLongTermRetentions(storageClass, configList);
                storageClassNameList.add(storageClass);
            }
            return storageClassNameList;
        }
        return Collections.emptyList();
    }

    /**
     * One retention object per storage class collects every matching config entry. A later entry
     * with the same display name replaces an earlier one. A null or empty config list leaves the
     * class without retention details. Each display name must be non-null, since it is compared
     * with equalsIgnoreCase.
     */
    private void getLongTermRetentions(StorageClassDto storageClass,
                                       List<StorageClassConfigDto> configList) {
        if (null != configList) {
            LongTermRetentionDetailsDto longTerm = new LongTermRetentionDetailsDto();
            for (StorageClassConfigDto config : configList) {
                if (config.getDisplayName().equalsIgnoreCase("UPLOAD_CLASS")) {
                    UploadClassDto uploadClass = new UploadClassDto();
                    uploadClass.setDescription(config.getDescription());
                    // Splitting on commas without trimming keeps any spaces, so "A, B" gives "A"
                    // and " B".
                    List<String> possibleValue = new ArrayList<>(Arrays.asList(config.getPossiblevalues()
                            .split(",")));
                    uploadClass.setSupportedPossibleValues(possibleValue);
                    longTerm.setUploadClass(uploadClass);
                }
                if (config.getDisplayName().equalsIgnoreCase("RETRIEVAL_RETENTION_PERIOD")) {
                    TransitionToAfterDto retrieval = new TransitionToAfterDto();
                    retrieval.setDescription(config.getDescription());
                    retrieval.setRange(config.getRange());
                    // Unlike the other numeric fields, a bad retrieval default does not stop the
                    // mapping.
                    setRetrievalRetententionDefaultValue(retrieval, config.getValue());
                    longTerm.setRetrievalRetentionPeriod(retrieval);
                }
                // Each transition name stores into its own setter on the same retention details.
                getTransistionToAfter(config, longTerm, "TRANSITION_TO_STANDARD_IA_AFTER");
                getTransistionToAfter(config, longTerm, "TRANSITION_TO_GLACIER_AFTER");
                storageClass.setLongTermRetentionDetails(longTerm);
            }
        }

    }

    /**
     * On a NumberFormatException the default value stays unset, the error is logged, and mapping
     * continues.
     */
    private void setRetrievalRetententionDefaultValue(TransitionToAfterDto retrieval, String value) {
        try {
            retrieval.setDefaultValue(Integer.parseInt(value));
        } catch (NumberFormatException ex) {
            LOGGER.error("Failed to parse the retention details default value :", ex);
        }
    }

    /**
     * Does nothing unless the display name matches the given transition name. The minimum
     * retention in the previous tier must parse as an int, otherwise NumberFormatException leaves
     * the mapping. Any matched name other than the Glacier one goes to the standard-IA setter.
     */
    private void getTransistionToAfter(StorageClassConfigDto config,
                                       LongTermRetentionDetailsDto longTerm, String transistionValue) {
        if (config.getDisplayName().equalsIgnoreCase(transistionValue)) {
            TransitionToAfterDto transistion = new TransitionToAfterDto();
            transistion.setDescription(config.getDescription());
            transistion.setRange(config.getRange());
            transistion.setMinRetentionInPrevTier(Integer.parseInt(config.getMinRetInPrevTier()));
            if ("TRANSITION_TO_GLACIER_AFTER".equalsIgnoreCase(transistionValue)) {
                longTerm.setTransitionToGlacierAfter(transistion);
            } else {
                longTerm.setTransitionToStandardIAAfter(transistion);
            }
        }
    }

    /**
     * The method argument is the auth type value, for example IDENTITY_V2. Only authentication
     * URLs whose version equals it, ignoring case, become entries, gathered across all locations
     * in order. With no locations or no match, a new empty list is returned. Each location's URL
     * group list must be non-null.
     */
    private List<AuthLocationsDto> getLocationUrls(String method, ServiceProviderDto info) {
        List<LocationsDto> locations = info.getLocations();

        if (locations != null) {

            List<AuthLocationsDto> authLocs = new ArrayList<>();
            for (LocationsDto loc : locations) {
                List<AuthUrlsDto> locUrlsList = loc.getAuthurls();
                for (AuthUrlsDto locUrls : locUrlsList) {
                    getAuthUrls(method, authLocs, locUrls);
                }
            }
            if (!authLocs.isEmpty()) {
                return authLocs;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Each matching URL gives one entry holding its URL and identifier plus the location name of
     * the group that contains it. Every URL's auth version must be non-null.
     */
    private void getAuthUrls(String method, List<AuthLocationsDto> authLocs, AuthUrlsDto locUrls) {
        List<AuthUrlDto> locUrlList = locUrls.getAuthurl();
        for (AuthUrlDto url : locUrlList) {
            if (url.getAuthVersion().equalsIgnoreCase(method)) {
                AuthLocationsDto authLoc = new AuthLocationsDto();
                authLoc.setAuthenticationUrl(url.getUrl());
                authLoc.setAuthenticationLocationId(url.getIdentifier());
                authLoc.setAuthenticationLocationName(locUrls.getLocationName());
                authLocs.add(authLoc);
            }
        }
    }
}
