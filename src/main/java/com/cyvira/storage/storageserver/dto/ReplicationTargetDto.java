/*
 * Request body for defining a replication target, exposed as JSON:API type
 * replicationTargetRequest, the same string held in ReplicationTargetSourceType. It wraps the
 * target server's info and credentials, both required, and @Valid also applies the constraints
 * declared inside them. As an Authorizable it places itself in the replication-target namespace.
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

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ "targetStorageServerInfo", "targetStorageServerCredentials" })
@Type("replicationTargetRequest")
public class ReplicationTargetDto extends CyviRaResource implements Authorizable {

	// Bound through the JSON:API @Id annotation; the class declares no accessor of its own for it.
	@Id
	private String replicationTargetId;
	

	@JsonProperty("targetStorageServerInfo")
	@NotNull
	@Valid
	private TargetStorageServerInfo targetStorageServerInfo;

	// Bound to the JSON key targetStorageServerCredentials, even though the field and its
	// accessors use the targer spelling.
	@JsonProperty("targetStorageServerCredentials")
	@NotNull
	@Valid
	private TargerStorageServerCredentials targerStorageServerCredentials;

	public TargetStorageServerInfo getTargetStorageServerInfo() {
		return targetStorageServerInfo;
	}

	public void setTargetStorageServerInfo(TargetStorageServerInfo targetStorageServerInfo) {
		this.targetStorageServerInfo = targetStorageServerInfo;
	}

	public TargerStorageServerCredentials getTargerStorageServerCredentials() {
		return targerStorageServerCredentials;
	}

	public void setTargerStorageServerCredentials(TargerStorageServerCredentials targerStorageServerCredentials) {
		this.targerStorageServerCredentials = targerStorageServerCredentials;
	}

	// A new Namespace is built on each call. ReplicationTargetResponseDto uses the same constant,
	// so requests and responses share one namespace.
	@Override
	public Namespace getNamespace() {
		return new Namespace(StorageConstants.REPLICATION_TARGET_STS_NAMESPACE);
	}
}
