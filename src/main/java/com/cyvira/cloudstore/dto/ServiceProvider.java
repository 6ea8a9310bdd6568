/*
 * Models one service provider's configuration for JAXB and adds a few helpers on top.
 * Unmarshalling builds the object through the no-arg constructor, so field initializers stand as
 * defaults for elements the XML omits. The copy constructor builds a separate copy of a whole
 * provider tree, including nested elements and both lists. The range helpers parse the stored
 * "min-max" text of a plain or dedupe buffer range into an SBufferRange each time they are called.
 * isDedupEnabled reads the nested Deduplication element, so its result changes with
 * setDeduplication.
 */
package com.cyvira.cloudstore.dto;

import com.cyvira.cloudstore.util.SBufferRange;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One cloud service provider of a cloud platform (ServiceProvider element): its defaults, ranges,
 * labels, headers, storage classes, auth types and locations. Name, Identifier, CustomInstance
 * and Version are attributes; the rest are child elements in propOrder. The same fields as
 * ServiceProviderDto, which Dozer maps by field name.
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
public class ServiceProvider implements CloudSupportVersioning {

    // Elements are written in propOrder, not in field order; for example,
    // DedupeWriteBufferSizeDefault is written before DedupeReadBufferSizeDefault, though its field
    // is declared after.
    @XmlElement(name = "Description")
    private String description;
    // This is a String, not a boolean: the default "false" remains when the XML has no Encryption
    // element, and any other text is kept as it is.
    @XmlElement(name = "Encryption")
    private String encryption = "false";
    // This is a primitive, so an absent element reads as false, and JAXB always writes a
    // Compression element, even when it was never set.
    @XmlElement(name = "Compression")
    private boolean compression = false;
    // An absent element leaves null, and the copy constructor then leaves the copy's bulkDelete
    // null as well.
    @XmlElement(name = "BulkDelete")
    private BulkDelete bulkDelete;
    @XmlElement(name = "ProviderPortalURL")
    private String providerPortalURL;
    @XmlElement(name = "PropertyPrefix")
    private String propertyPrefix;
    @XmlElement(name = "LsuRestrictedCharSet")
    private String lsuRestrictedCharSet;
    @XmlElement(name = "HttpMetadataPrefix")
    private String httpMetadataPrefix;
    // Kept as text; no number parsing happens in this class.
    @XmlElement(name = "DefaultChunkSize")
    private String defaultChunkSize;
    // Text of the form "min-max", split by toBufferRange when convertWriteBufferSizeToBufferRange
    // is called with isDedupe false.
    @XmlElement(name = "WriteBufferSizeRange")
    private String writeBufferSizeRange;
    // The read counterpart of writeBufferSizeRange, used when convertReadBufferSizeToBufferRange
    // gets isDedupe false.
    @XmlElement(name = "ReadBufferSizeRange")
    private String readBufferSizeRange;
    @XmlElement(name = "WriteBufferSizeDefault")
    private String writeBufferSizeDefault;
    @XmlElement(name = "ReadBufferSizeDefault")
    private String readBufferSizeDefault;
    // Kept as text, like the other defaults; this class never turns it into a boolean.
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
    // Unlike the three proxy default strings before it, this is a nested element, copied through
    // its own copy constructor.
    @XmlElement(name = "ProxyServer")
    private ProxyServer proxyServer;
    @XmlElement(name = "LogCurlDefault")
    private String logCurlDefault;
    @XmlElement(name = "CurlConnectTimeoutDefault")
    private String curlConnectTimeoutDefault;
    @XmlElement(name = "CurlTimeoutDefault")
    private String curlTimeoutDefault;
    // Because the element is nillable, a null label is written as a UserLabel element marked
    // xsi:nil="true" instead of being left out. The same holds for PasswordLabel and
    // Deduplication.
    @XmlElement(name = "UserLabel", nillable = true)
    private Label userLabel;
    @XmlElement(name = "PasswordLabel", nillable = true)
    private Label passwordLabel;
    @XmlElement(name = "URLStyleDefault")
    private URLStyleDefault urlStyleDefault;
    // A single nested HttpHeaderList element; the headers themselves live inside that object.
    @XmlElement(name = "HttpHeaderList")
    private HttpHeaderList httpHeaderList;
    @XmlElement(name = "OfflineTransferMode")
    private OfflineTransferMode offlineTransferMode;
    @XmlElement(name = "TransferDrivePath")
    private TransferDrivePath transferDrivePath;
    // A single StorageClassInfoList element, separate from the repeated StorageClass elements held
    // in storageClass.
    @XmlElement(name = "StorageClassInfoList")
    private StorageClassInfoList storageClassInfoList;
    @XmlElement(name = "SelectedStorage")
    private SelectedStorage selectedStorage;
    @XmlAttribute(name = "Name")
    private String name;
    @XmlAttribute(name = "Identifier")
    private String identifier;
    // An attribute with the default "false". If it is later set to null, the attribute is left out
    // when written, and the copy constructor copies that null rather than restoring the default.
    @XmlAttribute(name = "CustomInstance")
    private String customInstance = "false";
    @XmlAttribute(name = "Version")
    private String version;
    // The default "false" stays when the element is absent on reading.
    @XmlElement(name = "OverwriteAllowed")
    private String overwriteAllowed = "false";
    // Non-null by default, so an AuthenticationAPIVersion element is written even when it was
    // never set.
    @XmlElement(name = "AuthenticationAPIVersion")
    private String authenticationAPIVersion = "";
    // Read by isDedupEnabled, which returns false when this is null.
    @XmlElement(name = "Deduplication", nillable = true)
    private Deduplication deduplication;
    @XmlElement(name = "DefaultDedupeChunkSize")
    private String defaultDedupeChunkSize;
    // Used instead of readBufferSizeRange when convertReadBufferSizeToBufferRange gets isDedupe
    // true; there is no fallback to the plain range when this is null.
    @XmlElement(name = "DedupeReadBufferSizeRange")
    private String dedupeReadBufferSizeRange;
    // The write-side counterpart, chosen by convertWriteBufferSizeToBufferRange with isDedupe
    // true.
    @XmlElement(name = "DedupeWriteBufferSizeRange")
    private String dedupeWriteBufferSizeRange;
    // A nested DefaultSize object rather than text like the plain buffer defaults, read from the
    // DedupeReadBufferSizeDefault element.
    @XmlElement(name = "DedupeReadBufferSizeDefault")
    private DefaultSize defaultDedupeReadBufferSize;
    @XmlElement(name = "DedupeWriteBufferSizeDefault")
    private DefaultSize defaultDedupeWriteBufferSize;
    // The XML name is TenantNameLable, spelled the same as the field. propOrder lists field names,
    // so renaming this field also means changing propOrder, or JAXB rejects the class when it
    // builds its context.
    @XmlElement(name = "TenantNameLable")
    private Label tenantNameLable;
    @XmlElement(name = "TenantIDLable")
    private Label tenantIDLable;
    @XmlElement(name = "AuthTypes")
    private AuthTypes authTypes;
    // No wrapper: each entry is its own Locations element, and a null or empty list writes none.
    @XmlElement(name = "Locations")
    private List<Locations> locations;
    // Repeated StorageClass elements, each written directly under the provider.
    @XmlElement(name = "StorageClass")
    private List<StorageClass> storageClass;

