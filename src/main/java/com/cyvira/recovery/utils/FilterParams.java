/*
 * Declares the string fields, each marked EnableNBFilter, that OdataFilterUtils uses as its
 * default entity type.
 */
package com.cyvira.recovery.utils;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class FilterParams {

  @EnableNBFilter
  private String name;
  @EnableNBFilter
  private String path;
  @EnableNBFilter
  private String itemType;
  @EnableNBFilter
  private String clientName;
}
