/*
 * Maps each detection method to a fixed integer id so it can be stored as a number in a database
 * column. The Convert class is marked autoApply, so the persistence provider uses it for every
 * DetectionMethod attribute. Writing stores the id, and reading turns the id back through fromId.
 */
package com.cyvira.assetservice.api.dto.asset.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * enum for representing Detection Method
 */
public enum DetectionMethod {
  DISCOVERY(0, "DISCOVERY"),
  IMPORT(1, "IMPORT"),
  MANUAL(2, "MANUAL");

  private int id;
  private String name;
  private static final ILogger LOGGER = LoggerFactory.getLogger(DetectionMethod.class);
  DetectionMethod(int id, String name) {
    this.id = id;
    this.name = name;
  }
  public int getId() {
    return id;
  }
  public String getName() {
    return name;
  }
  /**
   * Scans the constants in declaration order and returns the one whose id matches, so 2 yields
   * MANUAL; an id with no constant, such as 5, throws EnumConstantNotPresentException carrying
   * that id as text.
   */
  public static DetectionMethod fromId(int id) {
    for (DetectionMethod entry : DetectionMethod.values()) {
      if (entry.id == id) {
        return entry;
      }
    }
    throw new EnumConstantNotPresentException(DetectionMethod.class, Integer.toString(id));
  }

  @Converter(autoApply = true)
  public static class Convert implements AttributeConverter<DetectionMethod, Integer> {

    @Override
    public Integer convertToDatabaseColumn(DetectionMethod attribute) {
      return attribute.id;
    }

    @Override
    public DetectionMethod convertToEntityAttribute(Integer dbData) {
      try {
        return DetectionMethod.fromId(dbData);
      } catch (EnumConstantNotPresentException e) {
        // A stored id that matches no constant is logged and read as DISCOVERY rather than failing
        // the load.
        LOGGER.warn("Enum Not found", e);
        return DISCOVERY;
      }
    }
  }
}
