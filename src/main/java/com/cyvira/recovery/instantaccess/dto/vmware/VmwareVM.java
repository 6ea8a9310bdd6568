package com.cyvira.recovery.instantaccess.dto.vmware;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.recovery.instantaccess.enums.VmotionStatus;
import com.cyvira.recovery.intraapi.dto.ImageDto;

import org.springframework.beans.factory.annotation.Value;

/**
 * Instant Access VMware virtual machine resource.
 */
@Type("InstantAccessVm")
public class VmwareVM extends CyviRaResource {

	/**
	 * Unique Instant Access Mount ID for this VM.
	 */
	@Id
	private String mountId;

	/**
	 * vCenter host that manages the ESX hosts on which the virtual machines of
	 * vApp are located.
	 */
	@JsonProperty("vCenter")
	private String vmServerHost;

	/**
	 * Name of the resource pool or vApp to which the virtual machine is to be
	 * added.
	 */
	@JsonProperty("resourcePoolOrVapp")
	private String resourcePool;

	/**
	 * ESXi host on which the VM was powered on during restore.
	 */
	private String esxiHost;

	/**
	 * instanceUuid.
	 */
	private String instanceUuid;

	/**
	 * vmName.
	 */
	private String vmName;

	/**
	 * Non-Vaulted only : numEthernetCards.
	 */
	private String numEthernetCards;

	/**
	 * Non-Vaulted only : numCpu.
	 */
	private String numCpu;

	/**
	 * hostName.
	 */
	private String hostName;

	/**
	 * UUID of the VM.
	 */
	private String uuid;

	/**
	 * toolsRunningStatus.
	 */
	private String toolsRunningStatus;

	/**
	 * Non-Vaulted only: vmFolder.
	 */
	private String vmFolder;

	/**
	 * Non-Vaulted only : memorySizeMB.
	 */
	private String memorySizeMB;

	/**
	 * Non-Vaulted only : numVirtualDisks.
	 */
	private String numVirtualDisks;

	/**
	 * Non-Vaulted only: version.
	 */
	private String version;

	/**
	 * Non-Vaulted only: guestId.
	 */
	private String guestId;

	/**
	 * Non-Vaulted only: ipAddress.
	 */
	private String ipAddress;

	/**
	 * Non-Vaulted only: toolsVersionStatus2.
	 */
	private String toolsVersionStatus2;

	/**
	 * Non-Vaulted only: guestFullName.
	 */
	private String guestFullName;

	/**
	 * Non-Vaulted only : backupId.
	 */
	private String backupId;

	/**
	 * Non-Vaulted only :copyNumber.
	 */
	private Integer copyNumber;

	/**
	 * Non-Vaulted only : Mount operation executes successfully, this VM will
	 * determine whether to power on or not.
	 */
	private Boolean powerOn;

	/**
	 * InstantSync (configuration) only : whether InstantSync is requested for
	 * this VM.
	 */
	@Value("false")
	private Boolean instantSync;

	/**
	 * InstantSync (configuration) only : whether to power on the VM on
	 * rollback.
	 */
	@Value("false")
	private Boolean rollBackPowerOn;

	/**
	 * InstantSync (configuration) only : whether the Ethernet cards should get
	 * removed from the VM temporarily during power on.
	 */
	private Boolean removeEthCards;

	/**
	 * the backing image for this VM.
	 */
	@Relationship("image")
	private ImageDto image;

	/**
	 * Image links.
	 */
	@RelationshipLinks("image")
	private Links imageLinks;

	/**
	 * Non-Vaulted only : state.
	 */
	private String state;

	/**
	 * Non-Vaulted only : timestamp.
	 */
	private String timestamp;

	/**
	 * Non-Vaulted only : status.
	 */
	private String status;

	/**
	 * Non-Vaulted only : retention.
	 */
	private Long retention;

	/**
	 * Non-Vaulted only : exportPath.
	 */
	private String exportPath;

	/**
	 * Non-Vaulted only : nfsServer.
	 */
	private String nfsServer;

