/*
 * Filter operators; EQUAL is the only constant.
 */
package com.cyvira.assetservice.providers.mssql.model;

public enum OdataFilterOpEnum {
  EQUAL;
}
