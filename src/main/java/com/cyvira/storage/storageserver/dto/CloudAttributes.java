/*
 * Bundles the cloud-specific settings of a storage server for JSON binding. Fields marked
 * JsonIgnore, and aliasName through its ignored accessors, are kept for in-code use and are
 * neither read from nor written to JSON. Almost all fields are reference types left null when not
 * supplied, so callers can tell unset from false or zero. Only compressionEnabled and isCloudLsu
 * start with a value, false.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.storage.diskvolume.dto.ObjectLockConfiguration;

import java.util.List;

/**
 * Order affects only serialized output. Properties missing from this list, such as
 * encryptionDetails, are written after the listed ones.
 */
@JsonPropertyOrder({"providerId", "providerApiType", "bucketName", "subBucketName", "serviceEndpoint",
"compressionEnabled", "serverSideEncryptionEnabled", "objectSizeMegabytes", "readBufferSizeBytes",
"writeBufferSizeBytes", "urlAccessStyle", "customHeaderDetails", "offlineTransferDetails", "storageClass",
"storageTier", "postRehydrateRetentionPeriod", "longTermRetentionDetails", "s3RegionDetails", "swiftStorageRegionName",
"sslDetails", "curlDetails", "proxyServerEnabled", "proxyServerDetails", "cloudCredentials", "kmsAttributes", "objectLockConfiguration"})
public class CloudAttributes {

    // providerName and providerPrefix are ignored by JSON, so they must be filled in code and
    // cannot come from a request body.
    @JsonIgnore
    private String providerName;

    @JsonIgnore
    private String providerPrefix;

    private String providerApiType;

    // usePublicInstance and useDefaultInstance are also ignored by JSON; as Booleans they stay
    // null unless code sets them.
    @JsonIgnore
    private Boolean usePublicInstance;

    @JsonIgnore
    private Boolean useDefaultInstance;

    // The field itself is not annotated, but both of its accessors carry JsonIgnore, which Jackson
    // applies to the whole property, so aliasName never enters or leaves through JSON.
    private String aliasName;

    // Ignored by JSON like the instance flags above; it stays null until set in code.
    @JsonIgnore
    private Boolean isCustomInstanceSupported;

    // Ignored by JSON, so the instance name is only ever set by code.
    @JsonIgnore
    private String cloudInstanceName;

    // Serialized near the end, after s3RegionDetails, as the property order dictates.
    private String swiftStorageRegionName;

    private String providerId;

    private String bucketName;

    private String subBucketName;

    // Starts as false, so a request that omits the field yields false; an explicit JSON null still
    // reaches the setter and replaces it with null.
    private Boolean compressionEnabled = false;

    private String serviceEndpoint;

    private UrlAccessStyle urlAccessStyle;

    private Boolean serverSideEncryptionEnabled;

    private OfflineTransferDetails offlineTransferDetails;

    private String storageClass;

    private String storageTier;

    private Integer postRehydrateRetentionPeriod;

    // The unit is in the name: object size is in megabytes, while the two buffer sizes below are
    // in bytes.
    private Long objectSizeMegabytes;

    private Long readBufferSizeBytes;

    private Long writeBufferSizeBytes;

    // The setters store the given list reference, so this object and its caller share the same
    // list.
    private List<RegionDetails> s3RegionDetails;

    private List<CustomHeaderDetails> customHeaderDetails;

    private LongTermRetentionDetails longTermRetentionDetails;

    private CurlDetails curlDetails;

    private SslDetails sslDetails;

    private Boolean proxyServerEnabled;

    private ProxyServerDetails proxyServerDetails;

    private ObjectLockConfiguration objectLockConfiguration;

    // Ignored by JSON and starting as false, so only code calling the ignored accessors can change
    // it.
    @JsonIgnore
    private Boolean isCloudLsu = false;

    private CloudCredentials cloudCredentials;

    private KMSAttributes kmsAttributes;

    // Not named in JsonPropertyOrder, so it is serialized after every listed property.
    private EncryptionDetails encryptionDetails;

    // Both version fields are ignored at field level, which hides them from JSON even though their
    // getters and setters carry no annotation.
    @JsonIgnore
    private String cloudStoreVersion;

    @JsonIgnore
    private String s3AuthApiVersion;

