/*
 * Carries one disk volume as a JSON:API resource of type "diskVolume", addressed under its storage
 * server's path, with capacity, state, replication roles, WORM and immutability flags, encryption
 * and KMS settings and cloud attributes. The resource id is not set on its own: setDiskVolumeName
 * rewrites diskVolumeId from the name, so a caller wanting a different id must call
 * setDiskVolumeId after the name. Fields marked EnableNBFilter are the ones the filter library is
 * given to match on. A separate list of StsConfigProperty entries, kept out of JSON, is filled one
 * entry at a time through the insert methods. getNamespace ties the resource to the disk volume
 * namespace for authorization.
 */
package com.cyvira.storage.diskvolume.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.storageserver.dto.StsConfigProperty;
import com.cyvira.storage.util.StorageConstants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

/**
 * DTO Class for Disk Volume/LSU.
 *
 */
@Type(
        value = "diskVolume",
        path = "/cyvira/storage/storage-servers/{storageServerId}/disk-volumes/{id}"
)
public class DiskVolumeDto extends CyviRaResource implements Authorizable{

    /**
     * Each constant's string value equals its own name, so getState yields "UNKNOWN", "UP" or
     * "DOWN" rather than the enum object.
     */
    public enum DiskVolumeState {
        UNKNOWN("UNKNOWN"), UP("UP"), DOWN("DOWN");
        private final String value;
        DiskVolumeState(final String value) {
            this.value = value;
        }
        public String getValue() {
            return this.value;
        }
    }

    /**
     * JSON:API id of the resource; setDiskVolumeName normally derives it, e.g. name "dv1" gives
     * bytes 0x64 0x76 0x31 and id "647631".
     */
    @Id
    private String diskVolumeId;

    @EnableNBFilter
    private String diskVolumeName;

    private String storageServerType;

    @EnableNBFilter
    private String diskMediaId;

    /**
     * Size in bytes; nothing here checks that freeSizeBytes stays at or below this value.
     */
    private long rawSizeBytes;

    private long freeSizeBytes;

    /**
     * Starts as null and must be set before getState is called, because getState dereferences it
     * to read the string value.
     */
    @EnableNBFilter
    private DiskVolumeState state;

    @EnableNBFilter
    private String region;

    @EnableNBFilter
    private boolean isSnapshotEnabled;

    @EnableNBFilter
    private boolean isReplicationSource;

    @EnableNBFilter
    private boolean isReplicationTarget;

    @EnableNBFilter
    private boolean isPrimary;

    @EnableNBFilter
    private boolean isMirror;

    @EnableNBFilter
    private boolean isIndependentMirror;

    /**
     * Both replication lists stay null until set, and their getters hand back the same list object
     * that was stored.
     */
    private List<String> replicationSources;

    private List<String> replicationTargets;

    private int numOfReadMounts;

    private int numOfWriteMounts;

    private long currentReadStreams;

    private long currentWriteStreams;

    private String selfRef;

    /**
     * These WORM-related Boolean flags start as false rather than null, so a volume whose setters
     * were never called still reports a definite false.
     */
    @EnableNBFilter
    @JsonProperty("indelibleImageSupported")
    private Boolean indelibleImageSupported = false;

    @EnableNBFilter
    @JsonProperty("immutableImageSupported")
    private Boolean immutableImageSupported = false;

    @EnableNBFilter
    @JsonProperty("wormImageAudit")
    private Boolean wormImageAudit = false;

    @EnableNBFilter
    @JsonProperty("unlockedImageSupported")
    private Boolean unlockedImageSupported = false;

    @EnableNBFilter
    @JsonProperty("nbControlledImmutablility")
    private Boolean nbControlledImmutablility = false;

    @EnableNBFilter
    @JsonProperty("deletableImageSupported")
    private Boolean deletableImageSupported = false;

    @EnableNBFilter
    @JsonProperty("nbControlledIndeliblity")
    private Boolean nbControlledIndeliblity = false;

    @EnableNBFilter
    @JsonProperty("createImmutableAndDeletableImage")
    private Boolean createImmutableAndDeletableImage = false;

    /**
     * Starts at 0 instead of null, matching the false defaults of the flags above.
     */
    @EnableNBFilter
    @JsonProperty("wormCapable")
    private Integer wormCapable = 0;


