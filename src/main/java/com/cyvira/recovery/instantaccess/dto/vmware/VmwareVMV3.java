/*
 * Represents an instant access VMware virtual machine as a JSON:API resource whose id is the mount
 * id. It combines the mount request options, vMotion progress, job and state data, and the VM
 * configuration. Jackson serializes it with NON_NULL inclusion, so unset object fields are
 * omitted, while the primitive vMotionProgress is always written. Two fields get other wire names
 * through JsonProperty. The image relationship is carried as an ImageDto plus its relationship
 * links, and the String overload of setImage builds a minimal ImageDto that holds only the backup
 * id.
 */
package com.cyvira.recovery.instantaccess.dto.vmware;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.recovery.instantaccess.dto.ResourceTypes;
import com.cyvira.recovery.instantaccess.dto.Retention;
import com.cyvira.recovery.instantaccess.enums.VmState;
import com.cyvira.recovery.instantaccess.enums.VmStatus;
import com.cyvira.recovery.instantaccess.enums.VmotionStatus;
import com.cyvira.recovery.intraapi.dto.ImageDto;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import java.util.Date;

/**
 * Instant access VMware virtual machine, v3 form: state and status are enums, the timestamp
 * a Date, the retention a Retention, and the VM configuration a nested object.
 */
@Type(ResourceTypes.INSTANT_ACCESS_VM_V3_TYPE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VmwareVMV3 extends CyviRaResource {
    /**
     * The mount id doubles as the JSON:API resource id.
     */
    @Id
    private String mountId;
    private String backupId;
    /**
     * Boxed so an unset copy number is left out of the JSON instead of being sent as 0.
     */
    private Integer copyNumber;
    private String exportPath;
    private String nfsServer;
    private String clientName;
    private String clientDisplayName;
    /**
     * The accessors keep a lower-case v (getvCenter, setvCenter). Jackson derives property names
     * from accessor names, so renaming them to getVCenter could change the JSON property name.
     */
    private String vCenter;
    private String esxiHost;
    /**
     * Sent and read as resourcePoolOrVapp, while the Java field and its accessors use
     * resourcePool.
     */
    @JsonProperty("resourcePoolOrVapp")
    private String resourcePool;
    private String vmFolder;
    private String vmName;
    /**
     * The Boolean flags are boxed so an unset option is omitted by NON_NULL instead of being sent
     * as false.
     */
    private Boolean powerOn;
    private Boolean rollBackPowerOn;
    private Boolean removeEthCards;
    private Boolean removeBackingInfo;
    private Boolean resetBiosUuid;
    private Boolean resetInstanceUuid;
    private Boolean instantSync;
    /**
     * The vMotion fields use the same lower-case v accessor naming as vCenter, with the same
     * effect on the JSON names.
     */
    private String vMotionDatastore;
    private VmotionStatus vMotionStatus;
    /**
     * Primitive int, so it defaults to 0 and is always serialized, even when no vMotion was
     * started.
     */
    private int vMotionProgress;
    private String vMotionErrorMessage;
    /**
     * Boxed job id; it stays null until set and is then omitted from the JSON.
     */
    private Integer nbuJobId;
    /**
     * State and status are enums, so incoming JSON binds only to their declared constants, and by
     * Jackson default an unknown value fails the binding.
     */
    private VmState state;
    private VmStatus status;
    private Date timestamp;
    private Retention retention;
    private String errorMessage;
    /**
     * Serialized as instantAccessVmConfig and holds the nested VmwareVMConfigV3.
     */
    @JsonProperty("instantAccessVmConfig")
    private VmwareVMConfigV3 vmConfig;
    /**
     * The related image resource, under the JSON:API relationship named image.
     */
    @Relationship("image")
    private ImageDto image;
    /**
     * Links of the image relationship, kept apart from the related ImageDto itself.
     */
    @RelationshipLinks("image")
    private Links imageLinks;

    public String getMountId() {
        return mountId;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public Integer getCopyNumber() {
        return copyNumber;
    }

    public void setCopyNumber(Integer copyNumber) {
        this.copyNumber = copyNumber;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public String getNfsServer() {
        return nfsServer;
    }

    public void setNfsServer(String nfsServer) {
        this.nfsServer = nfsServer;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientDisplayName() {
        return clientDisplayName;
    }

    public void setClientDisplayName(String clientDisplayName) {
        this.clientDisplayName = clientDisplayName;
    }

    public String getvCenter() {
        return vCenter;
    }

    public void setvCenter(String vCenter) {
        this.vCenter = vCenter;
    }

    public String getEsxiHost() {
        return esxiHost;
    }

    public void setEsxiHost(String esxiHost) {
        this.esxiHost = esxiHost;
    }

    public String getResourcePool() {
        return resourcePool;
    }

    public void setResourcePool(String resourcePool) {
        this.resourcePool = resourcePool;
    }

    public String getVmFolder() {
        return vmFolder;
    }

    public void setVmFolder(String vmFolder) {
        this.vmFolder = vmFolder;
    }

    public String getVmName() {
        return vmName;
    }

    public void setVmName(String vmName) {
        this.vmName = vmName;
    }

    public Boolean getPowerOn() {
        return powerOn;
    }

    public void setPowerOn(Boolean powerOn) {
        this.powerOn = powerOn;
    }

    public Boolean getRollBackPowerOn() {
        return rollBackPowerOn;
    }

    public void setRollBackPowerOn(Boolean rollBackPowerOn) {
        this.rollBackPowerOn = rollBackPowerOn;
    }

    public Boolean getRemoveEthCards() {
        return removeEthCards;
    }

    public void setRemoveEthCards(Boolean removeEthCards) {
        this.removeEthCards = removeEthCards;
    }

    public Boolean getRemoveBackingInfo() {
        return removeBackingInfo;
    }

    public void setRemoveBackingInfo(Boolean removeBackingInfo) {
        this.removeBackingInfo = removeBackingInfo;
    }

    public Boolean getResetBiosUuid() {
        return resetBiosUuid;
    }

    public void setResetBiosUuid(Boolean resetBiosUuid) {
        this.resetBiosUuid = resetBiosUuid;
    }

    public Boolean getResetInstanceUuid() {
        return resetInstanceUuid;
    }

    public void setResetInstanceUuid(Boolean resetInstanceUuid) {
        this.resetInstanceUuid = resetInstanceUuid;
    }

    public Boolean getInstantSync() {
        return instantSync;
    }

    public void setInstantSync(Boolean instantSync) {
        this.instantSync = instantSync;
    }

    public String getvMotionDatastore() {
        return vMotionDatastore;
    }

    public void setvMotionDatastore(String vMotionDatastore) {
        this.vMotionDatastore = vMotionDatastore;
    }

    public VmotionStatus getvMotionStatus() {
        return vMotionStatus;
    }

    public void setvMotionStatus(VmotionStatus vMotionStatus) {
        this.vMotionStatus = vMotionStatus;
    }

    public int getvMotionProgress() {
        return vMotionProgress;
    }

    public void setvMotionProgress(int vMotionProgress) {
        this.vMotionProgress = vMotionProgress;
    }

    public String getvMotionErrorMessage() {
        return vMotionErrorMessage;
    }

    public void setvMotionErrorMessage(String vMotionErrorMessage) {
        this.vMotionErrorMessage = vMotionErrorMessage;
    }

    public Integer getNbuJobId() {
        return nbuJobId;
    }

    public void setNbuJobId(Integer nbuJobId) {
        this.nbuJobId = nbuJobId;
    }

    public VmState getState() {
        return state;
    }

    public void setState(VmState state) {
        this.state = state;
    }

    public VmStatus getStatus() {
        return status;
    }

    public void setStatus(VmStatus status) {
        this.status = status;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Retention getRetention() {
        return retention;
    }

    public void setRetention(Retention retention) {
        this.retention = retention;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public VmwareVMConfigV3 getVmConfig() {
        return vmConfig;
    }

    public void setVmConfig(VmwareVMConfigV3 vmConfig) {
        this.vmConfig = vmConfig;
    }

    public ImageDto getImage() {
        return image;
    }

    /**
     * Overloaded by setImage(String) below. A bare setImage(null) does not compile because both
     * overloads match it, so cast null to the wanted type.
     */
    public void setImage(ImageDto image) {
        this.image = image;
    }

    public Links getImageLinks() {
        return imageLinks;
    }

    public void setImageLinks(Links imageLinks) {
        this.imageLinks = imageLinks;
    }

    /**
     * Points the image relationship at the image with this backup id.
     */
    public void setImage(String backupId) {
        // Replaces any current image with a new ImageDto carrying only the backup id, which is
        // enough to reference the image in the relationship. Other ImageDto fields stay at their
        // defaults, and imageLinks is left unchanged.
        final ImageDto imageDto = new ImageDto();
        imageDto.setBackupId(backupId);
        this.image = imageDto;
    }
}
