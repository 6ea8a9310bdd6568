/*
 * Holds one row of an SLP window impact report: the SLP name, the source and destination storage,
 * and an operation. All four are plain strings with getters and setters, and nothing is validated
 * or derived.
 */
package com.cyvira.config.slpwindow.dto;

public class SlpWindowImpactReport {

  private String slpName;
  private String sourceStorage;
  private String destinationStorage;
  private String operation;

  public String getSlpName() {
    return slpName;
  }

  public void setSlpName(String slpName) {
    this.slpName = slpName;
  }

  public String getSourceStorage() {
    return sourceStorage;
  }

  public void setSourceStorage(String sourceStorage) {
    this.sourceStorage = sourceStorage;
  }

  public String getDestinationStorage() {
    return destinationStorage;
  }

  public void setDestinationStorage(String destinationStorage) {
    this.destinationStorage = destinationStorage;
  }

  public String getOperation() {
    return operation;
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }
}
