/*
 * Describes one cloud storage provider as a JSON:API resource. It carries the provider's identity,
 * its capability flags, default sizes, its SSL, URL-style, curl, dedup and auth sub-objects, its
 * region list, and its proxy and storage-class options. Apart from namespace lookup, every member
 * is a plain getter or setter over its field. Lists and nested objects are shared by reference,
 * with no copying. It also serves as an Authorizable, and every instance reports the same fixed
 * namespace.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.util.StorageConstants;

import java.util.List;

/**
 * The type name comes from the constant in the resource-type class, so JSON:API documents label
 * every instance with that single string.
 */
@Type(CloudServiceProviderResourceType.SERVICE_PROVIDER_TYPE)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"providerId", "providerName", "apiType", "description", "encryptionSupported", "serverSideEncryptionSupported",
        "compressionSupported", "customInstanceSupported", "bulkDeleteSupported", "objectOverwriteAllowed",
        "defaultChunkSizeMegaBytes", "defaultReadBufferSizeMegaBytes", "defaultWriteBufferSizeMegaBytes",
        "deduplicationSupported", "dedupDetails", "providerPortalUrl", "sslDetails", "urlAccessStyle", "curlDetails",
        "authenticationApiVersion", "providerRegionDetails", "supportedAuthTypes",
        "supportedProxyTypes", "supportedProxyAuthenticationTypes",
		 "selectedStorageClass","supportedStorageClasses","supportedStorageTiers"})
public class CloudServiceProviderDto extends CyviRaResource implements Authorizable {
    // The @Id annotation makes providerId the resource id in JSON:API documents. StringIdHandler
    // keeps that id as a string.
    @Id(StringIdHandler.class)
    private String providerId;
    // providerName, description and apiType are the only fields here that carry @EnableNBFilter.
    @EnableNBFilter
    private String providerName;
    @EnableNBFilter
    private String description;
    @EnableNBFilter
    private String apiType;
    // These capability flags start as true, so a provider built without calling the setters claims
    // encryption, compression, custom-instance and dedup support. A caller has to clear each one
    // explicitly.
    private boolean encryptionSupported = true;
    // This is a boxed Boolean and not a primitive, so it can also be null, meaning unset. Under
    // NON_EMPTY a null value is left out of the JSON, while true and false are written.
    private Boolean serverSideEncryptionSupported;
    private boolean compressionSupported = true;
    private boolean customInstanceSupported = true;
    private boolean deduplicationSupported = true;
	// The field is named bulkDeleteSupport, but the accessors are isBulkDeleteSupported and
	// setBulkDeleteSupported. Jackson derives the property name bulkDeleteSupported from the
	// accessors, and that matches the entry in the property-order list. Renaming the accessors
	// would change the JSON key.
	private boolean bulkDeleteSupport = false;
    private DedupDetailsDto dedupDetails;
    // The three default size fields are longs that stay 0 until set. No setter checks the sign or
    // range of the value.
    private long defaultChunkSizeMegaBytes;
    private String providerPortalUrl;
    private SSLDetailsDto sslDetails;
    // In this class the URL access style is a nested object, while each entry in the region list
    // stores its own style as a plain string.
    private UrlAccessStyleDto urlAccessStyle;
    private CurlDetailsDto curlDetails;
    private boolean objectOverwriteAllowed = true;
    private long defaultReadBufferSizeMegaBytes;
    private long defaultWriteBufferSizeMegaBytes;
    private String authenticationApiVersion;
    private AuthTypesDto supportedAuthTypes;
    // The region list is stored and returned by reference. Each entry is a ProviderRegionDetails,
    // which serializes with default rules, so its null fields are written even though this class
    // omits its own nulls.
    private List<ProviderRegionDetails> providerRegionDetails;
    private List<String> supportedProxyTypes;
    private List<String> supportedProxyAuthenticationTypes;
	// selectedStorageClass is a bare string that is kept separate from the two StorageClassDto
	// lists. Nothing here checks that it matches an entry in either list.
	private String selectedStorageClass;
	private List<StorageClassDto> supportedStorageClasses;
	private List<StorageClassDto> supportedStorageTiers;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public boolean isEncryptionSupported() {
        return encryptionSupported;
    }

    public void setEncryptionSupported(boolean encryptionSupported) {
        this.encryptionSupported = encryptionSupported;
    }

    public Boolean getServerSideEncryptionSupported() {
        return serverSideEncryptionSupported;
    }

    public void setServerSideEncryptionSupported(Boolean serverSideEncryptionSupported) {
        this.serverSideEncryptionSupported = serverSideEncryptionSupported;
    }

    public boolean isCompressionSupported() {
        return compressionSupported;
    }

    public void setCompressionSupported(boolean compressionSupported) {
        this.compressionSupported = compressionSupported;
    }

    public boolean isCustomInstanceSupported() {
        return customInstanceSupported;
    }

    public void setCustomInstanceSupported(boolean customInstanceSupported) {
        this.customInstanceSupported = customInstanceSupported;
    }

