/*
 * Holds one service provider's configuration as an object that JAXB reads from and writes to a
 * ServiceProvider XML element, and exposes the same values as bean properties for Dozer to copy to
 * or from another object. JAXB works on the fields directly, so each field's annotation decides
 * whether the value becomes an attribute on the ServiceProvider tag (Name, Identifier,
 * CustomInstance, Version) or a child element. The getters and setters are plain pass-throughs
 * used by Java callers and by Dozer. Nested settings such as proxy, labels, deduplication, storage
 * classes and locations are references to other DTO types, so one instance is the root of a whole
 * tree. A few fields start with default values, which stay in place after unmarshalling when the
 * matching XML is absent.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the private fields and ignore the accessor methods, so renaming a
 * getter leaves the XML unchanged but renaming a field does not. The propOrder entries are Java
 * field names, not XML names, and a renamed element field must be renamed there too. Output
 * element order follows propOrder, not declaration order: defaultDedupeReadBufferSize is declared
 * after dedupeWriteBufferSizeRange, yet its DedupeReadBufferSizeDefault element is written before
 * DedupeWriteBufferSizeRange.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customInstance",
    "identifier",
    "description",
    "encryption",
    "compression",
    "deduplication",
    "bulkDelete",
    "providerPortalURL",
    "userLabel",
    "passwordLabel",
    "propertyPrefix",
    "lsuRestrictedCharSet",
    "httpMetadataPrefix",
    "defaultChunkSize",
    "defaultDedupeChunkSize",
    "defaultDedupeWriteBufferSize",
    "defaultDedupeReadBufferSize",
    "dedupeWriteBufferSizeRange",
    "dedupeReadBufferSizeRange",
    "overwriteAllowed",
    "folderSupport",
    "authenticationAPIVersion",
    "writeBufferSizeDefault",
    "readBufferSizeDefault",
    "proxyTypeDefault",
    "proxyIPDefault",
    "proxyPortDefault",
    "proxyServer",
    "logCurlDefault",
    "curlConnectTimeoutDefault",
    "curlTimeoutDefault",
    "writeBufferSizeRange",
    "readBufferSizeRange",
    "useSSLDefault",
    "useCRLDefault",
    "urlStyleDefault",
    "httpHeaderList",
    "offlineTransferMode",
    "transferDrivePath",
    "storageClassInfoList",
    "selectedStorage",
    "storageClass",
    "tenantNameLable",
    "tenantIDLable",
    "authTypes",
    "locations",
    "version"
})
@XmlRootElement(name = "ServiceProvider")
public class ServiceProviderDto {

	// Element fields that are not nillable, such as this one, are left out of the output when
	// null, and an absent element leaves them null after reading.
	@XmlElement(name = "Description")
	private String description;
	// Held as a String, so the default is the text false rather than a boolean, and whatever text
	// the XML carries is stored unparsed.
	@XmlElement(name = "Encryption")
	private String encryption = "false";
	// A primitive boolean, so it can never be null and is always written, as true or false; a
	// missing Compression element on input leaves it false.
	@XmlElement(name = "Compression")
	private boolean compression = false;
	// Nested settings object; it is written as a BulkDelete element with its own content only when
	// non-null.
	@XmlElement(name = "BulkDelete")
	private BulkDeleteDto bulkDelete;
	@XmlElement(name = "ProviderPortalURL")
	private String providerPortalURL;
	@XmlElement(name = "PropertyPrefix")
	private String propertyPrefix;
	@XmlElement(name = "LsuRestrictedCharSet")
	private String lsuRestrictedCharSet;
	@XmlElement(name = "HttpMetadataPrefix")
	private String httpMetadataPrefix;
	@XmlElement(name = "DefaultChunkSize")
	private String defaultChunkSize;
	@XmlElement(name = "WriteBufferSizeRange")
	private String writeBufferSizeRange;
	@XmlElement(name = "ReadBufferSizeRange")
	private String readBufferSizeRange;
	@XmlElement(name = "WriteBufferSizeDefault")
	private String writeBufferSizeDefault;
	@XmlElement(name = "ReadBufferSizeDefault")
	private String readBufferSizeDefault;
	@XmlElement(name = "UseSSLDefault")
	private String useSSLDefault;
	@XmlElement(name = "UseCRLDefault")
	private String useCRLDefault;
	@XmlElement(name = "FolderSupport")
	private String folderSupport;
	@XmlElement(name = "ProxyTypeDefault")
	private String proxyTypeDefault;
	@XmlElement(name = "ProxyIPDefault")
	private String proxyIPDefault;
	@XmlElement(name = "ProxyPortDefault")
	private String proxyPortDefault;
	// Proxy settings appear twice: as separate String defaults above and as this nested
	// ProxyServerDto, and each is bound and copied independently.
	@XmlElement(name = "ProxyServer")
	private ProxyServerDto proxyServer;
	@XmlElement(name = "LogCurlDefault")
	private String logCurlDefault;
	@XmlElement(name = "CurlConnectTimeoutDefault")
	private String curlConnectTimeoutDefault;
	@XmlElement(name = "CurlTimeoutDefault")
	private String curlTimeoutDefault;
	// With nillable set, a null label is still written, as a UserLabel element with xsi:nil set to
	// true, instead of being dropped; a nil element on input leaves the field null.
	@XmlElement(name = "UserLabel", nillable = true)
	private LabelDto userLabel;
	@XmlElement(name = "PasswordLabel", nillable = true)
	private LabelDto passwordLabel;
	// The remaining nested DTOs up to SelectedStorage follow the same rule as BulkDelete: null
	// means the element is omitted.
	@XmlElement(name = "URLStyleDefault")
	private URLStyleDefaultDto urlStyleDefault;
	@XmlElement(name = "HttpHeaderList")
	private HttpHeaderListDto httpHeaderList;
	@XmlElement(name = "OfflineTransferMode")
	private OfflineTransferModeDto offlineTransferMode;
	@XmlElement(name = "TransferDrivePath")
	private TransferDrivePathDto transferDrivePath;
	@XmlElement(name = "StorageClassInfoList")
	private StorageClassInfoListDto storageClassInfoList;
    @XmlElement(name = "SelectedStorage")
    private SelectedStorageDto selectedStorage;
	// The four attribute fields sit on the ServiceProvider tag itself rather than as child
	// elements; a null one is simply left off the tag.
	@XmlAttribute(name = "Name")
	private String name;
	@XmlAttribute(name = "Identifier")
	private String identifier;
	// Starts as the text false, so an object built in code, or read from a tag without a
	// CustomInstance attribute, still writes CustomInstance with the value false.
	@XmlAttribute(name = "CustomInstance")
	private String customInstance = "false";
	@XmlAttribute(name = "Version")
	private String version;
    // Same default pattern as Encryption: the text false, not a boolean, and it is written unless
    // set to null.
    @XmlElement(name = "OverwriteAllowed")
    private String overwriteAllowed = "false";
    // Starts as the empty string rather than null, so an object that never had this set still
    // writes an empty AuthenticationAPIVersion element instead of omitting it.
    @XmlElement(name = "AuthenticationAPIVersion")
    private String authenticationAPIVersion = "";
    // Nillable like the user and password labels, so a null value is written as a nil
    // Deduplication element.
    @XmlElement(name = "Deduplication", nillable = true)
    private DeduplicationDto deduplication;
    @XmlElement(name = "DefaultDedupeChunkSize")
    private String defaultDedupeChunkSize;
    @XmlElement(name = "DedupeReadBufferSizeRange")
    private String dedupeReadBufferSizeRange;
    @XmlElement(name = "DedupeWriteBufferSizeRange")
    private String dedupeWriteBufferSizeRange;
    // Here the XML name and field name differ: the element DedupeReadBufferSizeDefault binds to
    // defaultDedupeReadBufferSize, and the accessors and propOrder use the field name. Both dedupe
    // buffer defaults are DefaultSizeDto objects, while the plain buffer defaults above are
    // Strings.
    @XmlElement(name = "DedupeReadBufferSizeDefault")
    private DefaultSizeDto defaultDedupeReadBufferSize;
    @XmlElement(name = "DedupeWriteBufferSizeDefault")
    private DefaultSizeDto defaultDedupeWriteBufferSize;
    @XmlElement(name = "TenantNameLable")
    private LabelDto tenantNameLable;
    @XmlElement(name = "TenantIDLable")
    private LabelDto tenantIDLable;
    @XmlElement(name = "AuthTypes")
    private AuthTypesDto authTypes;
    // A list without a wrapper, so each LocationsDto becomes its own Locations element directly
    // under ServiceProvider; two entries give two sibling Locations elements, and a null or empty
    // list writes none.
    @XmlElement(name = "Locations")
    private List<LocationsDto> locations;
    // Same unwrapped layout as locations: each StorageClassDto is written as a separate
    // StorageClass element, distinct from the single StorageClassInfoList element above.
    @XmlElement(name = "StorageClass")
    private List<StorageClassDto> storageClass;

    
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getEncryption() {
		return encryption;
	}
	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}
	// The boolean getter uses the is prefix, which is how bean introspection, and so Dozer, finds
	// this property under the name compression.
	public boolean isCompression() {
		return compression;
	}
	public void setCompression(boolean compression) {
		this.compression = compression;
	}
	// Dozer's Mapping annotation names the property on the other object that this value is copied
	// to or from. Here, as on every annotated getter in this class, that name equals this class's
	// own property name, so the value goes to the same-named property.
	@Mapping(value = "bulkDelete")
	public BulkDeleteDto getBulkDelete() {
		return bulkDelete;
	}
	public void setBulkDelete(BulkDeleteDto bulkDelete) {
		this.bulkDelete = bulkDelete;
	}
	public String getProviderPortalURL() {
		return providerPortalURL;
	}
	public void setProviderPortalURL(String providerPortalURL) {
		this.providerPortalURL = providerPortalURL;
	}
    
    public String getFolderSupport() {
        return folderSupport;
    }
    public void setFolderSupport(String folderSupport) {
        this.folderSupport = folderSupport;
    }
    public String getPropertyPrefix() {
        return propertyPrefix;
    }
    public void setPropertyPrefix(String propertyPrefix) {
        this.propertyPrefix = propertyPrefix;
    }
	public String getLsuRestrictedCharSet() {
		return lsuRestrictedCharSet;
	}
	public void setLsuRestrictedCharSet(String lsuRestrictedCharSet) {
		this.lsuRestrictedCharSet = lsuRestrictedCharSet;
	}
	public String getHttpMetadataPrefix() {
		return httpMetadataPrefix;
	}
	public void setHttpMetadataPrefix(String httpMetadataPrefix) {
		this.httpMetadataPrefix = httpMetadataPrefix;
	}
    public String getDefaultChunkSize() {
        return defaultChunkSize;
    }
    public void setDefaultChunkSize(String defaultChunkSize) {
        this.defaultChunkSize = defaultChunkSize;
    }
    public String getWriteBufferSizeRange() {
        return writeBufferSizeRange;
    }
    public void setWriteBufferSizeRange(String writeBufferSizeRange) {
        this.writeBufferSizeRange = writeBufferSizeRange;
    }
    public String getReadBufferSizeRange() {
        return readBufferSizeRange;
    }
    public void setReadBufferSizeRange(String readBufferSizeRange) {
        this.readBufferSizeRange = readBufferSizeRange;
    }
    public String getWriteBufferSizeDefault() {
        return writeBufferSizeDefault;
    }
    public void setWriteBufferSizeDefault(String writeBufferSizeDefault) {
        this.writeBufferSizeDefault = writeBufferSizeDefault;
    }
    public String getReadBufferSizeDefault() {
        return readBufferSizeDefault;
    }
    public void setReadBufferSizeDefault(String readBufferSizeDefault) {
        this.readBufferSizeDefault = readBufferSizeDefault;
    }
    public String getUseSSLDefault() {
        return useSSLDefault;
    }
    public void setUseSSLDefault(String useSSLDefault) {
        this.useSSLDefault = useSSLDefault;
    }
    public String getUseCRLDefault() {
        return useCRLDefault;
    }
    public void setUseCRLDefault(String useCRLDefault) {
        this.useCRLDefault = useCRLDefault;
    }
	public String getProxyTypeDefault() {
		return proxyTypeDefault;
	}
	public void setProxyTypeDefault(String proxyTypeDefault) {
		this.proxyTypeDefault = proxyTypeDefault;
	}
	public String getProxyIPDefault() {
		return proxyIPDefault;
	}
	public void setProxyIPDefault(String proxyIPDefault) {
		this.proxyIPDefault = proxyIPDefault;
	}
	public String getProxyPortDefault() {
		return proxyPortDefault;
	}
	public void setProxyPortDefault(String proxyPortDefault) {
		this.proxyPortDefault = proxyPortDefault;
	}
	// The nested ProxyServerDto is handed over by reference; Dozer decides how to copy its
	// contents based on its own mapping rules.
	@Mapping(value = "proxyServer")
	public ProxyServerDto getProxyServer() {
		return proxyServer;
	}
	public void setProxyServer(ProxyServerDto proxyServer) {
		this.proxyServer = proxyServer;
	}
	public String getLogCurlDefault() {
		return logCurlDefault;
	}
	public void setLogCurlDefault(String logCurlDefault) {
		this.logCurlDefault = logCurlDefault;
	}
	public String getCurlConnectTimeoutDefault() {
		return curlConnectTimeoutDefault;
	}
	public void setCurlConnectTimeoutDefault(String curlConnectTimeoutDefault) {
		this.curlConnectTimeoutDefault = curlConnectTimeoutDefault;
	}
	public String getCurlTimeoutDefault() {
		return curlTimeoutDefault;
	}
	public void setCurlTimeoutDefault(String curlTimeoutDefault) {
		this.curlTimeoutDefault = curlTimeoutDefault;
	}
	@Mapping(value = "userLabel")
	public LabelDto getUserLabel() {
		return userLabel;
	}
	public void setUserLabel(LabelDto userLabel) {
		this.userLabel = userLabel;
	}
	@Mapping(value = "passwordLabel")
	public LabelDto getPasswordLabel() {
		return passwordLabel;
	}
	public void setPasswordLabel(LabelDto passwordLabel) {
		this.passwordLabel = passwordLabel;
	}
	@Mapping(value = "urlStyleDefault")
	public URLStyleDefaultDto getUrlStyleDefault() {
		return urlStyleDefault;
	}
	public void setUrlStyleDefault(URLStyleDefaultDto urlStyleDefault) {
		this.urlStyleDefault = urlStyleDefault;
	}
	@Mapping(value = "httpHeaderList")
	public HttpHeaderListDto getHttpHeaderList() {
		return httpHeaderList;
	}
	public void setHttpHeaderList(HttpHeaderListDto httpHeaderList) {
		this.httpHeaderList = httpHeaderList;
	}
	@Mapping(value = "offlineTransferMode")
	public OfflineTransferModeDto getOfflineTransferMode() {
		return offlineTransferMode;
	}
	public void setOfflineTransferMode(OfflineTransferModeDto offlineTransferMode) {
		this.offlineTransferMode = offlineTransferMode;
	}
	@Mapping(value = "transferDrivePath")
    public TransferDrivePathDto getTransferDrivePath() {
        return transferDrivePath;
    }
    public void setTransferDrivePath(TransferDrivePathDto transferDrivePath) {
        this.transferDrivePath = transferDrivePath;
    }
	@Mapping(value = "storageClassInfoList")
	public StorageClassInfoListDto getStorageClassInfoList() {
		return storageClassInfoList;
	}
	public void setStorageClassInfoList(StorageClassInfoListDto storageClassInfoList) {
		this.storageClassInfoList = storageClassInfoList;
	}
    @Mapping(value = "selectedStorage")
    public SelectedStorageDto getSelectedStorage() {
        return selectedStorage;
    }
    public void setSelectedStorage(SelectedStorageDto selectedStorage) {
        this.selectedStorage = selectedStorage;
    }
    // Accessors without a Mapping annotation, such as this one, depend on Dozer's default matching
    // of properties by identical name.
    public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	// Returns the stored text; after unmarshalling it holds the attribute value, or false when the
	// attribute was absent.
	public String getCustomInstance() {
		return customInstance;
	}
	public void setCustomInstance(String customInstance) {
		this.customInstance = customInstance;
	}
    public String getOverwriteAllowed() {
        return overwriteAllowed;
    }
    public void setOverwriteAllowed(String overwriteAllowed) {
        this.overwriteAllowed = overwriteAllowed;
    }
    public String getAuthenticationAPIVersion() {
        return authenticationAPIVersion;
    }
    public void setAuthenticationAPIVersion(String authenticationAPIVersion) {
        this.authenticationAPIVersion = authenticationAPIVersion;
    }
    @Mapping(value = "deduplication")
    public DeduplicationDto getDeduplication() {
        return deduplication;
    }
    public void setDeduplication(DeduplicationDto deduplication) {
        this.deduplication = deduplication;
    }
    public String getDefaultDedupeChunkSize() {
        return defaultDedupeChunkSize;
    }
    public void setDefaultDedupeChunkSize(String defaultDedupeChunkSize) {
        this.defaultDedupeChunkSize = defaultDedupeChunkSize;
    }
    public String getDedupeReadBufferSizeRange() {
        return dedupeReadBufferSizeRange;
    }
    public void setDedupeReadBufferSizeRange(String dedupeReadBufferSizeRange) {
        this.dedupeReadBufferSizeRange = dedupeReadBufferSizeRange;
    }
    public String getDedupeWriteBufferSizeRange() {
        return dedupeWriteBufferSizeRange;
    }
    public void setDedupeWriteBufferSizeRange(String dedupeWriteBufferSizeRange) {
        this.dedupeWriteBufferSizeRange = dedupeWriteBufferSizeRange;
    }
    @Mapping(value = "defaultDedupeReadBufferSize")
    public DefaultSizeDto getDefaultDedupeReadBufferSize() {
        return defaultDedupeReadBufferSize;
    }
    public void setDefaultDedupeReadBufferSize(DefaultSizeDto defaultDedupeReadBufferSize) {
        this.defaultDedupeReadBufferSize = defaultDedupeReadBufferSize;
    }
    @Mapping(value = "defaultDedupeWriteBufferSize")
    public DefaultSizeDto getDefaultDedupeWriteBufferSize() {
        return defaultDedupeWriteBufferSize;
    }
    public void setDefaultDedupeWriteBufferSize(DefaultSizeDto defaultDedupeWriteBufferSize) {
        this.defaultDedupeWriteBufferSize = defaultDedupeWriteBufferSize;
    }
    // Version is an XML attribute but is still annotated for Dozer like the nested elements; JAXB
    // keeps reading it through the field, not this getter.
    @Mapping(value = "version")
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    // Returns the held list itself, not a copy, so adding to the result changes this object and
    // what JAXB will write.
    @Mapping(value = "locations")
    public List<LocationsDto> getLocations() {
        return locations;
    }
    // Keeps the caller's list reference as is, so later changes the caller makes to that list show
    // up here.
    public void setLocations(List<LocationsDto> locations) {
        this.locations = locations;
    }
    // Same live-list behaviour as getLocations: the returned list is the one marshalled as the
    // StorageClass elements.
    @Mapping(value = "storageClass")
    public List<StorageClassDto> getStorageClass() {
        return storageClass;
    }
    // Passing null or an empty list both lead to no StorageClass elements in the output.
    public void setStorageClass(List<StorageClassDto> storageClass) {
        this.storageClass = storageClass;
    }
    @Mapping(value = "authTypes")
    public AuthTypesDto getAuthTypes() {
        return authTypes;
    }
    public void setAuthTypes(AuthTypesDto authTypes) {
        this.authTypes = authTypes;
    }
    // The field, the accessors and the XML element all use the name TenantNameLable, so incoming
    // XML must use exactly that element name for the value to be read.
    @Mapping(value = "tenantNameLable")
    public LabelDto getTenantNameLable() {
        return tenantNameLable;
    }
    public void setTenantNameLable(LabelDto tenantNameLable) {
        this.tenantNameLable = tenantNameLable;
    }
    // Same exact-name rule as TenantNameLable applies to the TenantIDLable element; unlike the
    // user and password labels, neither tenant label is nillable, so a null value is omitted.
    @Mapping(value = "tenantIDLable")
    public LabelDto getTenantIDLable() {
        return tenantIDLable;
    }
    public void setTenantIDLable(LabelDto tenantIDLable) {
        this.tenantIDLable = tenantIDLable;
    }
	
	
}
