/*
 * Holds the attributes section of an initiate-recovery request: the recovery point, plus the
 * recovery object and recovery options as raw JsonNode trees that are not yet bound to types. It
 * overrides the object and options accessors declared by RecoveryRequestAttributes. Equality and
 * hashing both use all three fields.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequestAttributes;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("attributes")
/**
 * POJO class to map and store attributes field values from API initiate recovery request.
 */
public class VmFileRecoveryRequestAttributes extends RecoveryRequestAttributes {

  private RecoveryPoint recoveryPoint;
  private JsonNode recoveryObject;
  private JsonNode recoveryOptions;

  public RecoveryPoint getRecoveryPoint() {
    return recoveryPoint;
  }

  public void setRecoveryPoint(RecoveryPoint recoveryPoint) {
    this.recoveryPoint = recoveryPoint;
  }

  /**
   * Returns the tree stored in this subclass's own field, which Jackson fills through the
   * overridden setter.
   */
  @Override
  public JsonNode getRecoveryObject() {
    return recoveryObject;
  }

  @Override
  public void setRecoveryObject(JsonNode recoveryObject) {
    this.recoveryObject = recoveryObject;
  }

  @Override
  public JsonNode getRecoveryOptions() {
    return recoveryOptions;
  }

  @Override
  public void setRecoveryOptions(JsonNode recoveryOptions) {
    this.recoveryOptions = recoveryOptions;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || !obj.getClass().equals(this.getClass())) {
      return false;
    }
    VmFileRecoveryRequestAttributes request = (VmFileRecoveryRequestAttributes) obj;
    // Equality requires the same concrete class and equal recovery point, recovery object and
    // recovery options.
    return getRecoveryPoint().equals(request.getRecoveryPoint())
        && getRecoveryObject().equals(request.getRecoveryObject())
        && getRecoveryOptions().equals(request.getRecoveryOptions());
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 23;
    // The hash folds in point, object and options in that order. With hashes p, o and r it works
    // out to ((713 + p)*31 + o)*31 + r, so equal objects hash the same.
    result = prime * result + getRecoveryPoint().hashCode();
    result = prime * result + getRecoveryObject().hashCode();
    result = prime * result + getRecoveryOptions().hashCode();
    return result;
  }
}