	/** clientName. */
	@EnableNBFilter
	private String clientName;

	/** clientDisplayName. */
	private String clientDisplayName;

	/** errorMessage. */
	private String errorMessage;

	/**
	 * Datastore (non-clustered) to store VM state during vMotion.
	 */
	private String vMotionDatastore;

	/**
	 * status of ongoing vMotion migration. One of:
	 * <code>VmotionStatus</code>
	 */
	private VmotionStatus vMotionStatus;

	/** progress percent of ongoing vMotion migration */
	private int vMotionProgress;

	/**
	 * message indicating failure reason for vMotion operation
	 */
	private String vMotionErrorMessage;

	/**
	 * NBU job ID returned by NBU APIs
	 */
	private Integer nbuJobId; 
	
	/** removeBackingInfo (configuration) only :  Tear down VM if vMotion fails if true. */
	private Boolean removeBackingInfo;

	/** resetBiosUuid (configuration) only : if true generate new BIOS uuid. */
	private Boolean resetBiosUuid;

	/** resetInstanceUuid (configuration) only : if true generate new instance uuid. */
	private Boolean resetInstanceUuid;
	
	/**
	 * Default VM constructor.
	 */
	public VmwareVM() {

		super();
	}

	/**
	 * Copy constructor.
	 *
	 * @param vOne
	 *            Instance to clone.
	 */
	public VmwareVM(final VmwareVM vOne) {

		// Only this class's fields are copied. State held by CyviRaResource is left at the
		// values set by its no-argument constructor.
		super();

		// The copy is shallow: String, boxed and enum values are shared, and so are the image and
		// imageLinks objects. A change made through the copy's image or links is therefore seen by
		// the source instance as well.
		mountId = vOne.getMountId();
		backupId = vOne.getBackupId();
		state = vOne.getState();
		status = vOne.getStatus();
		exportPath = vOne.getExportPath();
		nfsServer = vOne.getNfsServer();
		timestamp = vOne.getTimestamp();
		retention = vOne.getRetention();
		clientName = vOne.getClientName();
		vmServerHost = vOne.getVmServerHost();
		resourcePool = vOne.getResourcePool();
		esxiHost = vOne.getEsxiHost();
		instanceUuid = vOne.getInstanceUuid();
		vmName = vOne.getVmName();
		numEthernetCards = vOne.getNumEthernetCards();
		numCpu = vOne.getNumCpu();
		hostName = vOne.getHostName();
		uuid = vOne.getUuid();
		toolsRunningStatus = vOne.getToolsRunningStatus();
		vmFolder = vOne.getVmFolder();
		memorySizeMB = vOne.getMemorySizeMB();
		numVirtualDisks = vOne.getNumVirtualDisks();
		version = vOne.getVersion();
		guestId = vOne.getGuestId();
		ipAddress = vOne.getIpAddress();
		toolsVersionStatus2 = vOne.getToolsVersionStatus2();
		guestFullName = vOne.getGuestFullName();
		powerOn = vOne.getPowerOn();
		instantSync = vOne.getInstantSync();
		rollBackPowerOn = vOne.getRollBackPowerOn();
		removeEthCards = vOne.getRemoveEthCards();
		image = vOne.getImage();
		imageLinks = vOne.getImageLinks();
		// These fields are read directly from the source instead of through their getters. The
		// result is the same, because the getters shown return the field unchanged. A getter that
		// later transforms its value would only affect the fields copied above.
		removeBackingInfo = vOne.removeBackingInfo;
		resetBiosUuid = vOne.resetBiosUuid;
		resetInstanceUuid = vOne.resetInstanceUuid;
		clientDisplayName = vOne.clientDisplayName;
		errorMessage = vOne.errorMessage;
		vMotionDatastore = vOne.vMotionDatastore;
		vMotionStatus = vOne.getvMotionStatus();
		vMotionProgress = vOne.getvMotionProgress();
		vMotionErrorMessage = vOne.vMotionErrorMessage;
		nbuJobId = vOne.nbuJobId;
		// copyNumber is the last field assigned. Any field added to the class must also be copied
		// here, or copies will silently leave it null, or 0 for primitives.
		copyNumber = vOne.copyNumber;
	}
	
