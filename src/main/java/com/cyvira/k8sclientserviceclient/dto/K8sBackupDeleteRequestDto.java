/*
 * Carries a request to delete a backup, sent as a JSON:API resource of type
 * kubernetesDeleteBackupRequest: the cluster to act on, the backup's details, and the name of the
 * custom resource to remove. Attributes are written in alphabetic order, and the field constraints
 * take effect only when a Bean Validation validator runs on the object.
 */
package com.cyvira.k8sclientserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.k8sclientserviceclient.model.BackupDetails;
import com.cyvira.k8sclientserviceclient.model.ClusterDetails;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder(alphabetic = true)
@Type("kubernetesDeleteBackupRequest")
public class K8sBackupDeleteRequestDto extends CyviRaResource {
  @Id(IntegerIdHandler.class)
  @JsonIgnore
  private Integer id;

  @NotBlank(message = "customResourceName field is required and should not be empty")
  private String customResourceName;

  @NotNull
  private ClusterDetails clusterDetails;

  @NotNull
  private BackupDetails backupDetails;


  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public ClusterDetails getClusterDetails() {
    return this.clusterDetails;
  }

  public void setClusterDetails(ClusterDetails clusterDetails) {
    this.clusterDetails = clusterDetails;
  }

  public BackupDetails getBackupDetails() {
    return this.backupDetails;
  }

  public void setBackupDetails(BackupDetails backupDetails) {
    this.backupDetails = backupDetails;
  }

  public String getCustomResourceName() {
    return customResourceName;
  }

  public void setCustomResourceName(String customResourceName) {
    this.customResourceName = customResourceName;
  }

}
