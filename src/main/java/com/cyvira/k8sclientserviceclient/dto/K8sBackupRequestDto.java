/*
 * Carries a request to start a backup, sent as a JSON:API resource of type
 * kubernetesBackupRequest. It holds the target cluster and the backup options, both required when
 * validated, and attributes are serialized in alphabetic order.
 */
package com.cyvira.k8sclientserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.k8sclientserviceclient.model.BackupOptions;
import com.cyvira.k8sclientserviceclient.model.ClusterDetails;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;

@JsonPropertyOrder(alphabetic = true)
@Type("kubernetesBackupRequest")
public class K8sBackupRequestDto extends CyviRaResource {
  /**
   * As in the delete request, the integer id goes in the JSON:API id slot rather than among the
   * attributes.
   */
  @Id(IntegerIdHandler.class)
  @JsonIgnore
  private Integer id;

  @NotNull
  private ClusterDetails clusterDetails;

  @NotNull
  private BackupOptions backupOptions;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public ClusterDetails getClusterDetails() {
    return clusterDetails;
  }

  public void setClusterDetails(ClusterDetails clusterDetails) {
    this.clusterDetails = clusterDetails;
  }

  public BackupOptions getBackupOptions() {
    return backupOptions;
  }

  public void setBackupOptions(BackupOptions backupOptions) {
    this.backupOptions = backupOptions;
  }

}
