/*
 * Records whether an asset's protection plan was customized, stored as the text "Yes" or "No". The
 * converter writes the name and reads stored text back through valueFor.
 */
package com.cyvira.assetservice.api.dto.asset.enums;

import javax.persistence.AttributeConverter;

/**
 * enum for representing protection plan customization on an asset
 */
public enum IsProtectionPlanCustomized {
  YES(0, "Yes"),
  NO(1, "No");
  private int id;
  private String name;

  IsProtectionPlanCustomized(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }
  public static class Converter implements AttributeConverter<IsProtectionPlanCustomized, String> {
    @Override
    public String convertToDatabaseColumn(IsProtectionPlanCustomized attribute) {
      return attribute.name;
    }

    @Override
    public IsProtectionPlanCustomized convertToEntityAttribute(String dbData) {
      return valueFor(dbData);
    }
  }

  /**
   * Matching ignores case, so "no" or "NO" both give NO. Any other text, such as "Indirectly",
   * throws IllegalArgumentException, because only two constants exist here.
   */
  public static IsProtectionPlanCustomized valueFor(final String dbData) {

    for (IsProtectionPlanCustomized type : IsProtectionPlanCustomized.values()) {
      if (dbData.equalsIgnoreCase(type.getName())) {
        return type;
      }
    }

    throw new IllegalArgumentException("Unsupported type");
  }
}