    // JAXB uses this constructor when reading, so the field initializers above supply the
    // defaults.
    public ServiceProvider() {
    }

    /**
     * Copy constructor: nested elements are copied through their own copy constructors, so the
     * copy shares none of them with the source. A null source leaves the defaults.
     */
    public ServiceProvider(ServiceProvider other) {
        if (other != null) {
            // Strings and the boolean are assigned directly; strings are immutable, so sharing the
            // reference cannot let one object change the other's value.
            this.description = other.description;
            // A null is copied too: if the source's encryption was set to null, the copy holds
            // null, not the "false" default.
            this.encryption = other.encryption;
            this.compression = other.compression;
            // Each nested copy is guarded, so a null element stays null in the copy rather than
            // becoming an object.
            if (other.bulkDelete != null) {
                this.bulkDelete = new BulkDelete(other.bulkDelete);
            }
            this.providerPortalURL = other.providerPortalURL;
            this.propertyPrefix = other.propertyPrefix;
            this.lsuRestrictedCharSet = other.lsuRestrictedCharSet;
            this.httpMetadataPrefix = other.httpMetadataPrefix;
            this.defaultChunkSize = other.defaultChunkSize;
            this.writeBufferSizeRange = other.writeBufferSizeRange;
            this.readBufferSizeRange = other.readBufferSizeRange;
            this.writeBufferSizeDefault = other.writeBufferSizeDefault;
            this.readBufferSizeDefault = other.readBufferSizeDefault;
            this.useSSLDefault = other.useSSLDefault;
            this.useCRLDefault = other.useCRLDefault;
            this.folderSupport = other.folderSupport;
            this.proxyTypeDefault = other.proxyTypeDefault;
            this.proxyIPDefault = other.proxyIPDefault;
            this.proxyPortDefault = other.proxyPortDefault;
            if (other.proxyServer != null) {
                this.proxyServer = new ProxyServer(other.proxyServer);
            }
            this.logCurlDefault = other.logCurlDefault;
            this.curlConnectTimeoutDefault = other.curlConnectTimeoutDefault;
            this.curlTimeoutDefault = other.curlTimeoutDefault;
            // Label's copy constructor copies only the text value, so a later setValue on either
            // label does not reach the other.
            if (other.userLabel != null) {
                this.userLabel = new Label(other.userLabel);
            }
            if (other.passwordLabel != null) {
                this.passwordLabel = new Label(other.passwordLabel);
            }
            if (other.urlStyleDefault != null) {
                this.urlStyleDefault = new URLStyleDefault(other.urlStyleDefault);
            }
            if (other.httpHeaderList != null) {
                this.httpHeaderList = new HttpHeaderList(other.httpHeaderList);
            }
            if (other.offlineTransferMode != null) {
                this.offlineTransferMode = new OfflineTransferMode(other.offlineTransferMode);
            }
            if (other.transferDrivePath != null) {
                this.transferDrivePath = new TransferDrivePath(other.transferDrivePath);
            }
            if (other.storageClassInfoList != null) {
                this.storageClassInfoList = new StorageClassInfoList(other.storageClassInfoList);
            }
            if (other.selectedStorage != null) {
                this.selectedStorage = new SelectedStorage(other.selectedStorage);
            }
            this.name = other.name;
            this.identifier = other.identifier;
            // Copied as is, so a null customInstance in the source stays null rather than
            // returning to "false".
            this.customInstance = other.customInstance;
            // The copy reports the same version string through getVersion.
            this.version = other.version;
            this.overwriteAllowed = other.overwriteAllowed;
            this.authenticationAPIVersion = other.authenticationAPIVersion;
            if (other.deduplication != null) {
                this.deduplication = new Deduplication(other.deduplication);
            }
            this.defaultDedupeChunkSize = other.defaultDedupeChunkSize;
            this.dedupeReadBufferSizeRange = other.dedupeReadBufferSizeRange;
            this.dedupeWriteBufferSizeRange = other.dedupeWriteBufferSizeRange;
            if (other.defaultDedupeReadBufferSize != null) {
                // The dedupe defaults are deep-copied like the other nested elements, not shared.
                this.defaultDedupeReadBufferSize = new DefaultSize(other.defaultDedupeReadBufferSize);
            }
            if (other.defaultDedupeWriteBufferSize != null) {
                this.defaultDedupeWriteBufferSize = new DefaultSize(other.defaultDedupeWriteBufferSize);
            }
            if (other.tenantNameLable != null) {
                this.tenantNameLable = new Label(other.tenantNameLable);
            }
            if (other.tenantIDLable != null) {
                this.tenantIDLable = new Label(other.tenantIDLable);
            }
            if (other.authTypes != null) {
                // The whole auth type tree is copied through the AuthTypes copy constructor.
                this.authTypes = new AuthTypes(other.authTypes);
            }
            if (other.locations != null) {
                // A fresh ArrayList, so adding or removing locations on the copy leaves the
                // source's list unchanged; a null list stays null rather than becoming empty.
                this.locations = new ArrayList<Locations>();
                for (Locations temp : other.locations) {
                    // Each entry is copied as well, so the two lists share no Locations objects.
                    this.locations.add(new Locations(temp));
                }
            }
            if (other.storageClass != null) {
                // The storage class list is copied the same way; entry order is kept, as the loop
                // appends in the source's order.
                this.storageClass = new ArrayList<StorageClass>();
                for (StorageClass temp : other.storageClass) {
                    this.storageClass.add(new StorageClass(temp));
                }
            }
        }
    }

