/*
 * Carries the state of one restore resource as a JSON:API response, filled by the service's
 * restore status reader. Counts, the log and the failure reason sit at the top level, while the
 * error code and message go through two flat setters into a nested ErrorDetails object that has
 * only getters.
 */
package com.cyvira.k8sclientserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * JSON:API status response for a restore request, fields in alphabetic order.
 */
@JsonPropertyOrder(alphabetic = true)
@Type("kubernetesRestoreStatusResponse")
public class K8sRestoreStatusResponseDto extends CyviRaResource {
  @Id(ResourceStatusId.class)
  private ResourceStatusId id;

  private String status;
  /**
   * A count of restore errors, kept apart from the error text held in errorDetails.
   */
  private long errors;
  private long warnings;
  private String restoreLog;
  private String failureReason;

  /**
   * Created eagerly so the flat error setters can write into it without a null check.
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

  public long getErrors() {
    return errors;
  }

  public void setErrors(long errors) {
    this.errors = errors;
  }

  public long getWarnings() {
    return warnings;
  }

  public void setWarnings(long warnings) {
    this.warnings = warnings;
  }

  public String getRestoreLog() {
    return restoreLog;
  }

  public void setRestoreLog(String restoreLog) {
    this.restoreLog = restoreLog;
  }

  public String getFailureReason() {
    return failureReason;
  }

  public void setFailureReason(String failureReason) {
    this.failureReason = failureReason;
  }

  public ErrorDetails getErrorDetails() {
    return errorDetails;
  }

  /**
   * Passing null here makes later setErrorCode and setErrorMessage calls throw
   * NullPointerException, since both write through this reference.
   */
  public void setErrorDetails(ErrorDetails errorDetails) {
    this.errorDetails = errorDetails;
  }

  /**
   * Writes into whichever holder errorDetails currently references; its private fields are
   * reachable because ErrorDetails is nested in this class.
   */
  public void setErrorCode(int errorCode) {
    errorDetails.errorCode = errorCode;
  }

  public void setErrorMessage(String errorMessage) {
    errorDetails.errors = errorMessage;
  }

  /**
   * Read-only holder filled through the outer class's setters.
   */
  private static class ErrorDetails {
    private int errorCode;
    private String errors;

    public int getErrorCode() {
      return errorCode;
    }

    public String getErrors() {
      return errors;
    }
  }
}