    // Getter for a JSON-ignored field, so the returned value always comes from code, never from a
    // request.
    public String getS3AuthApiVersion() {
        return s3AuthApiVersion;
    }

    public void setS3AuthApiVersion(String s3AuthApiVersion) {
        this.s3AuthApiVersion = s3AuthApiVersion;
    }

    public EncryptionDetails getEncryptionDetails() {
        return encryptionDetails;
    }

    public void setEncryptionDetails(EncryptionDetails encryptionDetails) {
        this.encryptionDetails = encryptionDetails;
    }

    public Boolean getUseDefaultInstance() {
        return useDefaultInstance;
    }

    public void setUseDefaultInstance(Boolean useDefaultInstance) {
        this.useDefaultInstance = useDefaultInstance;
    }

    public Boolean getUsePublicInstance() {
        return usePublicInstance;
    }

    public String getSwiftStorageRegionName() {
        return swiftStorageRegionName;
    }

    public void setSwiftStorageRegionName(String swiftStorageRegion) {
        this.swiftStorageRegionName = swiftStorageRegion;
    }

    public void setUsePublicInstance(Boolean usePublicInstance) {
        this.usePublicInstance = usePublicInstance;
    }

    public Boolean getIsCustomInstanceSupported() {
        return isCustomInstanceSupported;
    }

    public void setIsCustomInstanceSupported(Boolean isCustomInstanceSupported) {
        this.isCustomInstanceSupported = isCustomInstanceSupported;
    }

    public String getCloudInstanceName() {
        return cloudInstanceName;
    }

    public void setCloudInstanceName(String cloudInstanceName) {
        this.cloudInstanceName = cloudInstanceName;
    }

