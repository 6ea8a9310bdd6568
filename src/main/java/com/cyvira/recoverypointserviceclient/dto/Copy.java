/*
 * Describes one copy of a backup image: its copy number, storage details, restore capabilities and
 * an instant access capability object. The two JSON-ignored checks combine the capability flags
 * with the storage server's capability list to decide whether the copy supports instant access.
 * The VM rollback check also requires instant sync.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.nbenums.domain.enums.ImageCopyRestoreCapabilitiesEnum;

import java.util.List;

public class Copy {

	private int copyNumber;

	private CopyStorageInfo storage;

	private List<ImageCopyRestoreCapabilitiesEnum> restoreCapabilities;

	private InstantAccessRestoreCapability instantAccessRestoreCapability;

	public Copy(int copyNumber) {
		this.copyNumber = copyNumber;
		// The capability object is created here so the checks below normally find it non-null, and
		// no setter replaces it.
		this.instantAccessRestoreCapability = new InstantAccessRestoreCapability();
	}

	/**
	 * @return the copyNumber
	 */
	public int getCopyNumber() {
		return copyNumber;
	}

	/**
	 * @param copyNumber the copyNumber to set
	 */
	public void setCopyNumber(int copyNumber) {
		this.copyNumber = copyNumber;
	}

	/**
	 * @return the storage
	 */
	public CopyStorageInfo getStorage() {
		return storage;
	}

	/**
	 * @param storage the storage to set
	 */
	public void setStorage(CopyStorageInfo storage) {
		this.storage = storage;
	}

	/**
	 * @return the restoreCapabilities
	 */
	public List<ImageCopyRestoreCapabilitiesEnum> getRestoreCapabilities() {
		return restoreCapabilities;
	}

	/**
	 * @param restoreCapabilities the restoreCapabilities to set
	 */
	public void setRestoreCapabilities(List<ImageCopyRestoreCapabilitiesEnum> restoreCapabilities) {
		this.restoreCapabilities = restoreCapabilities;
	}

	/**
	 * @return the instantAccessRestoreCapability
	 */
	@JsonIgnore
	public InstantAccessRestoreCapability getInstantAccessRestoreCapability() {
		return instantAccessRestoreCapability;
	}

	@JsonIgnore
	public boolean isIACapable() {
		// Returns false instead of throwing when the capability object, the storage info or the
		// storage server capability list is absent.
		if (instantAccessRestoreCapability == null || (this.storage == null || this.storage.getStorageServerCapabilities() == null)) {
			return false;
		}
		return instantAccessRestoreCapability.getIAFlagSet()
				&& instantAccessRestoreCapability.getIMFragPresent()
				&& this.storage.getStorageServerCapabilities()
				.contains(ImageCopyRestoreCapabilitiesEnum.INSTANT_ACCESS.getName());
	}

	@JsonIgnore
	public boolean isVMRollBackCapable() {
		// VM rollback needs everything instant access needs plus an IA_INSTANT_SYNC entry in the
		// storage's extended capabilities. A null extended list gives false.
		if (instantAccessRestoreCapability == null || (this.storage == null || this.storage.getStorageServerCapabilities() == null)) {
			return false;
		}
		return this.instantAccessRestoreCapability.getIAFlagSet()
				&& this.instantAccessRestoreCapability.getIMFragPresent()
				&& this.storage.getStorageServerCapabilities()
				.contains(ImageCopyRestoreCapabilitiesEnum.INSTANT_ACCESS.getName())
				&& this.storage.getExtendedCapabilities() != null
				&& this.storage.getExtendedCapabilities()
				.contains("IA_INSTANT_SYNC");
	}
}
