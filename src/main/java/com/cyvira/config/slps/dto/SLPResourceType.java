/*
 * Holds the JSON:API type name that SLPDto's @Type annotation uses.
 */
package com.cyvira.config.slps.dto;

public class SLPResourceType {

  public static final String SLP_TYPE = "slp";

  private SLPResourceType() {}
}
