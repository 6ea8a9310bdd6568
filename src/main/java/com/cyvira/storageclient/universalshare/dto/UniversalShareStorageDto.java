/*
 * Carries one universal share between the storage client and its callers as a JSON:API resource of
 * type universalShareStorage. It holds the share's id, server names, protocol, client list, paths,
 * Active Directory names, mount status and state, and byte counts. Class-level Jackson settings
 * drop null and empty values when writing and keep the namespace out of the JSON. getNamespace
 * supplies the fixed universal share namespace for the Authorizable contract. The getters and
 * setters hold no logic, and toString lists only the fields that are set.
 */
package com.cyvira.storageclient.universalshare.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbenums.domain.enums.VpfsMountProtocol;
import com.cyvira.nbenums.domain.enums.VpfsMountState;
import com.cyvira.nbenums.domain.enums.VpfsMountStatus;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storageclient.universalshare.util.UniversalShareStorageConstants;

import java.util.Date;
import java.util.Set;

/**
 * Class to represent the DTO of the Universal Share Storage.
 */
@Type(UniversalShareStorageResourceType.UNIVERSAL_SHARE_STORAGE_DTO)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties("namespace")
public class UniversalShareStorageDto extends CyviRaResource implements Authorizable {

	@Id
	@EnableNBFilter
	private String universalShareId;

	@EnableNBFilter
	private String displayName;

	private String storageServerName;

	private String vpfsServerName;

	@EnableNBFilter
	private VpfsMountProtocol protocol;

	/**
	 * Each element is written with only its client name, because UniversalShareClient ignores
	 * readOnly in JSON; an empty set is left out of the output just like a null one.
	 */
	private Set<UniversalShareClient> clients;

	private String exportPath;

	private String mountPath;

	@EnableNBFilter
	private Date shareCreationTime;

	/**
	 * Held as a set, so a repeated group name is kept once; the same holds for the user names
	 * below.
	 */
	private Set<String> activeDirectoryGroupNames;

	private Set<String> activeDirectoryUserNames;

	@EnableNBFilter
	private VpfsMountStatus vpfsMountStatus;

	@EnableNBFilter
	private VpfsMountState vpfsMountState;

	/**
	 * Boxed so that null can mean no size was given; a null value is dropped from the JSON under
	 * the class-level NON_EMPTY rule, and the same holds for currentUsageInBytes.
	 */
	private Long quotaSizeInBytes;

	private Long currentUsageInBytes;

	public String getUniversalShareId() {
		return universalShareId;
	}

	public void setUniversalShareId(String universalShareId) {
		this.universalShareId = universalShareId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getStorageServerName() {
		return storageServerName;
	}

	public void setStorageServerName(String storageServerName) {
		this.storageServerName = storageServerName;
	}

	public String getVpfsServerName() {
		return vpfsServerName;
	}

	public void setVpfsServerName(String vpfsServerName) {
		this.vpfsServerName = vpfsServerName;
	}

	public VpfsMountProtocol getProtocol() {
		return protocol;
	}

	public void setProtocol(VpfsMountProtocol protocol) {
		this.protocol = protocol;
	}

	public Set<UniversalShareClient> getClients() {
		return clients;
	}

	public void setClients(Set<UniversalShareClient> clients) {
		this.clients = clients;
	}

	public String getExportPath() {
		return exportPath;
	}

	public void setExportPath(String exportPath) {
		this.exportPath = exportPath;
	}

	public String getMountPath() {
		return mountPath;
	}

	public void setMountPath(String mountPath) {
		this.mountPath = mountPath;
	}

	public Date getShareCreationTime() {
		return shareCreationTime;
	}

	public void setShareCreationTime(Date shareCreationTime) {
		this.shareCreationTime = shareCreationTime;
	}

	public Set<String> getActiveDirectoryGroupNames() {
		return activeDirectoryGroupNames;
	}

	public void setActiveDirectoryGroupNames(Set<String> activeDirectoryGroupNames) {
		this.activeDirectoryGroupNames = activeDirectoryGroupNames;
	}

	public Set<String> getActiveDirectoryUserNames() {
		return activeDirectoryUserNames;
	}

	public void setActiveDirectoryUserNames(Set<String> activeDirectoryUserNames) {
		this.activeDirectoryUserNames = activeDirectoryUserNames;
	}

	public VpfsMountStatus getVpfsMountStatus() {
		return vpfsMountStatus;
	}

	public void setVpfsMountStatus(VpfsMountStatus vpfsMountStatus) {
		this.vpfsMountStatus = vpfsMountStatus;
	}

	public VpfsMountState getVpfsMountState() {
		return vpfsMountState;
	}

	public void setVpfsMountState(VpfsMountState vpfsMountState) {
		this.vpfsMountState = vpfsMountState;
	}

	public Long getQuotaSizeInBytes() {
		return quotaSizeInBytes;
	}

	public void setQuotaSizeInBytes(Long quotaSizeInBytes) {
		this.quotaSizeInBytes = quotaSizeInBytes;
	}

	public Long getCurrentUsageInBytes() {
		return currentUsageInBytes;
	}

	public void setCurrentUsageInBytes(Long currentUsageInBytes) {
		this.currentUsageInBytes = currentUsageInBytes;
	}

	/**
	 * Returns a new Namespace on every call, built from the constant whose path is STORAGE,
	 * STORAGE-SERVERS, UNIVERSAL-SHARES; the class-level ignore on namespace keeps this getter out
	 * of the JSON.
	 */
	@Override
	public Namespace getNamespace() {
		return new Namespace(UniversalShareStorageConstants.UNIVERSAL_SHARE_STORAGE_NAMESPACE);
	}

	@Override
	public String toString() {
		// Each field appears only when non-null and is followed by a comma, and vpfsServerName is
		// printed near the end rather than in declaration order; for example, displayName a with
		// currentUsageInBytes 5 gives UniversalShareStorageDto [displayName=a,
		// currentUsageInBytes=5], and clients print through UniversalShareClient.toString.
		return "UniversalShareStorageDto ["
				+ (universalShareId != null ? "universalShareId=" + universalShareId + ", " : "")
				+ (displayName != null ? "displayName=" + displayName + ", " : "")
				+ (storageServerName != null ? "storageServerName=" + storageServerName + ", " : "")
				+ (protocol != null ? "protocol=" + protocol + ", " : "")
				+ (clients != null ? "clients=" + clients + ", " : "")
				+ (exportPath != null ? "exportPath=" + exportPath + ", " : "")
				+ (mountPath != null ? "mountPath=" + mountPath + ", " : "")
				+ (shareCreationTime != null ? "shareCreationTime=" + shareCreationTime + ", " : "")
				+ (activeDirectoryGroupNames != null ? "activeDirectoryGroupNames=" + activeDirectoryGroupNames + ", "
						: "")
				+ (activeDirectoryUserNames != null ? "activeDirectoryUserNames=" + activeDirectoryUserNames + ", "
						: "")
				+ (vpfsMountStatus != null ? "vpfsMountStatus=" + vpfsMountStatus + ", " : "")
				+ (vpfsMountState != null ? "vpfsMountState=" + vpfsMountState + ", " : "")
				+ (vpfsServerName != null ? "vpfsServerName=" + vpfsServerName + ", " : "")
				+ (quotaSizeInBytes != null ? "quotaSizeInBytes=" + quotaSizeInBytes + ", " : "")
				+ (currentUsageInBytes != null ? "currentUsageInBytes=" + currentUsageInBytes : "") + "]";
	}

}
