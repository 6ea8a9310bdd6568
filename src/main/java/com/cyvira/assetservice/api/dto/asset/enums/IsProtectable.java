/*
 * Stores protectability in the database as its display name ("Yes", "No" or "Indirectly") rather
 * than the ordinal or id, and valueFor turns stored text back into a constant.
 */
package com.cyvira.assetservice.api.dto.asset.enums;

import javax.persistence.AttributeConverter;

/**
 * enum for indicating Protectable or not
 */
public enum IsProtectable {
  YES(0, "Yes"),
  NO(1, "No"),
  INDIRECTLY(2, "Indirectly")
  ;
  private int id;
  private String name;

  IsProtectable(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public static class Converter implements AttributeConverter<IsProtectable, String> {
    @Override
    public String convertToDatabaseColumn(IsProtectable attribute) {
      return attribute.name;
    }

    @Override
    public IsProtectable convertToEntityAttribute(String dbData) {
      return valueFor(dbData);
    }
  }

  /**
   * Compares ignoring case, so "YES", "yes" and "Yes" all give YES. Text that matches no name
   * throws IllegalArgumentException.
   */
  public static IsProtectable valueFor(final String dbData) {
    for (IsProtectable type : IsProtectable.values()) {
      if (dbData.equalsIgnoreCase(type.getName())) {
        return type;
      }
    }
    throw new IllegalArgumentException("Unsupported type");
  }
}
