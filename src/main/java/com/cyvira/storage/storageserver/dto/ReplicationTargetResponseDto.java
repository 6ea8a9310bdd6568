/*
 * Response resource for a replication target, JSON:API type replicationTargetResponse (matching
 * ReplicationTargetResponseSourceType), with a path built from the storage server id and the
 * target id. It returns the target's id and server info but no credentials. It authorizes under
 * the same namespace as the request DTO.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.util.StorageConstants;

import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ "targetStorageServerInfo" })
@Type(value = "replicationTargetResponse", path = "/storage/storage-servers/{storageServerId}/replication-targets/{replicationTargetId}")
public class ReplicationTargetResponseDto extends CyviRaResource implements Authorizable {

	@Id
	private String replicationTargetId;

	public String getReplicationTargetId() {
		return replicationTargetId;
	}

	public void setReplicationTargetId(String replicationTargetId) {
		this.replicationTargetId = replicationTargetId;
	}

	// Only presence is constrained here. Without @Valid, the nested object's own constraints are
	// not checked when this DTO is validated.
	@JsonProperty("targetStorageServerInfo")
	@NotNull
	private TargetStorageServerInfo targetStorageServerInfo;

	public TargetStorageServerInfo getTargetStorageServerInfo() {
		return targetStorageServerInfo;
	}

	public void setTargetStorageServerInfo(TargetStorageServerInfo targetStorageServerInfo) {
		this.targetStorageServerInfo = targetStorageServerInfo;
	}

	public ReplicationTargetResponseDto() {

	}

	// Sets only the id. The server info stays null until it is set, which fails the @NotNull check
	// if the object is validated.
	public ReplicationTargetResponseDto(String replicationId) {
		this.replicationTargetId = replicationId;
	}

	@Override
	public Namespace getNamespace() {
		return new Namespace(StorageConstants.REPLICATION_TARGET_STS_NAMESPACE);
	}
}
