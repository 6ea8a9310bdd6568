/*
 * Holds the string constants for the asset persistence layer: table and join-table names, schema
 * and catalog, a permission list and status labels. Plain static final String literals are
 * compile-time constants, which is what lets Asset use them inside @Table and @JoinTable.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class AssetDBConstants {
  /**
   * Wrapped unmodifiable, so add or remove throws UnsupportedOperationException. As a Collection
   * rather than a constant expression, it cannot appear in annotations the way the strings below
   * can.
   */
  public static final Collection<String> ASSET_PERMISSIONS =
      Collections.unmodifiableList(Arrays.asList("VIEW_ASSETS", "MANAGE_SUBSCRIPTIONS"));

  public static final String AST_ASSET = "AST_Asset";
  public static final String AST_ASSET_TYPE = "AST_Asset_Type";

  public static final String AST_WORKLOAD_TYPE = "AST_Workload_Type";
  public static final String AST_DISCOVERY_HOST = "AST_Discovery_Host";
  public static final String AST_MASTER = "AST_Master";
  public static final String AST_HOST = "AST_Host";
  public static final String AST_PROTECTION_METHOD = "AST_Protection_Method";
  public static final String AST_ASSET_PROTECTION_METHOD = "AST_Asset_Protection_Method";
  public static final String AST_SEARCH_ATTRIBUTES = "AST_Search_Attributes";
  public static final String AST_ASSET_ACTIVE_PROTECTION_DETAILS =
      "AST_Asset_Active_Protection_Details";
  public static final String AST_ALL_ACTIVE_PROTECTION_DETAILS =
      "EMM_V_AST_Protection_Details";

  public static final String NBWEBSVC = "NBWEBSVC";
  public static final String CATALOG = "NBDB";

  public static final String STATUS_UPDATED = "Updated";
  public static final String STATUS_CREATED = "Created";
  public static final String STATUS_FAILED = "Failed";
  public static final String STATUS_NOT_AUTHORIZED_TO_UPDATE = "Not authorized to update";
  public static final String STATUS_UPDATE_NOT_REQUIRED = "Update not required";
}
