/*
 * Carries a request for cluster information as a JSON:API resource of type
 * kubernetesClusterInfoRequest. It pairs the target cluster's details with the request object, and
 * attributes are written in alphabetic order.
 */
package com.cyvira.k8sclientserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.k8sclientserviceclient.model.ClusterDetails;
import com.cyvira.k8sclientserviceclient.model.ClusterInfoRequestObject;
import com.cyvira.nbserialize.resource.CyviRaResource;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder(alphabetic = true)
@Type("kubernetesClusterInfoRequest")
public class K8sClusterInfoRequestDto extends CyviRaResource {
  @Id
  @JsonIgnore
  private String id;

  /**
   * Validation fails unless both the cluster details and the cluster info request are set (the service reads
   * both).
   */
  @NotNull
  private ClusterDetails clusterDetails;
  @NotNull
  private ClusterInfoRequestObject clusterInfoRequest;

  public String getId() {
    return id;
  }

  public void setId(String clusterId) {
    this.id = clusterId;
  }

  public ClusterDetails getClusterDetails() {
    return clusterDetails;
  }

  public void setClusterDetails(ClusterDetails clusterDetails) {
    this.clusterDetails = clusterDetails;
  }

  public ClusterInfoRequestObject getClusterInfoRequest() {
    return clusterInfoRequest;
  }

  public void setClusterInfoRequest(ClusterInfoRequestObject clusterInfoRequestObject) {
    this.clusterInfoRequest = clusterInfoRequestObject;
  }

}
