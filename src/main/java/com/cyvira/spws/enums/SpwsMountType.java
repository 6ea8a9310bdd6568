/*
 * Names mount types; each constant carries a string value identical to its own name, returned by
 * getValue.
 */
package com.cyvira.spws.enums;

public enum SpwsMountType {
   VM("VM"),
   DOWNLOAD("DOWNLOAD"),
   MSSQL("MSSQL"),
   ROLLBACK("ROLLBACK"),
   USHARE("USHARE");

   private final String value;

   private SpwsMountType(String value) {
      this.value = value;
   }

   public String getValue() {
      return value;
   }
}