	/**
	 * getMountId.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getMountId() {
		return mountId;
	}

	/**
	 * setMountId.
	 *
	 * @param mountId
	 *            string
	 */
	@JsonIgnore
	public void setMountId(final String mountId) {
		this.mountId = mountId;
	}

	/**
	 * @return the vmServerHost
	 */
	public String getVmServerHost() {

		return vmServerHost;
	}

	/**
	 * @param vmServerHost
	 *            the vmServerHost to set
	 */
	public void setVmServerHost(final String vmServerHost) {

		this.vmServerHost = vmServerHost;
	}

	/**
	 * @return the resourcePoolOrVapp
	 */
	public String getResourcePool() {

		return resourcePool;
	}

	/**
	 * @param resourcePool
	 *            the resourcePool or vApp to set
	 */
	public void setResourcePool(final String resourcePool) {

		this.resourcePool = resourcePool;
	}

	/**
	 * getInstanceUuid.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getInstanceUuid() {
		return instanceUuid;
	}

	/**
	 * setInstanceUuid.
	 *
	 * @param instanceUuid
	 *            string
	 */
	@JsonIgnore
	public void setInstanceUuid(final String instanceUuid) {
		this.instanceUuid = instanceUuid;
	}

	/**
	 * getVmName.
	 *
	 * @return String
	 */
	public String getVmName() {
		return vmName;
	}

	/**
	 * setVmName.
	 *
	 * @param name
	 *            string
	 */
	public void setVmName(final String name) {
		this.vmName = name;
	}

	/**
	 * getNumEthernetCards.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getNumEthernetCards() {

		return numEthernetCards;
	}

	/**
	 * setNumEthernetCards.
	 *
	 * @param numEthernetCards
	 *            String
	 */
	@JsonIgnore
	public void setNumEthernetCards(final String numEthernetCards) {

		this.numEthernetCards = numEthernetCards;
	}

	/**
	 * getNumCpu.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getNumCpu() {

		return numCpu;
	}

	/**
	 * setNumCpu.
	 *
	 * @param numCpu
	 *            String
	 */
	@JsonIgnore
	public void setNumCpu(final String numCpu) {

		this.numCpu = numCpu;
	}

	/**
	 * getHostName.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getHostName() {

		return hostName;
	}

	/**
	 * setHostName.
	 *
	 * @param hostName
	 *            String
	 */
	@JsonIgnore
	public void setHostName(final String hostName) {

		this.hostName = hostName;
	}

	/**
	 * getUuid.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getUuid() {

		return uuid;
	}

	/**
	 * setUuid.
	 *
	 * @param uuid
	 *            String
	 */
	@JsonIgnore
	public void setUuid(final String uuid) {

		this.uuid = uuid;
	}

	/**
	 * getToolsRunningStatus.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getToolsRunningStatus() {

		return toolsRunningStatus;
	}

	/**
	 * setToolsRunningStatus.
	 *
	 * @param toolsRunningStatus
	 *            String
	 */
	@JsonIgnore
	public void setToolsRunningStatus(final String toolsRunningStatus) {

		this.toolsRunningStatus = toolsRunningStatus;
	}

	/**
	 * getVmFolder.
	 *
	 * @return String
	 */
	public String getVmFolder() {

		return vmFolder;
	}

	/**
	 * setVmFolder.
	 *
	 * @param vmFolder
	 *            string
	 */
	public void setVmFolder(final String vmFolder) {

		this.vmFolder = vmFolder;
	}

	/**
	 * getMemorySizeMB.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getMemorySizeMB() {

		return memorySizeMB;
	}

	/**
	 * setMemorySizeMB.
	 *
	 * @param memorySizeMB
	 *            String
	 */
	@JsonIgnore
	public void setMemorySizeMB(final String memorySizeMB) {

		this.memorySizeMB = memorySizeMB;
	}

