/*
 * Holds the answer to a delete-backup request as a JSON:API resource of type
 * kubernetesDeleteBackupStatusResponse. It carries a status plus an error code and error payload,
 * both kept in a nested ErrorDetails object and written through flat setters.
 */
package com.cyvira.k8sclientserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@JsonPropertyOrder(alphabetic = true)
@Type("kubernetesDeleteBackupStatusResponse")
public class K8sDeleteBackupStatusResponseDto extends CyviRaResource {
  @Id(ResourceStatusId.class)
  private ResourceStatusId id;

  private String status;

  /**
   * Created eagerly so setErrorCode and setErrors have an object to write into.
   */
  private ErrorDetails errorDetails = new ErrorDetails();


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

  public void setErrorCode(int errorCode) {
    errorDetails.errorCode = errorCode;
  }

  /**
   * Errors are kept as a raw JsonNode, so the payload can be any JSON shape and callers must
   * inspect the tree themselves.
   */
  public void setErrors(JsonNode errors) {
    errorDetails.errors = errors;
  }

  public ErrorDetails getErrorDetails() {
    return errorDetails;
  }

  public void setErrorDetails(ErrorDetails errorDetails) {
    this.errorDetails = errorDetails;
  }

  private static class ErrorDetails {
    private int errorCode;
    private JsonNode errors;

    public int getErrorCode() {
      return errorCode;
    }

    public JsonNode getErrors() {
      return errors;
    }
  }
}
