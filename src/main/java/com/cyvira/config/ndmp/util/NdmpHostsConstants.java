package com.cyvira.config.ndmp.util;

/**
 * Holds shared limits and flags for NDMP hosts. It cannot be instantiated.
 */
public final class NdmpHostsConstants {
  private NdmpHostsConstants() {
  }

  // Max length for username
  public static final int NDMP_USERNAME_MAX_LENGTH = 128;

  // Max length for password
  public static final int NDMP_PASSWORD_MAX_LENGTH = 256;

  // Max length for hostname
  public static final int NDMP_HOSTNAME_MAX_LENGTH = 256;

  // default page limit
  public static final String NDMP_VOLUMES_DEFAULT_LIMIT = "100";

  // Flag mask for media servers usable with storage units
  public static final long NDMP_MEDIA_SERVER_FOR_STU_FLAGS = 16785409L;
  /**
   * Product and feature identifiers are kept as plain ints, so callers compare them numerically.
   */
  public static final int CYVIRA_PRODUCT_ID = 6;

  public static final int NB_FEATURE_NDMP = 27;

}
