/*
 * Constant JSON:API type names for NDMP resources; the private constructor stops instantiation.
 */
package com.cyvira.config.ndmp.dto;

public class NdmpResourceType {

  private NdmpResourceType() {
  }

  public static final String NDMP_HOST = "ndmpHost";
  public static final String NDMP_VOLUME = "ndmpVolume";
}