    /**
     * Write buffer sizes allowed for an alias of this provider, from the dedupe range when
     * isDedupe is set, else from the plain range ("min-max" in bytes).
     */
    public SBufferRange convertWriteBufferSizeToBufferRange(boolean isDedupe) {
        // Example: with isDedupe true it reads dedupeWriteBufferSizeRange, and if that is null the
        // result is the no-argument SBufferRange, even when writeBufferSizeRange is set.
        return toBufferRange(isDedupe ? dedupeWriteBufferSizeRange : writeBufferSizeRange);
    }

    /**
     * Read buffer sizes allowed for an alias of this provider, as for the write buffer.
     */
    public SBufferRange convertReadBufferSizeToBufferRange(boolean isDedupe) {
        // Makes the same choice for reading: dedupeReadBufferSizeRange when isDedupe is true,
        // otherwise readBufferSizeRange.
        return toBufferRange(isDedupe ? dedupeReadBufferSizeRange : readBufferSizeRange);
    }

    // "min-max" split at the first hyphen; a missing range allows only 0.
    private static SBufferRange toBufferRange(String range) {
        // A string with no hyphen, such as "4096", is treated like a missing range.
        if (range == null || range.indexOf('-') < 0) {
            return new SBufferRange();
        }
        // Example: in "1048576 - 8388608" the hyphen is at index 8, giving "1048576" and "8388608"
        // after trimming.
        int index = range.indexOf('-');
        // Only the first hyphen splits: "1-2-3" gives min "1" and max "2-3", and "-5" gives an
        // empty min; both strings go to SBufferRange unchanged.
        return new SBufferRange(range.substring(0, index).trim(), range.substring(index + 1).trim());
    }