	// This getter and its setter read and write the bulkDeleteSupport field. That field starts as
	// false, unlike the capability flags above, which start as true.
	public boolean isBulkDeleteSupported() {
		return bulkDeleteSupport;
	}
	public void setBulkDeleteSupported(boolean bulkDeleteSupport) {
		this.bulkDeleteSupport = bulkDeleteSupport;
	}


    public boolean isDeduplicationSupported() {
        return deduplicationSupported;
    }

    public void setDeduplicationSupported(boolean deduplicationSupported) {
        this.deduplicationSupported = deduplicationSupported;
    }

    public DedupDetailsDto getDedupDetails() {
        return dedupDetails;
    }

    public void setDedupDetails(DedupDetailsDto dedupDetails) {
        this.dedupDetails = dedupDetails;
    }

    public long getDefaultChunkSizeMegaBytes() {
        return defaultChunkSizeMegaBytes;
    }



    public void setDefaultChunkSizeMegaBytes(long defaultChunkSizeMegaBytes) {
        this.defaultChunkSizeMegaBytes = defaultChunkSizeMegaBytes;
    }

    public String getProviderPortalUrl() {
        return providerPortalUrl;
    }

    public void setProviderPortalUrl(String providerPortalUrl) {
        this.providerPortalUrl = providerPortalUrl;
    }

    public SSLDetailsDto getSslDetails() {
        return sslDetails;
    }

    public void setSslDetails(SSLDetailsDto sslDetails) {
        this.sslDetails = sslDetails;
    }

    public UrlAccessStyleDto getUrlAccessStyle() {
        return urlAccessStyle;
    }

    public void setUrlAccessStyle(UrlAccessStyleDto urlAccessStyle) {
        this.urlAccessStyle = urlAccessStyle;
    }

    public CurlDetailsDto getCurlDetails() {
        return curlDetails;
    }

    public void setCurlDetails(CurlDetailsDto curlDetails) {
        this.curlDetails = curlDetails;
    }

    public boolean isObjectOverwriteAllowed() {
        return objectOverwriteAllowed;
    }

    public void setObjectOverwriteAllowed(boolean objectOverwriteAllowed) {
        this.objectOverwriteAllowed = objectOverwriteAllowed;
    }

    public long getDefaultReadBufferSizeMegaBytes() {
        return defaultReadBufferSizeMegaBytes;
    }

    public void setDefaultReadBufferSizeMegaBytes(long defaultReadBufferSizeMegaBytes) {
        this.defaultReadBufferSizeMegaBytes = defaultReadBufferSizeMegaBytes;
    }

    public long getDefaultWriteBufferSizeMegaBytes() {
        return defaultWriteBufferSizeMegaBytes;
    }

    public void setDefaultWriteBufferSizeMegaBytes(long defaultWriteBufferSizeMegaBytes) {
        this.defaultWriteBufferSizeMegaBytes = defaultWriteBufferSizeMegaBytes;
    }

    public String getAuthenticationApiVersion() {
        return authenticationApiVersion;
    }

    public void setAuthenticationApiVersion(String authenticationApiVersion) {
        this.authenticationApiVersion = authenticationApiVersion;
    }

    public List<String> getSupportedProxyTypes() {
        return supportedProxyTypes;
    }
    public void setSupportedProxyTypes(List<String> supportedProxyTypes) {
        this.supportedProxyTypes = supportedProxyTypes;
    }

    public List<String> getSupportedProxyAuthenticationTypes() {
        return supportedProxyAuthenticationTypes;
    }
    public void setSupportedProxyAuthenticationTypes(List<String> supportedProxyAuthenticationTypes) {
        this.supportedProxyAuthenticationTypes = supportedProxyAuthenticationTypes;
    }
	public String getSelectedStorageClass() {
		return selectedStorageClass;
	}
	public void setSelectedStorageClass(String selectedStorageClass) {
		this.selectedStorageClass = selectedStorageClass;
	}
	public List<StorageClassDto> getSupportedStorageClasses() {
		return supportedStorageClasses;
	}
	public void setSupportedStorageClasses(List<StorageClassDto> supportedStorageClasses) {
		this.supportedStorageClasses = supportedStorageClasses;
	}
	public List<StorageClassDto> getSupportedStorageTiers() {
		return supportedStorageTiers;
	}
	public void setSupportedStorageTiers(List<StorageClassDto> supportedStorageTiers) {
		this.supportedStorageTiers = supportedStorageTiers;
	}
	public AuthTypesDto getSupportedAuthTypes() {
		return supportedAuthTypes;
	}
	public void setSupportedAuthTypes(AuthTypesDto supportedAuthTypes) {
		this.supportedAuthTypes = supportedAuthTypes;
	}

	public List<ProviderRegionDetails> getProviderRegionDetails() {
		return providerRegionDetails;
	}
	public void setProviderRegionDetails(List<ProviderRegionDetails> providerRegionDetails) {
		this.providerRegionDetails = providerRegionDetails;
	}
	// @JsonIgnore keeps the namespace out of the serialized provider. Each call builds a new
	// Namespace from the same constant, so the result never depends on the state of the instance.
	@JsonIgnore
	@Override
	public Namespace getNamespace() {
		return new Namespace(StorageConstants.CLOUD_PROVIDER_NAMESPACE);
	}
}