	/**
	 * getNumVirtualDisks.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getNumVirtualDisks() {

		return numVirtualDisks;
	}

	/**
	 * setNumVirtualDisks.
	 *
	 * @param numVirtualDisks
	 *            String
	 */
	@JsonIgnore
	public void setNumVirtualDisks(final String numVirtualDisks) {

		this.numVirtualDisks = numVirtualDisks;
	}

	/**
	 * getVersion.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getVersion() {

		return version;
	}

	/**
	 * setVersion.
	 *
	 * @param version
	 *            String
	 */
	@JsonIgnore
	public void setVersion(final String version) {

		this.version = version;
	}

	/**
	 * getGuestId.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getGuestId() {

		return guestId;
	}

	/**
	 * setGuestId.
	 *
	 * @param guestId
	 *            String
	 */
	@JsonIgnore
	public void setGuestId(final String guestId) {

		this.guestId = guestId;
	}

	/**
	 * getIpAddress.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getIpAddress() {

		return ipAddress;
	}

	/**
	 * setIpAddress.
	 *
	 * @param ipAddress
	 *            String
	 */
	@JsonIgnore
	public void setIpAddress(final String ipAddress) {

		this.ipAddress = ipAddress;
	}

	/**
	 * getToolsVersionStatus2.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getToolsVersionStatus2() {

		return toolsVersionStatus2;
	}

	/**
	 * setToolsVersionStatus2.
	 *
	 * @param toolsVersionStatus2
	 *            String
	 */
	@JsonIgnore
	public void setToolsVersionStatus2(final String toolsVersionStatus2) {

		this.toolsVersionStatus2 = toolsVersionStatus2;
	}

	/**
	 * getGuestFullName.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getGuestFullName() {

		return guestFullName;
	}

	/**
	 * setGuestFullName.
	 *
	 * @param guestFullName
	 *            String
	 */
	@JsonIgnore
	public void setGuestFullName(final String guestFullName) {

		this.guestFullName = guestFullName;
	}

	/**
	 * getbackupId.
	 *
	 * @return String
	 */
	public String getBackupId() {

		return backupId;
	}

	/**
	 * setbackupId.
	 *
	 * @param backupId
	 *            String
	 */
	public void setBackupId(final String backupId) {

		this.backupId = backupId;
	}

	/**
	 * getPowerOn.
	 *
	 * @return Boolean
	 */
	@JsonIgnore
	public Boolean getPowerOn() {

		return powerOn;
	}

	/**
	 * setPowerOn.
	 *
	 * @param powerOn
	 *            the flag to set
	 */
	@JsonProperty
	public void setPowerOn(final Boolean powerOn) {

		this.powerOn = powerOn;
	}

	/**
	 * getInstantSync.
	 *
	 * @return Boolean
	 */
	@JsonIgnore
	public Boolean getInstantSync() {

		return instantSync;
	}

	/**
	 * setInstantSync.
	 *
	 * @param instantSync
	 *            the flag to set
	 */
	@JsonProperty
	public void setInstantSync(final Boolean instantSync) {

		this.instantSync = instantSync;
	}

	/**
	 * getRollBackPowerOn.
	 *
	 * @return Boolean
	 */
	@JsonIgnore
	public Boolean getRollBackPowerOn() {

		return rollBackPowerOn;
	}

	/**
	 * setRollBackPowerOn.
	 *
	 * @param rollBackPowerOn
	 *            the flag to set
	 */
	@JsonProperty
	public void setRollBackPowerOn(final Boolean rollBackPowerOn) {

		this.rollBackPowerOn = rollBackPowerOn;
	}

	/**
	 * getRemoveEthCards.
	 *
	 * @return Boolean
	 */
	@JsonIgnore
	public Boolean getRemoveEthCards() {

		return removeEthCards;
	}

	/**
	 * setRemoveEthCards.
	 *
	 * @param removeEthCards
	 *            flag
	 */
	@JsonProperty
	public void setRemoveEthCards(final Boolean removeEthCards) {

		this.removeEthCards = removeEthCards;
	}

