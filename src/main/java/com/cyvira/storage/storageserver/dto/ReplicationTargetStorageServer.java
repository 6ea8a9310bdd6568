/*
 * Describes one candidate server that can receive replicated data. It is returned as JSON:API type
 * candidateReplicationTargetResponse, at a path keyed by its replicationTargetId. It names the
 * target master, storage and media servers, the server type and the storage category, plus an
 * optional list of volumes. Authorization uses the target-storage-server namespace, not the one
 * shared by the replication-target DTOs.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.util.StorageConstants;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * targetVolumes is not in this order list, so Jackson writes it after the five listed properties.
 */
@JsonPropertyOrder({ "targetMasterServer", "targetStorageServer", "targetStorageCategory", "targetStorageServerType",
		"targetMediaServer" })
@Type(value = "candidateReplicationTargetResponse", path = "/storage/target-storage-servers/{replicationTargetId}")
public class ReplicationTargetStorageServer extends CyviRaResource implements Authorizable {
	@Id
	private String replicationTargetId;

	// @NotNull on each string rules out only null; an empty string still passes validation.
	@JsonProperty("targetStorageServer")
	@NotNull
	private String targetStorageServer;

	@JsonProperty("targetMasterServer")
	@NotNull
	private String targetMasterServer;

	@JsonProperty("targetStorageServerType")
	@NotNull
	private String targetStorageServerType;

	@JsonProperty("targetMediaServer")
	@NotNull
	private String targetMediaServer;

	@JsonProperty("targetStorageCategory")
	@NotNull
	private StorageCategory targetStorageCategory;

	public List<String> getTargetVolumes() {
		return targetVolumes;
	}

	public void setTargetVolumes(List<String> targetVolumes) {
		this.targetVolumes = targetVolumes;
	}

	// Unlike the other attributes, this list has no @NotNull, so it may be absent or null.
	@JsonProperty("targetVolumes")
	private List<String> targetVolumes;

	public String getReplicationTargetId() {
		return replicationTargetId;
	}

	public void setReplicationTargetId(String replicationTargetId) {
		this.replicationTargetId = replicationTargetId;
	}

	public StorageCategory getTargetStorageCategory() {
		return targetStorageCategory;
	}

	public void setTargetStorageCategory(StorageCategory targetStorageCategory) {
		this.targetStorageCategory = targetStorageCategory;
	}

	public String getTargetMediaServer() {
		return targetMediaServer;
	}

	public void setTargetMediaServer(String targetMediaServer) {
		this.targetMediaServer = targetMediaServer;
	}

	public String getTargetStorageServer() {
		return targetStorageServer;
	}

	public void setTargetStorageServer(String targetStorageServer) {
		this.targetStorageServer = targetStorageServer;
	}

	public String getTargetStorageServerType() {
		return targetStorageServerType;
	}

	public void setTargetStorageServerType(String targetStorageServerType) {
		this.targetStorageServerType = targetStorageServerType;
	}

	public String getTargetMasterServer() {
		return targetMasterServer;
	}

	public void setTargetMasterServer(String targetMasterServer) {
		this.targetMasterServer = targetMasterServer;
	}

	// @JsonIgnore keeps the namespace out of the serialized attributes; a new Namespace is built
	// on each call.
	@JsonIgnore
	@Override
	public Namespace getNamespace() {
		return new Namespace(StorageConstants.TARGET_STORAGE_SERVER_NAMESPACE);
	}
}
