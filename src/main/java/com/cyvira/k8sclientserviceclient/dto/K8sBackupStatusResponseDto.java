/*
 * Holds the service's answer to a backup status query as a JSON:API resource of type
 * kubernetesBackupStatusResponse. It carries a status string, start, completion and expiry times
 * as unparsed strings, item and snapshot counts, the backup log, the resources and volume
 * snapshots covered, and error data. Error values live in a nested ErrorDetails object. The flat
 * setters for error code, errors, validation errors and additional details write into that object,
 * so they share state with setErrorDetails. The outer class has no getter for any single error
 * field, so error data reads back only through getErrorDetails.
 */
package com.cyvira.k8sclientserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.k8sclientserviceclient.model.SnapshotDetails;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Map;

@JsonPropertyOrder(alphabetic = true)
@Type("kubernetesBackupStatusResponse")
public class K8sBackupStatusResponseDto extends CyviRaResource {
  /**
   * ResourceStatusId serves both as the id type and as the id handler given to the JSON:API
   * converter.
   */
  @Id(ResourceStatusId.class)
  private ResourceStatusId id;

  private String status;

  private String completionTimestamp;
  private String startTimestamp;
  private String backupExpiration;
  /**
   * The counts are primitives, so a count missing from the payload reads as 0 and cannot be told
   * apart from a real zero.
   */
  private long totalItems;
  private long itemsBackedUp;
  private long pvSnapshotsAttempted;
  private long pvSnapshotsCompleted;
  private long warningCount;
  private long errorCount;
  private String backupLibVersion;
  private String backupLog;

  /**
   * Both collections default to null, not empty, so callers must check for null before iterating.
   */
  private Map<String, List<String>> resourceList;
  private List<SnapshotDetails> pvSnapshotList;

  /**
   * Created eagerly so the flat error setters can write into it without a null check. After
   * setErrorDetails(null), those setters would throw NullPointerException.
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

  public ErrorDetails getErrorDetails() {
    return errorDetails;
  }

  public void setErrorDetails(ErrorDetails errorDetails) {
    this.errorDetails = errorDetails;
  }

  /**
   * Writes into whichever ErrorDetails is current. A later setErrorDetails call discards values
   * set here, and values set after that call land in the new object.
   */
  public void setErrorCode(int errorCode) {
    errorDetails.errorCode = errorCode;
  }

  public void setErrors(String errors) {
    errorDetails.errors = errors;
  }

  public void setValidationErrors(List<String> validationErrors) {
    errorDetails.validationErrors = validationErrors;
  }

  public void setAdditionalDetails(Map<String, List<String>> additionalDetails) {
    errorDetails.additionalDetails = additionalDetails;
  }

  public String getCompletionTimestamp() {
    return completionTimestamp;
  }

  public void setCompletionTimestamp(String completionTimestamp) {
    this.completionTimestamp = completionTimestamp;
  }

  public String getStartTimestamp() {
    return startTimestamp;
  }

  public void setStartTimestamp(String startTimestamp) {
    this.startTimestamp = startTimestamp;
  }

  public String getBackupExpiration() {
    return backupExpiration;
  }

  public void setBackupExpiration(String backupExpiration) {
    this.backupExpiration = backupExpiration;
  }

  public long getTotalItems() {
    return totalItems;
  }

  public void setTotalItems(long totalItems) {
    this.totalItems = totalItems;
  }

  public long getItemsBackedUp() {
    return itemsBackedUp;
  }

  public void setItemsBackedUp(long itemsBackedUp) {
    this.itemsBackedUp = itemsBackedUp;
  }

  public long getPvSnapshotsAttempted() {
    return pvSnapshotsAttempted;
  }

  public void setPvSnapshotsAttempted(long pvSnapshotsAttempted) {
    this.pvSnapshotsAttempted = pvSnapshotsAttempted;
  }

  public long getPvSnapshotsCompleted() {
    return pvSnapshotsCompleted;
  }

  public void setPvSnapshotsCompleted(long pvSnapshotsCompleted) {
    this.pvSnapshotsCompleted = pvSnapshotsCompleted;
  }

  public long getWarningCount() {
    return warningCount;
  }

  public void setWarningCount(long warningCount) {
    this.warningCount = warningCount;
  }

  public long getErrorCount() {
    return errorCount;
  }

  public void setErrorCount(long errorCount) {
    this.errorCount = errorCount;
  }

  public String getBackupLibVersion() {
    return backupLibVersion;
  }

  public void setBackupLibVersion(String backupLibVersion) {
    this.backupLibVersion = backupLibVersion;
  }

  public String getBackupLog() {
    return backupLog;
  }

  public void setBackupLog(String backupLog) {
    this.backupLog = backupLog;
  }

  public Map<String, List<String>> getResourceList() {
    return resourceList;
  }

  public void setResourceList(Map<String, List<String>> resourceList) {
    this.resourceList = resourceList;
  }

  public List<SnapshotDetails> getPvSnapshotList() {
    return pvSnapshotList;
  }

  public void setPvSnapshotList(List<SnapshotDetails> pvSnapshotList) {
    this.pvSnapshotList = pvSnapshotList;
  }

  /**
   * Private and nested, so code outside this class can hold the object returned by getErrorDetails
   * but cannot name its type. It has getters but no setters, so its fields change only through the
   * outer class.
   */
  private static class ErrorDetails {
    private int errorCode;
    private String errors;
    private List<String> validationErrors;
    private Map<String, List<String>> additionalDetails;

    public int getErrorCode() {
      return errorCode;
    }

    public String getErrors() {
      return errors;
    }

    public List<String> getValidationErrors() {
      return validationErrors;
    }

    public Map<String, List<String>> getAdditionalDetails() {
      return additionalDetails;
    }
  }
}