	/**
	 * getImage.
	 *
	 * @return ImageDto
	 */
	public ImageDto getImage() {
		return image;
	}

	/**
	 * setImage.
	 *
	 * @param image
	 *            ImageDto
	 */
	public void setImage(final ImageDto image) {
		this.image = image;
	}

	/**
	 * setImage.
	 *
	 * @param backupId
	 *            string
	 */
	public void setImage(final String backupId) {

		// Builds a fresh ImageDto that carries only the backup ID, so this overload replaces any
		// image that was already set and drops its other fields. It does not touch this VM's own
		// backupId field, so the two can differ afterwards.
		final ImageDto image = new ImageDto();
		image.setBackupId(backupId);

		this.image = image;
	}

	/**
	 * getImageLinks.
	 *
	 * @return Links
	 */
	public Links getImageLinks() {
		return imageLinks;
	}

	/**
	 * setImageLinks.
	 *
	 * @param imageLinks
	 *            Links
	 */
	public void setImageLinks(final Links imageLinks) {
		this.imageLinks = imageLinks;
	}

	/**
	 * @return the esxiHost
	 */
	public String getEsxiHost() {
		return esxiHost;
	}

	/**
	 * @param esxiHost
	 *            the esxiHost to set
	 */
	public void setEsxiHost(final String esxiHost) {
		this.esxiHost = esxiHost;
	}

	/**
	 * getState.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getState() {

		return state;
	}

	/**
	 * setState.
	 *
	 * @param state
	 *            String
	 */
	@JsonIgnore
	public void setState(final String state) {

		this.state = state;
	}

	/**
	 * getTimestamp.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getTimestamp() {

		return timestamp;
	}

	/**
	 * setTimestamp.
	 *
	 * @param timestamp
	 *            String
	 */
	@JsonIgnore
	public void setTimestamp(final String timestamp) {

		this.timestamp = timestamp;
	}

	/**
	 * getStatus.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getStatus() {

		return status;
	}

	/**
	 * setStatus.
	 *
	 * @param status
	 *            String
	 */
	@JsonIgnore
	public void setStatus(final String status) {

		this.status = status;
	}

	/**
	 * getExportPath.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getExportPath() {

		return exportPath;
	}

	/**
	 * setExportPath.
	 *
	 * @param exportPath
	 *            String
	 */
	@JsonIgnore
	public void setExportPath(final String exportPath) {

		this.exportPath = exportPath;
	}

	/**
	 * getNfsServer.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getNfsServer() {

		return nfsServer;
	}

	/**
	 * setNfsServer.
	 *
	 * @param nfsServer
	 *            String
	 */
	@JsonIgnore
	public void setNfsServer(final String nfsServer) {

		this.nfsServer = nfsServer;
	}

	/**
	 * @return the vMotionStatus
	 */
	@JsonProperty
	public VmotionStatus getvMotionStatus() {
		return vMotionStatus;
	}

	/**
	 * @param vMotionStatus the vMotionStatus to set
	 */
	@JsonIgnore
	public void setvMotionStatus(final VmotionStatus vMotionStatus) {
		this.vMotionStatus = vMotionStatus;
	}

	/**
	 * @return the vMotionProgress
	 */
	public int getvMotionProgress() {
		// The value is returned as stored. Nothing here limits it to 0..100, and it reads 0 until
		// a value is set.
		return vMotionProgress;
	}

	/**
	 * @param vMotionProgress the vMotionProgress to set
	 */
	public void setvMotionProgress(final int vMotionProgress) {
		// The value is stored without a range check. Any bounding to a percentage must happen at
		// the caller.
		this.vMotionProgress = vMotionProgress;
	}

	/**
	 * getRetention.
	 *
	 * @return Long
	 */
	public Long getRetention() {

		return retention;
	}

	/**
	 * setRetention.
	 *
	 * @param retention
	 *            Long
	 */
	public void setRetention(final Long retention) {

		this.retention = retention;
	}

