/*
 * Serializable error record for one operation, carrying an operation id, a code and a message,
 * plus a policy name, a policy attribute, an SLP attribute and a custom message. Every field is
 * set only through setters after the no-arg constructor. The ints therefore default to zero and
 * the strings to null.
 */
package com.cyvira.common.web.exception;

import java.io.Serializable;

public class OperationErrorDetails implements Serializable {

  private static final long serialVersionUID = 1L;

  private int operationId;
  private int errorCode;
  private String errorMessage;
  private String policyName;
  private String policyAttribute;
  private String slpAttribute;
  private String customMessage;
  

  public OperationErrorDetails() {
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public int getOperationId() {
    return operationId;
  }

  public void setOperationId(int operationId) {
    this.operationId = operationId;
  }

  public String getPolicyName() {
    return policyName;
  }

  public void setPolicyName(String policyName) {
    this.policyName = policyName;
  }

  public String getPolicyAttribute() {
    return policyAttribute;
  }

  public void setPolicyAttribute(String policyAttribute) {
    this.policyAttribute = policyAttribute;
  }

  /**
   * Because the accessors are named with SLPAttribute, the bean property name is SLPAttribute
   * rather than slpAttribute.
   */
  public String getSLPAttribute() {
    return slpAttribute;
  }

  public void setSLPAttribute(String slpAttribute) {
    this.slpAttribute = slpAttribute;
  }

  public String getCustomMessage() {
    return customMessage;
  }

  public void setCustomMessage(String customMessage) {
    this.customMessage = customMessage;
  }
  
}
