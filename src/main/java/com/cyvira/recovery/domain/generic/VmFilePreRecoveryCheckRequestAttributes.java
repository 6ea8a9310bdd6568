/*
 * Holds the attributes section of a pre-recovery check request: the recovery options as a raw
 * JsonNode that is not yet bound to a type, and the recovery point. Equality compares both fields,
 * while the hash uses only the options.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.recovery.domain.RecoveryPoint;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("attributes")
/**
 * POJO class for storing API request body's attributes field values from API pre-recovery check
 * request.
 */
public class VmFilePreRecoveryCheckRequestAttributes {
  @JsonProperty("recoveryOptions")
  private JsonNode recoveryOptions;

  @JsonProperty("recoveryPoint")
  private RecoveryPoint recoveryPoint;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || !obj.getClass().equals(this.getClass())) {
      return false;
    }
    VmFilePreRecoveryCheckRequestAttributes request = (VmFilePreRecoveryCheckRequestAttributes) obj;
    // Two attributes objects are equal only when both their options trees and their recovery
    // points compare equal.
    return getRecoveryOptions().equals(request.getRecoveryOptions())
        && getRecoveryPoint().equals(request.getRecoveryPoint());
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 23;
    // Only the options feed the hash. This still agrees with equals, because equal objects always
    // have equal options. With an options hash of h, the result is 31*23 + h = 713 + h.
    result = prime * result + getRecoveryOptions().hashCode();
    return result;
  }

  public JsonNode getRecoveryOptions() {
    return recoveryOptions;
  }

  public void setRecoveryOptions(JsonNode recoveryOptions) {
    this.recoveryOptions = recoveryOptions;
  }

  public RecoveryPoint getRecoveryPoint() {
    return recoveryPoint;
  }

  public void setRecoveryPoint(RecoveryPoint recoveryPoint) {
    this.recoveryPoint = recoveryPoint;
  }
}