	/**
	 * getClientName.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getClientName() {
		return clientName;
	}

	/**
	 * setClientName.
	 *
	 * @param clientName
	 *            string
	 */
	@JsonIgnore
	public void setClientName(final String clientName) {
		this.clientName = clientName;
	}

	/**
	 * @return the removeBackingInfo
	 */
	@JsonIgnore
	public Boolean getRemoveBackingInfo() {
		return removeBackingInfo;
	}

	/**
	 * @param removeBackingInfo
	 *            flag
	 */
	@JsonProperty
	public void setRemoveBackingInfo(final Boolean removeBackingInfo) {
		this.removeBackingInfo = removeBackingInfo;
	}
	
	/**
	 * @return the resetBiosUuid
	 */
	@JsonIgnore
	public Boolean getResetBiosUuid() {
		return resetBiosUuid;
	}

	/**
	 * @param resetBiosUuid
	 *            flag
	 */
	@JsonProperty
	public void setResetBiosUuid(final Boolean resetBiosUuid) {
		this.resetBiosUuid = resetBiosUuid;
	}
    
	/**
	 * @return the resetInstanceUuid
	 */
	@JsonIgnore
	public Boolean getResetInstanceUuid() {
		return resetInstanceUuid;
	}

	/**
	 * @param resetInstanceUuid
	 *            flag
	 */
	@JsonProperty
	public void setResetInstanceUuid(final Boolean resetInstanceUuid) {
		this.resetInstanceUuid = resetInstanceUuid;
	}
	
	/**
	 * getClientDisplayName.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getClientDisplayName() {

		return clientDisplayName;
	}

	/**
	 * setClientDisplayName.
	 *
	 * @param string
	 *            String
	 */
	@JsonIgnore
	public void setClientDisplayName(final String string) {

		this.clientDisplayName = string;

	}

	/**
	 * getErrorMessage.
	 *
	 * @return String
	 */
	@JsonProperty
	public String getErrorMessage() {

		return errorMessage;
	}

	/**
	 * setErrorMessage.
	 *
	 * @param error
	 *            string
	 */
	@JsonIgnore
	public void setErrorMessage(final String error) {

		this.errorMessage = error;

	}

	/**
	 * @return the vMotionDatastore
	 */
	public String getvMotionDatastore() {
		return vMotionDatastore;
	}

	/**
	 * @param vMotionDatastore the vMotionDatastore to set
	 */
	public void setvMotionDatastore(final String vMotionDatastore) {
		this.vMotionDatastore = vMotionDatastore;
	}

	/**
	 * @return the vMotionErrorMessage
	 */
	public String getvMotionErrorMessage() {
		return vMotionErrorMessage;
	}

	/**
	 * @param vMotionErrorMessage
	 *            the vMotionErrorMessage to set
	 */
	public void setvMotionErrorMessage(final String vMotionErrorMessage) {
		this.vMotionErrorMessage = vMotionErrorMessage;
	}

	/**
	 * @return the nbuJobId
	 */
	public Integer getNbuJobId() {
		return nbuJobId;
	}

	/**
	 * @param nbuJobId the nbuJobId to set
	 */
	public void setNbuJobId(final Integer nbuJobId) {
		this.nbuJobId = nbuJobId;
	}

	/**
	 * copyNumber has no Jackson annotation on its field or accessors, so it is read and written
	 * with the default getter and setter names.
	 */
	public Integer getCopyNumber() {
		return copyNumber;
	}

	/**
	 * null is accepted and means no copy number was given. toString then leaves out the copyNumber
	 * entry.
	 */
	public void setCopyNumber(Integer copyNumber) {
		this.copyNumber = copyNumber;
	}