    /**
     * Both interval bounds are primitive longs and read 0 until set; nothing here checks that the
     * minimum is at or below the maximum.
     */
    @JsonProperty("wormIndelibleMinimumInterval")
    private long wormIndelibleMinimumInterval;

    @JsonProperty("wormIndelibleMaximumInterval")
    private long wormIndelibleMaximumInterval;

    /**
     * Kept out of the JSON body; it only travels between Java callers through its getter and
     * setter.
     */
    @JsonIgnore
    private String storageServerName;

    /**
     * Package-private field published under the JSON name "diskVolumeCapabilities"; its getter and
     * setter use that name too, not the field name.
     */
    @JsonProperty("diskVolumeCapabilities")
    List<String> dvCapabilities;

    public float getDiskVolumeApiVersion() {
        return diskVolumeApiVersion;
    }

    public void setDiskVolumeApiVersion(float diskVolumeApiVersion) {
        this.diskVolumeApiVersion = diskVolumeApiVersion;
    }

    /**
     * Starts as an empty list so the insert methods can append at once; replacing it with null
     * through the setter makes any later insert throw NullPointerException.
     */
    @JsonIgnore
    private List<StsConfigProperty> listDvConfigProp = new ArrayList<>();

    /**
     * The encryption, KMS and readOnly fields are Boolean or String with no default, so null means
     * the value was never supplied.
     */
    @JsonProperty("encryptionEnabled")
    private Boolean encryptionEnabled;

    @JsonProperty("kmsEnabled")
    private Boolean kmsEnabled;

    @JsonProperty("kmsKeyGroupName")
    private String kmsKeyGroupName;

    @JsonProperty("kmsServerName")
    private String kmsServerName;

    @JsonProperty("kmsServerType")
    private String kmsServerType;

    @JsonProperty("readOnly")
    private Boolean readOnly;

    @JsonIgnore
    private String cloudAliasName;

    @JsonProperty("cloudAttributes")
    private CloudAttributes cloudAttributes;

    /**
     * Kept out of JSON; its getter and setter sit near the top of the class.
     */
    @JsonIgnore
    private float diskVolumeApiVersion;

    /**
     * Returns the live list, so changes made by the caller show up in this object.
     */
    public List<StsConfigProperty> getListDvConfigProp() {
        return listDvConfigProp;
    }

    public void setListDvConfigProp(List<StsConfigProperty> listDvConfigProp) {
        this.listDvConfigProp = listDvConfigProp;
    }

    /**
     * Appends one property built from name, value and cdtype; duplicates are not checked, and
     * entries keep their insertion order.
     */
    public void insertDvPropertyInList(String name, String value, int cdtype) {
        StsConfigProperty stsProp = new StsConfigProperty(name, value, cdtype);
        listDvConfigProp.add(stsProp);
    }

    /**
     * Same as insertDvPropertyInList but passes the isEditable flag to the four-argument
     * StsConfigProperty constructor.
     */
    public void insertDvPropertyInListForUpdate(String name, String value, int cdtype, Boolean isEditable) {
        StsConfigProperty stsProp = new StsConfigProperty(name, value, cdtype, isEditable);
        listDvConfigProp.add(stsProp);
    }

    public List<String> getDiskVolumeCapabilities() {
        return dvCapabilities;
    }

    @JsonIgnore
    public void setDiskVolumeCapabilities(List<String> dvCapabilities) {
        this.dvCapabilities = dvCapabilities;
    }


    public String getDiskVolumeName() {
        return diskVolumeName;
    }

    /**
     * A null name throws NullPointerException at getBytes after the name field is already
     * assigned, so the id is then left unchanged.
     */
    public void setDiskVolumeName(final String diskVolumeName) {
        this.diskVolumeName = diskVolumeName;
        // The name is stored first and the id is overwritten next, so any id set earlier through
        // setDiskVolumeId is lost.
        try {
            byte[] bt = diskVolumeName.getBytes("UTF-8");
            // printHexBinary writes two uppercase hex digits per byte, so the id is twice as long
            // as the name's UTF-8 byte count; a two-byte character such as "é" becomes "C3A9".
            diskVolumeId = DatatypeConverter.printHexBinary(bt);
        } catch (UnsupportedEncodingException e) {
            // In case of encoding failes, use disk volume name as disk volume ID.
            diskVolumeId = diskVolumeName;
        }
    }

    public String getStorageServerType() {
        return storageServerType;
    }

    public void setStorageServerType(final String storageServerType) {
        this.storageServerType = storageServerType;
    }

