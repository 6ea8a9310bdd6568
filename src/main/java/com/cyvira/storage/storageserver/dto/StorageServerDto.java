/*
 * Describes a storage server as a JSON:API resource of type storageServer, which is written by
 * Jackson in the listed property order with null and empty values left out, and authorized under
 * the storage-server namespace. Separate attribute blocks exist for MSDP, cloud, cloud catalyst,
 * advanced disk, open storage and KMS. isCredInfoGivenForMSDPorOSTUpdate uses storageCategory to
 * choose which of these blocks to inspect. The capability list drives four support flags: each
 * flag's getter stores true when its capability string is present, so a read can raise a flag but
 * never lower it. Config properties are appended through the two insert methods, which rely on the
 * list that only the no-argument constructor creates.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.storageserver.util.StorageServerCredInfo;
import com.cyvira.storage.util.StorageConstants;
import com.cyvira.storageclient.universalshare.dto.UniversalShareStorageDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * StorageServerDto
 *    StorageServerDto ID information of the storage server.
 */
@JsonPropertyOrder(value = { 
        "storageServerId", 
        "name",
        "storageCategory", 
        "sType", 
        "nbuHostVersion",
        "mediaServerDetails",
        "additionalMediaServersDetails",
        "encryptionEnabled",
        "kmsEnabled",
        "storageServerState",
        "storageServerCapabilities",
        "isSnapshotSupported",
        "isAcceleratorSupported",
        "isAIRSupported",
        "isWormSupported",
        "storageUnits",
        "msdpAttributes",
        "cloudAttributes" ,
        "cloudCatalystAttributes",
        "advancedDiskAttributes",
        "openStorageAttributes",
        "kmsAttributes"
})
@Type(value = StorageServerResourceType.STORAGESERVER_TYPE, path = "/cyvira/storage/storage-servers/{id}")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class StorageServerDto extends CyviRaResource implements Authorizable{
    // The @Id field is the JSON:API resource id used in the self path
    // /cyvira/storage/storage-servers/{id}; it is not a JSON attribute.
    @Id
    private String storageServerId;       // KEY

    // Links object for the universalShareStorage relationship, paired with the related set below
    // under the same relationship name.
    @RelationshipLinks("universalShareStorage")
    private Links universalShareLinks;
    
    // Related universal share resources; the String and Set<String> setters build this from ids
    // alone, each entry carrying only its universal share id.
    @Relationship("universalShareStorage")
    private Set<UniversalShareStorageDto> universalShare;
     
    @JsonProperty("name")
    @EnableNBFilter
    private String name;

    @EnableNBFilter
    @JsonProperty("sType")
    private String sType;
    
    // Numeric storage type kept only in memory; it stays 0 unless setStorageType is called.
    @JsonIgnore
    private int storageType;
    
    // Bean validation rejects null here, and isCredInfoGivenForMSDPorOSTUpdate dereferences it, so
    // it must be set before that call; the no-argument constructor sets NONE and the id-only
    // constructor leaves it null.
    @JsonProperty("storageCategory")
    @NotNull
    @EnableNBFilter
    private StorageCategory storageCategory;

    @JsonProperty("nbuHostVersion")
    private String nbuHostVersion;

    // The getter is @JsonIgnore and the setter carries @JsonProperty, so this is read from
    // incoming JSON as mediaServerDetails but is not written out.
    private MediaServerDetails mediaServerDetails;

    // @Valid makes bean validation cascade into the nested MSDP block; the other attribute blocks
    // below do the same.
    @Valid
    @JsonProperty("msdpAttributes")
    private MSDPAttributes msdpAttrib;

    @JsonProperty("cloudAttributes")
    @Valid
    private CloudAttributes cloudAttributes;

    @JsonProperty("cloudCatalystAttributes")
    @Valid
    private CloudCatalystAttributes cloudCatalystAttributes;

    @JsonProperty("advancedDiskAttributes")
    @Valid
    private AdvancedDiskAttributes advancedDiskAttributes;

    @JsonProperty("openStorageAttributes")
    @Valid
    private OpenStorageAttributes openStorageAttributes;

    @JsonProperty("encryptionEnabled")
    private Boolean encryptionEnabled = false;

    @JsonProperty("kmsAttributes")
    private KMSAttributes kmsAttributes;
    
    // Not in the @JsonPropertyOrder list, so Jackson writes it after the listed properties, as it
    // does nbuStatusCode and extendedCapabilities.
    @JsonProperty("kmsKeyGroupName")
    private String kmsKeyGroupName; 

    @JsonProperty("additionalMediaServersDetails")
    private List<MediaServerDetails> additionalMediaDetails;  

    // Config properties collected through insertStsPropertyInList / insertStsPropertyInListForUpdate
    @JsonIgnore
    private List<StsConfigProperty> listStsConfigProp;
    
    // Capabilities of the storage server, exposed as "storageServerCapabilities"
    private List<String> listStsCapabilities;

    private List<String> storageUnits;
    
    private String storageServerState; 

    // Starts false; getIsSnapshotSupported may turn it true from the capability list, and the
    // three flags below follow the same pattern.
    @JsonProperty("isSnapshotSupported")
    private Boolean isSnapshotSupported = false;

    @JsonProperty("isAcceleratorSupported")
    private Boolean isAcceleratorSupported = false;

    @JsonProperty("isAIRSupported")
    private Boolean isAIRSupported = false;

    @JsonProperty("isWormSupported")
    @EnableNBFilter
    private Boolean isWormSupported = false;
    
    // isKmsEnabled returns Boolean, not boolean, so Jackson does not treat it as a getter; the
    // property is taken from the annotated field instead.
    @JsonProperty("kmsEnabled")
    private Boolean kmsEnabled = false;

    private Integer nbuStatusCode;

    private List<String> extendedCapabilities;

    // In-memory only; the float defaults to 0.0 until setStorageApiVersion is called.
    @JsonIgnore
    private float storageApiVersion;

    // Credential info is excluded from JSON through the field-level @JsonIgnore.
    @JsonIgnore
    private StorageServerCredInfo storageServerCredInfo;

    public float getStorageApiVersion() {
        return storageApiVersion;
    }

    public void setStorageApiVersion(float storageApiVersion) {
        this.storageApiVersion = storageApiVersion;
    }
    
    public Boolean isKmsEnabled() {
        return kmsEnabled;
    }

    public void setKmsEnabled(Boolean kmsEnabled) {
        this.kmsEnabled = kmsEnabled;
    }

    public String getStorageServerState() {
        return storageServerState;
    }

    public void setStorageServerState(String storageServerState) {
        this.storageServerState = storageServerState;
    }

    // Serialized as storageServerCapabilities; the four support getters search this same list for
    // their capability strings.
    @JsonProperty("storageServerCapabilities")
    public List<String> getStsCapabilities() {
        return listStsCapabilities;
    }

    public void setStsCapabilities(List<String> stsCapabilities) {
        this.listStsCapabilities = stsCapabilities;
    }

    // Stores true when "SNAPSHOT" is in the list; for example ["SNAPSHOT", "X"] yields true, and
    // that true remains after the list is replaced, until setIsSnapshotSupported(false) is called.
    public Boolean getIsSnapshotSupported() {
        if ( null != listStsCapabilities && listStsCapabilities.contains("SNAPSHOT") )
            isSnapshotSupported = true;
        return isSnapshotSupported;
    }

    public void setIsSnapshotSupported(Boolean isSnapshotSupported) {
        this.isSnapshotSupported = isSnapshotSupported;
    }

    // Accelerator support follows from the "OPTIMIZED_IMAGE" capability, sticking at true in the
    // same way.
    public Boolean getIsAcceleratorSupported() {
        if ( null != listStsCapabilities &&  listStsCapabilities.contains("OPTIMIZED_IMAGE") )
            isAcceleratorSupported = true;
        return isAcceleratorSupported;
    }

    public void setIsAcceleratorSupported(Boolean isAcceleratorSupported) {
        this.isAcceleratorSupported = isAcceleratorSupported;
    }

    // AIR support follows from the "SUPPORTS_REPLICATION" capability.
    public Boolean getIsAIRSupported() {
        if ( null != listStsCapabilities &&  listStsCapabilities.contains("SUPPORTS_REPLICATION") )
            isAIRSupported = true;
        return isAIRSupported;
    }

    // Takes a primitive, so the stored flag can only become true or false through this setter,
    // never null.
    public void setIsAIRSupported(boolean isAIRSupported) {
        this.isAIRSupported = isAIRSupported;
    }

    public CloudAttributes getCloudAttributes() {
        return cloudAttributes;
    }

    public void setCloudAttributes(CloudAttributes cloudAttributes) {
        this.cloudAttributes = cloudAttributes;
    }

    public AdvancedDiskAttributes getAdvancedDiskAttributes() {
        return advancedDiskAttributes;
    }

    public void setAdvancedDiskAttributes(AdvancedDiskAttributes advancedDiskAttributes) {
        this.advancedDiskAttributes = advancedDiskAttributes;
    }

    public OpenStorageAttributes getOpenStorageAttributes() { return openStorageAttributes; }

    public void setOpenStorageAttributes(OpenStorageAttributes openStorageAttributes) { this.openStorageAttributes = openStorageAttributes; }

    /**
     * Constructor
     */
    public StorageServerDto() {
        // Only this constructor creates listStsConfigProp; after the other two constructors it is
        // null, so the insert methods need setListStsConfigProp to be called first.
        this.name = null;
        this.storageCategory = StorageCategory.NONE;
        this.mediaServerDetails = null;
        this.listStsConfigProp = new ArrayList<>();               
    }

    // Sets only the id and category; the Boolean flags keep their false defaults, and every other
    // reference field, the config list included, stays null.
    public StorageServerDto(String stsId, StorageCategory category) {
        this.storageServerId = stsId;
        this.storageCategory = category;
    }

    // storageCategory stays null here, unlike with the no-argument constructor.
    public StorageServerDto(String storageServerId) { this.storageServerId = storageServerId; }

    public MSDPAttributes getMsdpAttrib() {
        return msdpAttrib;
    }

    public void setMsdpAttrib(MSDPAttributes msdpAttrib) {
        this.msdpAttrib = msdpAttrib;
    }

    public Boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public void setEncryptionEnabled(Boolean encryptionEnabled) {
        this.encryptionEnabled = encryptionEnabled;
    }

    public KMSAttributes getKmsAttributes() {
        return kmsAttributes;
    }

    public void setKmsAttributes(KMSAttributes kmsAttributes) {
        this.kmsAttributes = kmsAttributes;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }


    /**
     * Getter/Setter for the StorageServerDto ID
     * @return  StorageServerDto ID
     */
    public String getStorageServerId() { return storageServerId; }

    public void setStorageServerId(String storageServerIdName) {
        this.storageServerId = storageServerIdName;
    }

    public StorageCategory getStorageCategory() { return storageCategory; }

    public void setStorageCategory(StorageCategory storageCategory) { this.storageCategory = storageCategory; }

    public String getNbuHostVersion() {
        return nbuHostVersion;
    }

    public void setNbuHostVersion(String nbuHostVersion) {
        this.nbuHostVersion = nbuHostVersion;
    }

    /**
     * @return the sType
     */
    public String getsType() {
        return sType;
    }

    /**
     * @param sType the sType to set
     */
    @JsonIgnore
    public void setsType(String sType) {
        this.sType = sType;
    }

    /**
     * @return the storageType
     */
    public int getStorageType() {
        return storageType;
    }

    /**
     * @param storageTypeValue the storageType to set
     */
    public void setStorageType(int storageTypeValue) {
        this.storageType = storageTypeValue;
    }
    
    public Set<UniversalShareStorageDto> getUniversalShare() {
        return universalShare;
    }

    public void setUniversalShare(Set<UniversalShareStorageDto> uShare) {
        this.universalShare = uShare;
    }
    
    // Replaces any existing set with a new one-element set holding a DTO that has only this id.
    public void setUniversalShare(String uShareId) {
        var uShareDto = new UniversalShareStorageDto();
        uShareDto.setUniversalShareId(uShareId);
        this.universalShare = new HashSet<>();
        universalShare.add(uShareDto);
    }
    
    // Always starts from a new empty set, so null or empty input clears any previous shares
    // instead of keeping them; for example, {"a","b"} gives two DTOs carrying ids a and b.
    public void setUniversalShares(Set<String> uShareIds) {
        this.universalShare = new HashSet<>();
        if ( uShareIds == null || uShareIds.isEmpty() )
            return;
        for ( String uShareId : uShareIds ) {
            var uShareDto = new UniversalShareStorageDto();
            uShareDto.setUniversalShareId(uShareId);
            universalShare.add(uShareDto);
        }
    }
    
    public Links getUniversalShareLinks() {
        return universalShareLinks;
    }

    public void setUniversalShareLinks(Links uShareLinks) {
        this.universalShareLinks=uShareLinks;
    }

    @JsonIgnore
    public MediaServerDetails getMediaServerDetails() { return mediaServerDetails; }

    @JsonProperty("mediaServerDetails")
    public void setMediaServerDetails(MediaServerDetails mediaServerDetails) { this.mediaServerDetails = mediaServerDetails; }

    public List<StsConfigProperty> getListStsConfigProp() {
        return listStsConfigProp;
    }

    public void setListStsConfigProp(List<StsConfigProperty> listStsConfigProp) {
        this.listStsConfigProp = listStsConfigProp;
    }

    public List<MediaServerDetails> getAdditionalMediaDetails() {
        return additionalMediaDetails;
    }

    public void setAdditionalMediaDetails(List<MediaServerDetails> mediaServerDetails) {
        this.additionalMediaDetails = mediaServerDetails;
    }

    public CloudCatalystAttributes getCloudCatalystAttributes() { return cloudCatalystAttributes; }

    public void setCloudCatalystAttributes(CloudCatalystAttributes cloudCatalystAttributes) { this.cloudCatalystAttributes = cloudCatalystAttributes; }

    /**
     * insertStsPropertyInList: Method to insert the property into list
     * @param name property name
     * @param value property value
     * @param cdtype property type
     */    
    public void insertStsPropertyInList(String name, String value, int cdtype) {
        // Appends to the end of the list in call order; repeated names are kept as separate
        // entries.
        StsConfigProperty stsProp = new StsConfigProperty(name, value, cdtype);
        listStsConfigProp.add(stsProp);
    }
    
    // Same as insertStsPropertyInList, except the property also records whether it may be edited.
    public void insertStsPropertyInListForUpdate(String name, String value, int cdtype, Boolean isEditable) {
        var stsProp =  new StsConfigProperty(name, value, cdtype, isEditable);
        listStsConfigProp.add(stsProp);
    }

    @JsonIgnore
    public boolean isCredInfoGivenForMSDPorOSTUpdate() {
        // True only if the category and its credential block agree: MSDP with MSDP credentials, or
        // OST with open storage creds. For example, an MSDP category whose credentials are only in
        // openStorageAttributes returns false.
        if ( (getStorageCategory().isMSDP() && getMsdpAttrib() != null && getMsdpAttrib().getCredentials() != null ) ||
             ((getStorageCategory().isOST() && getOpenStorageAttributes() != null && getOpenStorageAttributes().getCreds() != null )) )
            return true;

        return false;
    }

    public Integer getNbuStatusCode() {
        return nbuStatusCode;
    }

    public void setNbuStatusCode(Integer nbuStatusCode) {
        this.nbuStatusCode = nbuStatusCode;
    }

    public StorageServerCredInfo getStorageServerCredInfo() { return storageServerCredInfo; }

    public void setStorageServerCredInfo(StorageServerCredInfo storageServerCredInfo) { this.storageServerCredInfo = storageServerCredInfo; }

    public List<String> getStorageUnits() {
        return storageUnits;
    }

    public void setStorageUnits(List<String> storageUnits) {
        this.storageUnits = storageUnits;
    }

    // WORM support follows from the "WORM_SUPPORTED" capability, sticking at true like the other
    // flags.
    public Boolean getIsWormSupported() {
        if ( null != listStsCapabilities &&  listStsCapabilities.contains("WORM_SUPPORTED") )
            isWormSupported = true;
        return isWormSupported;
    }
    public List<String> getExtendedCapabilities() {
        return extendedCapabilities;
    }

    public void setExtendedCapabilities(List<String> extendedCapabilities) {
        this.extendedCapabilities = extendedCapabilities;
    }

    @JsonIgnore
    public void setIsWormSupported(boolean isWormSupported) {
        this.isWormSupported = isWormSupported;
    }

    public String getKmsKeyGroupName() {
        return kmsKeyGroupName;
    }

    public void setKmsKeyGroupName(String kmsKeyGroupName) {
        this.kmsKeyGroupName = kmsKeyGroupName;
    }

    @Override
    @JsonIgnore
    public Namespace getNamespace() {
        // Builds a new Namespace from the storage-server constant on each call.
        return new Namespace(StorageConstants.STORAGE_SERVER_NAMESPACE);
    }

}
