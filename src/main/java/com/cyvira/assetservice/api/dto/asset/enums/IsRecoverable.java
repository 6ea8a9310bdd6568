/*
 * Stores recoverability as its display name ("Yes", "No" or "Indirectly") in a text column, and
 * maps stored text back to a constant through valueFor.
 */
package com.cyvira.assetservice.api.dto.asset.enums;

import javax.persistence.AttributeConverter;

/**
 * enum for indicating recoverability of an asset
 */
public enum IsRecoverable {
  YES(0, "Yes"),
  NO(1, "No"),
  INDIRECTLY(2, "Indirectly")
  ;
  private int id;
  private String name;

  IsRecoverable(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public static class Converter implements AttributeConverter<IsRecoverable, String> {
    @Override
    public String convertToDatabaseColumn(IsRecoverable attribute) {
      return attribute.name;
    }

    @Override
    public IsRecoverable convertToEntityAttribute(String dbData) {
      return valueFor(dbData);
    }
  }

  /**
   * Checks each constant's name ignoring case, so "indirectly" gives INDIRECTLY. Text that matches
   * no name throws IllegalArgumentException instead of returning a default.
   */
  public static IsRecoverable valueFor(final String dbData) {
    for (IsRecoverable type : IsRecoverable.values()) {
      if (dbData.equalsIgnoreCase(type.getName())) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unsupported type");
  }

}