    public String getDiskMediaId() {
        return diskMediaId;
    }

    public void setDiskMediaId(final String diskMediaId) {
        this.diskMediaId = diskMediaId;
    }

    public long getRawSizeBytes() {
        return rawSizeBytes;
    }

    public void setRawSizeBytes(final long rawSizeBytes) {
        this.rawSizeBytes = rawSizeBytes;
    }

    public long getFreeSizeBytes() {
        return freeSizeBytes;
    }

    public void setFreeSizeBytes(final long freeSizeBytes) {
        this.freeSizeBytes = freeSizeBytes;
    }

    /**
     * Returns the string value of the enum, not the enum, while the setter takes the enum.
     */
    public String getState() {
        return state.getValue();
    }

    public void setState(final DiskVolumeState state) {
        this.state = state;
    }

    public List<String> getReplicationSources() {
        return replicationSources;
    }

    public void setReplicationSources(final List<String> replicationSources) {
        this.replicationSources = replicationSources;
    }

    public List<String> getReplicationTargets() {
        return replicationTargets;
    }

    public void setReplicationTargets(final List<String> replicationTargets) {
        this.replicationTargets = replicationTargets;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(final String region) {
        this.region = region;
    }

    /**
     * The getIs prefix makes Jackson name this property "isSnapshotEnabled", matching the field;
     * the other getIs accessors below follow the same pattern.
     */
    public boolean getIsSnapshotEnabled() {
        return isSnapshotEnabled;
    }

    public void setIsSnapshotEnabled(final boolean snapShotEnabled) {
        isSnapshotEnabled = snapShotEnabled;
    }

    public boolean getIsReplicationSource() {
        return isReplicationSource;
    }

    public void setIsReplicationSource(final boolean replicationSource) {
        isReplicationSource = replicationSource;
    }

    public boolean getIsReplicationTarget() {
        return isReplicationTarget;
    }

    public void setIsReplicationTarget(final boolean replicationTarget) {
        isReplicationTarget = replicationTarget;
    }

    public boolean getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(final boolean primary) {
        isPrimary = primary;
    }

    public boolean getIsMirror() {
        return isMirror;
    }

    public void setIsMirror(final boolean mirror) {
        isMirror = mirror;
    }

    public boolean getIsIndependentMirror() {return isIndependentMirror;}

    public void setIsIndependentMirror(boolean independentMirror) {isIndependentMirror = independentMirror;}

    public int getNumOfReadMounts() {
        return numOfReadMounts;
    }

    public void setNumOfReadMounts(final int numOfReadMounts) {
        this.numOfReadMounts = numOfReadMounts;
    }

    public int getNumOfWriteMounts() {
        return numOfWriteMounts;
    }

    public void setNumOfWriteMounts(final int numOfWriteMounts) {
        this.numOfWriteMounts = numOfWriteMounts;
    }

    public long getCurrentReadStreams() {
        return currentReadStreams;
    }

    public void setCurrentReadStreams(final long currentReadStreams) {
        this.currentReadStreams = currentReadStreams;
    }

    public long getCurrentWriteStreams() {
        return currentWriteStreams;
    }

    public void setCurrentWriteStreams(final long currentWriteStreams) {
        this.currentWriteStreams = currentWriteStreams;
    }

    public String getSelfRef() {
        return selfRef;
    }

    public void setSelfRef(final String selfRef) {
        this.selfRef = selfRef;
    }

    /**
     * Returns whatever setDiskVolumeName derived, or the later value from setDiskVolumeId.
     */
    public String getDiskVolumeId() {
        return diskVolumeId;
    }

    public String getStorageServerName() {
        return storageServerName;
    }

    public void setStorageServerName(final String storageServerName) {
        this.storageServerName = storageServerName;
    }

    public Boolean getIndelibleImageSupported() {
        return indelibleImageSupported;
    }

    @JsonIgnore
    public void setIndelibleImageSupported(Boolean indelibleImageSupported) {
        this.indelibleImageSupported = indelibleImageSupported;
    }

    public Boolean getImmutableImageSupported() {
        return immutableImageSupported;
    }

    @JsonIgnore
    public void setImmutableImageSupported(final Boolean immutableImageSupported) {
        this.immutableImageSupported = immutableImageSupported;
    }

    public Boolean getWormImageAudit() {return wormImageAudit;}

    @JsonIgnore
    public void setWormImageAudit(final Boolean wormImageAudit) {this.wormImageAudit = wormImageAudit;}

    public Boolean getUnlockedImageSupported() {
        return unlockedImageSupported;
    }

    @JsonIgnore
    public void setUnlockedImageSupported(final Boolean unlockedImageSupported) {
        this.unlockedImageSupported = unlockedImageSupported;
    }

    public Boolean getNbControlledImmutablility() {
        return nbControlledImmutablility;
    }

    @JsonIgnore
    public void setNbControlledImmutablility(final Boolean nbControlledImmutablility) {
        this.nbControlledImmutablility = nbControlledImmutablility;
    }

    public Boolean getDeletableImageSupported() {
        return deletableImageSupported;
    }

    @JsonIgnore
    public void setDeletableImageSupported(final Boolean deletableImageSupported) {
        this.deletableImageSupported = deletableImageSupported;
    }

    public Boolean getNbControlledIndeliblity() {
        return nbControlledIndeliblity;
    }

    @JsonIgnore
    public void setNbControlledIndeliblity(final Boolean nbControlledIndeliblity) {
        this.nbControlledIndeliblity = nbControlledIndeliblity;
    }

    public Boolean getCreateImmutableAndDeletableImage() {
        return createImmutableAndDeletableImage;
    }

    @JsonIgnore
    public void setCreateImmutableAndDeletableImage(final Boolean createImmutableAndDeletableImage) {
        this.createImmutableAndDeletableImage = createImmutableAndDeletableImage;
    }

    public long getWormIndelibleMinimumInterval() {return wormIndelibleMinimumInterval;}

    @JsonIgnore
    public void setWormIndelibleMinimumInterval(long wormIndelibleMinimumInterval) {this.wormIndelibleMinimumInterval = wormIndelibleMinimumInterval;}

    public long getWormIndelibleMaximumInterval() {return wormIndelibleMaximumInterval;}

    @JsonIgnore
    public void setWormIndelibleMaximumInterval(long wormIndelibleMaximumInterval) {this.wormIndelibleMaximumInterval = wormIndelibleMaximumInterval;}

    public Integer getWormCapable() {return wormCapable;}

    @JsonIgnore
    public void setWormCapable(Integer wormCapable) {
        this.wormCapable = wormCapable;
    }

    public Boolean getEncryptionEnabled() {
        return encryptionEnabled;
    }

    public void setEncryptionEnabled(final Boolean encryptionEnabled) {
        this.encryptionEnabled = encryptionEnabled;
    }

    public String getCloudAliasName() {
        return cloudAliasName;
    }

    public void setCloudAliasName(String cloudAliasName) {
        this.cloudAliasName = cloudAliasName;
    }

    /**
     * Jackson treats an is-prefixed method as a getter only when it returns primitive boolean, so
     * kmsEnabled reaches JSON through its annotated field rather than through this Boolean method.
     */
    public Boolean isKmsEnabled() {
        return kmsEnabled;
    }

    public void setKmsEnabled(Boolean kmsEnabled) {
        this.kmsEnabled = kmsEnabled;
    }

    public String getKmsKeyGroupName() {
        return kmsKeyGroupName;
    }

    public void setKmsKeyGroupName(String kmsKeyGroupName) {
        this.kmsKeyGroupName = kmsKeyGroupName;
    }

    public String getKmsServerName() {
        return kmsServerName;
    }

    public void setKmsServerName(String kmsServerName) {
        this.kmsServerName = kmsServerName;
    }

    public String getKmsServerType() {
        return kmsServerType;
    }

    public void setKmsServerType(String kmsServerType) {
        this.kmsServerType = kmsServerType;
    }

    public CloudAttributes getCloudAttributes() {
        return cloudAttributes;
    }

    public void setCloudAttributes(CloudAttributes cloudAttributes) {
        this.cloudAttributes = cloudAttributes;
    }

    /**
     * Replaces the id derived from the name; a later setDiskVolumeName replaces it again.
     */
    public void setDiskVolumeId(String diskVolumeId){
        this.diskVolumeId = diskVolumeId;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * JsonIgnore keeps this authorization hook out of the serialized resource.
     */
    @JsonIgnore
    @Override
    public Namespace getNamespace() {
        // Builds a new Namespace on each call from the disk volume namespace constant.
        return new Namespace(StorageConstants.DISK_VOLUME_NAMESPACE);
    }

}