    /**
     * True when the provider's Deduplication element says deduplication is enabled.
     */
    public boolean isDedupEnabled() {
        // The null check comes first, so a provider without a Deduplication element returns false
        // instead of throwing.
        return deduplication != null && deduplication.isDedupEnabled();
    }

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

    // The is-prefix accessor of the primitive boolean; it returns false when the element was
    // absent.
    public boolean isCompression() {
        return compression;
    }

    public void setCompression(boolean compression) {
        this.compression = compression;
    }

    public BulkDelete getBulkDelete() {
        return bulkDelete;
    }

    public void setBulkDelete(BulkDelete bulkDelete) {
        this.bulkDelete = bulkDelete;
    }

    public String getProviderPortalURL() {
        return providerPortalURL;
    }

    public void setProviderPortalURL(String providerPortalURL) {
        this.providerPortalURL = providerPortalURL;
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

    // Expects "min-max"; the text is stored unchecked and only split when a range is requested.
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

    public String getFolderSupport() {
        return folderSupport;
    }

    public void setFolderSupport(String folderSupport) {
        this.folderSupport = folderSupport;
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

    public ProxyServer getProxyServer() {
        return proxyServer;
    }

    // Stores the given object itself; unlike the copy constructor, this makes no copy, so later
    // changes made by the caller show here.
    public void setProxyServer(ProxyServer proxyServer) {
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

    public Label getUserLabel() {
        return userLabel;
    }

    // Passing null makes JAXB write a nil UserLabel element, because the field is nillable.
    public void setUserLabel(Label userLabel) {
        this.userLabel = userLabel;
    }

    public Label getPasswordLabel() {
        return passwordLabel;
    }

    public void setPasswordLabel(Label passwordLabel) {
        this.passwordLabel = passwordLabel;
    }

    public URLStyleDefault getUrlStyleDefault() {
        return urlStyleDefault;
    }

    public void setUrlStyleDefault(URLStyleDefault urlStyleDefault) {
        this.urlStyleDefault = urlStyleDefault;
    }

    public HttpHeaderList getHttpHeaderList() {
        return httpHeaderList;
    }

    public void setHttpHeaderList(HttpHeaderList httpHeaderList) {
        this.httpHeaderList = httpHeaderList;
    }

    public OfflineTransferMode getOfflineTransferMode() {
        return offlineTransferMode;
    }

    public void setOfflineTransferMode(OfflineTransferMode offlineTransferMode) {
        this.offlineTransferMode = offlineTransferMode;
    }

    public TransferDrivePath getTransferDrivePath() {
        return transferDrivePath;
    }

    public void setTransferDrivePath(TransferDrivePath transferDrivePath) {
        this.transferDrivePath = transferDrivePath;
    }

    public StorageClassInfoList getStorageClassInfoList() {
        return storageClassInfoList;
    }

    public void setStorageClassInfoList(StorageClassInfoList storageClassInfoList) {
        this.storageClassInfoList = storageClassInfoList;
    }

    public SelectedStorage getSelectedStorage() {
        return selectedStorage;
    }

    public void setSelectedStorage(SelectedStorage selectedStorage) {
        this.selectedStorage = selectedStorage;
    }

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

    public String getCustomInstance() {
        return customInstance;
    }

    // Replaces the "false" default; null removes the attribute from the written XML.
    public void setCustomInstance(String customInstance) {
        this.customInstance = customInstance;
    }

    // Implements the CloudSupportVersioning accessor by returning the Version attribute text.
    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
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

    public Deduplication getDeduplication() {
        return deduplication;
    }

    // Changes what isDedupEnabled returns; null makes it false.
    public void setDeduplication(Deduplication deduplication) {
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

    // Takes effect on the next convertReadBufferSizeToBufferRange(true) call, since the range is
    // parsed on each call and never cached.
    public void setDedupeReadBufferSizeRange(String dedupeReadBufferSizeRange) {
        this.dedupeReadBufferSizeRange = dedupeReadBufferSizeRange;
    }

    public String getDedupeWriteBufferSizeRange() {
        return dedupeWriteBufferSizeRange;
    }

    // Takes effect on the next convertWriteBufferSizeToBufferRange(true) call, in the same way.
    public void setDedupeWriteBufferSizeRange(String dedupeWriteBufferSizeRange) {
        this.dedupeWriteBufferSizeRange = dedupeWriteBufferSizeRange;
    }

    public DefaultSize getDefaultDedupeReadBufferSize() {
        return defaultDedupeReadBufferSize;
    }

    public void setDefaultDedupeReadBufferSize(DefaultSize defaultDedupeReadBufferSize) {
        this.defaultDedupeReadBufferSize = defaultDedupeReadBufferSize;
    }

    public DefaultSize getDefaultDedupeWriteBufferSize() {
        return defaultDedupeWriteBufferSize;
    }

    public void setDefaultDedupeWriteBufferSize(DefaultSize defaultDedupeWriteBufferSize) {
        this.defaultDedupeWriteBufferSize = defaultDedupeWriteBufferSize;
    }

    public Label getTenantNameLable() {
        return tenantNameLable;
    }

    // Stores the label as given; the copy constructor is the only place that copies it.
    public void setTenantNameLable(Label tenantNameLable) {
        this.tenantNameLable = tenantNameLable;
    }

    public Label getTenantIDLable() {
        return tenantIDLable;
    }

    public void setTenantIDLable(Label tenantIDLable) {
        this.tenantIDLable = tenantIDLable;
    }

    public AuthTypes getAuthTypes() {
        return authTypes;
    }

    public void setAuthTypes(AuthTypes authTypes) {
        this.authTypes = authTypes;
    }

    public List<Locations> getLocations() {
        return locations;
    }

    // The list is stored as given, not copied, so the caller and this object share it.
    public void setLocations(List<Locations> locations) {
        this.locations = locations;
    }

    public List<StorageClass> getStorageClass() {
        return storageClass;
    }

    // The same holds here: the storage class list is shared with the caller, not copied.
    public void setStorageClass(List<StorageClass> storageClass) {
        this.storageClass = storageClass;
    }
}
