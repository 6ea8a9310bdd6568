/*
 * Describes where a disk volume replicates to, as a JSON:API resource of type
 * "volumeReplicationTarget" nested under that volume's path. It pairs a target volume name with a
 * nested TargetStorageServerInfo; NotNull and Valid let bean validation, when a validator runs,
 * check both and cascade into the nested server info and its credentials. operationType is kept
 * out of JSON, so only code can set it. getNamespace supplies the replication-target namespace for
 * authorization.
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
import com.cyvira.storage.util.StorageConstants;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * DTO Class for a Disk Volume replication target.
 *
 */

@Type(value = "volumeReplicationTarget" ,path = "/cyvira/storage/storage-servers/{storageServerId}/disk-volumes/{diskVolumeId}/replication-targets/{replicationTargetId}")
public class ReplicationTargetDto extends CyviRaResource implements Authorizable {

    @Id
    private String replicationTargetId;

    /**
     * JsonIgnore on both the field and its getter keeps this out of the payload, so it is set
     * through setOperationType.
     */
    @JsonIgnore
    private OperationType operationType;

    /**
     * The default value keeps NotNull satisfied when a request leaves the name out, but an
     * explicit JSON null replaces it and then fails validation.
     */
    @JsonProperty("targetVolumeName")
    @EnableNBFilter
    @NotNull
    private String targetVolumeName = "PureDiskVolume";

    /**
     * Valid makes validation descend into the NotNull fields of TargetStorageServerInfo, so a
     * missing nested field fails validation of this DTO.
     */
    @JsonProperty("targetStorageServerDetails")
    @NotNull
    @Valid
    @EnableNBFilter(name = "targetStorageServerDetails", type  = "CyviRa.TargetStorageServerInfo")
    private TargetStorageServerInfo targetStorageServerDetails;

    public String getReplicationTargetId() {
        return replicationTargetId;
    }

    public void setReplicationTargetId(String replicationTargetId) {
        this.replicationTargetId = replicationTargetId;
    }

    @JsonIgnore
    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public String getTargetVolumeName() {
        return targetVolumeName;
    }

    public void setTargetVolumeName(String targetVolumeName) {
        this.targetVolumeName = targetVolumeName;
    }

    public TargetStorageServerInfo getTargetStorageServerDetails() {
        return targetStorageServerDetails;
    }

    public void setTargetStorageServerDetails(TargetStorageServerInfo targetStorageServerDetails) {
        this.targetStorageServerDetails = targetStorageServerDetails;
    }

    /**
     * JsonIgnore keeps the authorization namespace out of the serialized resource, and each call
     * builds a new Namespace.
     */
    @JsonIgnore
    @Override
    public Namespace getNamespace() {
        return new Namespace(StorageConstants.DISK_VOLUME_REPLICATION_TARGET_NAMESPACE);
    }
}
