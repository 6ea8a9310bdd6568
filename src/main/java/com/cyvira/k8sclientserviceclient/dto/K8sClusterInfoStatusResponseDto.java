/*
 * Holds the answer to a cluster information request as a JSON:API resource of type
 * kubernetesClusterInfoStatusResponse. It carries a status, the Velero version, when cluster info
 * was last requested, details per node, and an error code and message. The error code and message
 * sit in a nested ErrorDetails object that the flat getters and setters read and write.
 * @JsonIgnore on those flat getters keeps the values from appearing twice when serialized, so they
 * show only under errorDetails.
 */
package com.cyvira.k8sclientserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.k8sclientserviceclient.model.NodeItemDetails;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.LinkedList;
import java.util.List;

@JsonPropertyOrder(alphabetic = true)
@Type("kubernetesClusterInfoStatusResponse")
public class K8sClusterInfoStatusResponseDto extends CyviRaResource {
  @Id(ResourceStatusId.class)
  private ResourceStatusId id;

  private String status;

  /**
   * Built eagerly so the flat error accessors work on a fresh object. After setErrorDetails(null),
   * they throw NullPointerException.
   */
  private ErrorDetails errorDetails = new ErrorDetails();
  private String veleroVersion;
  private String timeLastClusterInfoRequested;
  /**
   * Starts as an empty list, so getNodeItemsList returns no nodes rather than null until a list is
   * set. The accessors use the name nodeItemsList, which differs from the field name.
   */
  private List<NodeItemDetails> nodeItemsListDetails = new LinkedList<>();

  public ResourceStatusId getId() {
    return id;
  }

  public void setId(ResourceStatusId id) {
    this.id = id;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public ErrorDetails getErrorDetails() {
    return errorDetails;
  }

  public void setErrorDetails(ErrorDetails errorDetails) {
    this.errorDetails = errorDetails;
  }

  @JsonIgnore
  public int getErrorCode() {
    return errorDetails.errorCode;
  }

  public void setErrorCode(int errorCode) {
    errorDetails.errorCode = errorCode;
  }

  @JsonIgnore
  public String getErrors() {
    return errorDetails.errors;
  }

  public void setErrors(String errors) {
    errorDetails.errors = errors;
  }

  public String getVeleroVersion() {
    return veleroVersion;
  }

  public void setVeleroVersion(String veleroVersion) {
    this.veleroVersion = veleroVersion;
  }

  public String getTimeLastClusterInfoRequested() {
    return timeLastClusterInfoRequested;
  }

  public void setTimeLastClusterInfoRequested(String timeLastClusterInfoRequested) {
    this.timeLastClusterInfoRequested = timeLastClusterInfoRequested;
  }

  public List<NodeItemDetails> getNodeItemsList() {
    return nodeItemsListDetails;
  }

  public void setNodeItemsList(List<NodeItemDetails> nodeItemsList) {
    this.nodeItemsListDetails = nodeItemsList;
  }


  private static class ErrorDetails {
    private int errorCode;
    private String errors;

    public int getErrorCode() {
      return errorCode;
    }

    public void setErrorCode(int errorCode) {
      this.errorCode = errorCode;
    }

    public String getErrors() {
      return errors;
    }

    public void setErrors(String errors) {
      this.errors = errors;
    }
  }
}
