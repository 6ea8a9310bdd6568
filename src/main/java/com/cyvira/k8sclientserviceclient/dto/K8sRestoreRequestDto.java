/*
 * Carries a restore request as a JSON:API resource of type kubernetesRestoreRequest. It holds the
 * target cluster and the restore options, both required when validated, and attributes are written
 * alphabetically.
 */
package com.cyvira.k8sclientserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.IntegerIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.k8sclientserviceclient.model.ClusterDetails;
import com.cyvira.k8sclientserviceclient.model.RestoreOptions;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.NotNull;

@JsonPropertyOrder(alphabetic = true)
@Type("kubernetesRestoreRequest")
public class K8sRestoreRequestDto extends CyviRaResource {
  /**
   * Handled like the other integer ids: parsed by IntegerIdHandler and sent as the resource id,
   * not as an attribute.
   */
  @Id(IntegerIdHandler.class)
  @JsonIgnore
  private Integer id;

  @NotNull
  private ClusterDetails clusterDetails;

  @NotNull
  private RestoreOptions restoreOptions;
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

  public RestoreOptions getRestoreOptions() {
    return restoreOptions;
  }

  public void setRestoreOptions(RestoreOptions restoreOptions) {
    this.restoreOptions = restoreOptions;
  }
}
