/*
 * Describes where one backup copy is stored: destination identifier, server name and type, an
 * sType value, and three string capability lists. Copy reads the server capability list and the
 * extended capability list to decide instant access and VM rollback support, and it treats a null
 * list as lacking the capability. The three capability getters carry @JsonIgnore, so Jackson
 * leaves those lists out when serializing.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class CopyStorageInfo {

	private String storageDestinationIdentifier;

	private String storageServerType;

	private String sType;

	private String storageServer;

	private List<String> capabilities;

	/**
	 * Copy.isIACapable and isVMRollBackCapable look in this list for the instant access capability
	 * name, and a null list makes both return false.
	 */
	private List<String> storageServerCapabilities;

	/**
	 * Must contain IA_INSTANT_SYNC for Copy.isVMRollBackCapable to return true.
	 */
	private List<String> extendedCapabilities;

	/**
	 * @return the storageDestinationIdentifier
	 */
	public String getStorageDestinationIdentifier() {
		return storageDestinationIdentifier;
	}

	/**
	 * @param storageDestinationIdentifier the storageDestinationIdentifier to set
	 */
	public void setStorageDestinationIdentifier(String storageDestinationIdentifier) {
		this.storageDestinationIdentifier = storageDestinationIdentifier;
	}

	/**
	 * @return the storageServerType
	 */
	public String getStorageServerType() {
		return storageServerType;
	}

	/**
	 * @param storageServerType the storageServerType to set
	 */
	public void setStorageServerType(String storageServerType) {
		this.storageServerType = storageServerType;
	}

	/**
	 * @return the capabilities
	 */
	@JsonIgnore
	public List<String> getCapabilities() {
		return capabilities;
	}

	/**
	 * @param capabilities the capabilities to set
	 */
	public void setCapabilities(List<String> capabilities) {
		this.capabilities = capabilities;
	}

	/**
	 * @return the storageServer
	 */
	public String getStorageServer() {
		return storageServer;
	}

	/**
	 * @param storageServer the storageServer to set
	 */
	public void setStorageServer(String storageServer) {
		this.storageServer = storageServer;
	}

	@JsonIgnore
	public List<String> getStorageServerCapabilities() {
		return storageServerCapabilities;
	}

	public void setStorageServerCapabilities(List<String> storageServerCapabilities) {
		this.storageServerCapabilities = storageServerCapabilities;
	}

	@JsonIgnore
	public List<String> getExtendedCapabilities() {
		return extendedCapabilities;
	}

	public void setExtendedCapabilities(List<String> extendedCapabilities) {
		this.extendedCapabilities = extendedCapabilities;
	}

	public String getsType() {
		return sType;
	}

	public void setsType(String sType) {
		this.sType = sType;
	}
}
