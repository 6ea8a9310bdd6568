/*
 * Shared default values for the DTO layer. The private constructor throws, so the class can't be
 * instantiated, even reflectively.
 */
package com.cyvira.config.slps.dto;

public final class Constants {

  private Constants() {
    throw new IllegalStateException("DTO Utility class");
  }

  public static final long EPOCHTIME = 0;
  public static final String DEFAULT_STRING_VALUE = "DEFAULT_STRING_VALUE";
  public static final int DEFAULT_INT_VALUE = -1;
  public static final boolean DEFAULT_BOOLEAN_VALUE = false;
}