	@Override
	public String toString() {
		// Fields are printed in declaration order and only when non-null, so an unset field leaves
		// no "name=null" entry. vMotionProgress is a primitive int and is always printed, showing
		// 0 when never set. Only the last entry, resetInstanceUuid, has no trailing ", ", so when
		// it is null the text ends in ", ]", e.g. "VmwareVM [mountId=m1, vMotionProgress=0, ]".
		// Keep resetInstanceUuid last, or move the separator logic, when adding fields.
		return "VmwareVM [" + (mountId != null ? "mountId=" + mountId + ", " : "")
				+ (vmServerHost != null ? "vmServerHost=" + vmServerHost + ", " : "")
				+ (resourcePool != null ? "resourcePool=" + resourcePool + ", " : "")
				+ (esxiHost != null ? "esxiHost=" + esxiHost + ", " : "")
				+ (instanceUuid != null ? "instanceUuid=" + instanceUuid + ", " : "")
				+ (vmName != null ? "vmName=" + vmName + ", " : "")
				+ (numEthernetCards != null ? "numEthernetCards=" + numEthernetCards + ", " : "")
				+ (numCpu != null ? "numCpu=" + numCpu + ", " : "")
				+ (hostName != null ? "hostName=" + hostName + ", " : "")
				+ (uuid != null ? "uuid=" + uuid + ", " : "")
				+ (toolsRunningStatus != null ? "toolsRunningStatus=" + toolsRunningStatus + ", " : "")
				+ (vmFolder != null ? "vmFolder=" + vmFolder + ", " : "")
				+ (memorySizeMB != null ? "memorySizeMB=" + memorySizeMB + ", " : "")
				+ (numVirtualDisks != null ? "numVirtualDisks=" + numVirtualDisks + ", " : "")
				+ (version != null ? "version=" + version + ", " : "")
				+ (guestId != null ? "guestId=" + guestId + ", " : "")
				+ (ipAddress != null ? "ipAddress=" + ipAddress + ", " : "")
				+ (toolsVersionStatus2 != null ? "toolsVersionStatus2=" + toolsVersionStatus2 + ", " : "")
				+ (guestFullName != null ? "guestFullName=" + guestFullName + ", " : "")
				+ (backupId != null ? "backupId=" + backupId + ", " : "")
				+ (copyNumber != null ? "copyNumber=" + copyNumber + ", " : "")
				+ (powerOn != null ? "powerOn=" + powerOn + ", " : "")
				+ (instantSync != null ? "instantSync=" + instantSync + ", " : "")
				+ (rollBackPowerOn != null ? "rollBackPowerOn=" + rollBackPowerOn + ", " : "")
				+ (removeEthCards != null ? "removeEthCards=" + removeEthCards + ", " : "")
				+ (image != null ? "image=" + image + ", " : "")
				+ (imageLinks != null ? "imageLinks=" + imageLinks + ", " : "")
				+ (state != null ? "state=" + state + ", " : "")
				+ (timestamp != null ? "timestamp=" + timestamp + ", " : "")
				+ (status != null ? "status=" + status + ", " : "")
				+ (retention != null ? "retention=" + retention + ", " : "")
				+ (exportPath != null ? "exportPath=" + exportPath + ", " : "")
				+ (nfsServer != null ? "nfsServer=" + nfsServer + ", " : "")
				+ (clientName != null ? "clientName=" + clientName + ", " : "")
				+ (clientDisplayName != null ? "clientDisplayName=" + clientDisplayName + ", " : "")
				+ (errorMessage != null ? "errorMessage=" + errorMessage + ", " : "")
				+ (vMotionDatastore != null ? "vMotionDatastore=" + vMotionDatastore + ", " : "")
				+ (vMotionStatus != null ? "vMotionStatus=" + vMotionStatus + ", " : "")
				+ "vMotionProgress=" + vMotionProgress + ", "
				+ (vMotionErrorMessage != null ? "vMotionErrorMessage=" + vMotionErrorMessage + ", " : "")
				+ (nbuJobId != null ? "nbuJobId=" + nbuJobId + ", " : "")
				+ (removeBackingInfo != null ? "removeBackingInfo=" + removeBackingInfo + ", " : "")
				+ (resetBiosUuid != null ? "resetBiosUuid=" + resetBiosUuid + ", " : "")
				+ (resetInstanceUuid != null ? "resetInstanceUuid=" + resetInstanceUuid : "") + "]";
	}
}