    // Only null and empty ids are rejected, so a whitespace-only id passes. JsonIgnore keeps this
    // check from being serialized as a providerIdInfoComplete property.
    @JsonIgnore
    public boolean isProviderIdInfoComplete() {
        if (providerId == null) {
            return false;
        }
        if (providerId.isEmpty()) {
            return false;
        }
        return true;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderPrefix() {
        return providerPrefix;
    }

    public void setProviderPrefix(String providerPrefix) {
        this.providerPrefix = providerPrefix;
    }

    public String getProviderApiType() {
        return providerApiType;
    }

    public void setProviderApiType(String providerApiType) {
        this.providerApiType = providerApiType;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getSubBucketName() {
        return subBucketName;
    }

    public void setSubBucketName(String subBucketName) {
        this.subBucketName = subBucketName;
    }

    @JsonIgnore
    public String getAliasName() {
        return aliasName;
    }

    @JsonIgnore
    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    // Returns the boxed field, so a value set to null comes back as null, and unboxing it in a
    // condition would throw.
    @JsonIgnore
    public Boolean getIsCloudLsu() {
        return isCloudLsu;
    }

    @JsonIgnore
    public void setIsCloudLsu(Boolean isCloudLsu) {
        this.isCloudLsu = isCloudLsu;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    // Can return null despite the false default if a caller or JSON input sets null explicitly.
    public Boolean getCompressionEnabled() {
        return compressionEnabled;
    }

    public void setCompressionEnabled(Boolean compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }

    public String getServiceEndpoint() {
        return serviceEndpoint;
    }

    public void setServiceEndpoint(String serviceEndpoint) {
        this.serviceEndpoint = serviceEndpoint;
    }

    public UrlAccessStyle getUrlAccessStyle() {
        return urlAccessStyle;
    }

    public void setUrlAccessStyle(UrlAccessStyle urlAccessStyle) {
        this.urlAccessStyle = urlAccessStyle;
    }

    public Boolean getServerSideEncryptionEnabled() {
        return serverSideEncryptionEnabled;
    }

    public void setServerSideEncryptionEnabled(Boolean serverSideEncryptionEnabled) {
        this.serverSideEncryptionEnabled = serverSideEncryptionEnabled;
    }

    public OfflineTransferDetails getOfflineTransferDetails() {
        return offlineTransferDetails;
    }

    public void setOfflineTransferDetails(OfflineTransferDetails offlineTransferDetails) {
        this.offlineTransferDetails = offlineTransferDetails;
    }

    public String getStorageClass() {
        return storageClass;
    }

    public void setStorageClass(String storageClass) {
        this.storageClass = storageClass;
    }

    public String getStorageTier() {
        return storageTier;
    }

    public void setStorageTier(String storageTier) {
        this.storageTier = storageTier;
    }

    public Integer getPostRehydrateRetentionPeriod() {
        return postRehydrateRetentionPeriod;
    }

    public void setPostRehydrateRetentionPeriod(Integer postRehydrateRetentionPeriod) {
        this.postRehydrateRetentionPeriod = postRehydrateRetentionPeriod;
    }

    public Long getObjectSizeMegabytes() {
        return objectSizeMegabytes;
    }

    // Stores the object size in megabytes, matching the field name.
    public void setObjectSizeMegabytes(Long objectSizeMegaBytes) {
        this.objectSizeMegabytes = objectSizeMegaBytes;
    }

    public Long getReadBufferSizeBytes() {
        return readBufferSizeBytes;
    }

    public void setReadBufferSizeBytes(Long readBufferSizeBytes) {
        this.readBufferSizeBytes = readBufferSizeBytes;
    }

    public Long getWriteBufferSizeBytes() {
        return writeBufferSizeBytes;
    }

    public void setWriteBufferSizeBytes(Long writeBufferSizeBytes) {
        this.writeBufferSizeBytes = writeBufferSizeBytes;
    }

    public List<RegionDetails> getS3RegionDetails() {
        return s3RegionDetails;
    }

    public void setS3RegionDetails(List<RegionDetails> s3RegionDetails) {
        this.s3RegionDetails = s3RegionDetails;
    }

    public List<CustomHeaderDetails> getCustomHeaderDetails() {
        return customHeaderDetails;
    }

    public void setCustomHeaderDetails(List<CustomHeaderDetails> customHeaderDetails) {
        this.customHeaderDetails = customHeaderDetails;
    }

    public LongTermRetentionDetails getLongTermRetentionDetails() {
        return longTermRetentionDetails;
    }

    public void setLongTermRetentionDetails(LongTermRetentionDetails longTermRetentionDetails) {
        this.longTermRetentionDetails = longTermRetentionDetails;
    }

    public CurlDetails getCurlDetails() {
        return curlDetails;
    }

    public void setCurlDetails(CurlDetails curlDetails) {
        this.curlDetails = curlDetails;
    }

    public SslDetails getSslDetails() {
        return sslDetails;
    }

    public void setSslDetails(SslDetails sslDetails) {
        this.sslDetails = sslDetails;
    }

    // Returns a boxed Boolean that stays null unless set, so conditions using it need a null check
    // before unboxing.
    public Boolean isProxyServerEnabled() {
        return proxyServerEnabled;
    }

    public void setProxyServerEnabled(Boolean proxyServerEnabled) {
        this.proxyServerEnabled = proxyServerEnabled;
    }

    public ProxyServerDetails getProxyServerDetails() {
        return proxyServerDetails;
    }

    public void setProxyServerDetails(ProxyServerDetails proxyServerDetails) {
        this.proxyServerDetails = proxyServerDetails;
    }
    
    // Credentials are a normal JSON property, listed in the property order just before
    // kmsAttributes.
    public CloudCredentials getCloudCredentials() {
        return cloudCredentials;
    }

    public void setCloudCredentials(CloudCredentials cloudCredentials) {
        this.cloudCredentials = cloudCredentials;
    }

    public KMSAttributes getKmsAttributes() {
        return kmsAttributes;
    }

    public void setKmsAttributes(KMSAttributes kmsAttributes) {
        this.kmsAttributes = kmsAttributes;
    }

    // The backing field is JSON-ignored, so this value is always set in code and never taken from
    // a request body.
    public String getCloudStoreVersion() {
        return cloudStoreVersion;
    }

    public void setCloudStoreVersion(String cloudStoreVersion) {
        this.cloudStoreVersion = cloudStoreVersion;
    }

    // Last entry in the property order, so it is written after every other listed property.
    public ObjectLockConfiguration getObjectLockConfiguration() {
        return objectLockConfiguration;
    }

    public void setObjectLockConfiguration(ObjectLockConfiguration objectLockConfiguration) {
        this.objectLockConfiguration = objectLockConfiguration;
    }
}
