/*
 * Declares backupID and lsuName as EnableNBFilter-marked string fields for a filter entity type.
 */
package com.cyvira.recovery.utils;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class ListAMIFilterParams {

  @EnableNBFilter
  private String backupID;
  @EnableNBFilter
  private String lsuName;
}
