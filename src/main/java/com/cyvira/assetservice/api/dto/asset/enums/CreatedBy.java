package com.cyvira.assetservice.api.dto.asset.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Enum for representing the entity which created an asset
 */
public enum CreatedBy {
  /**
   * The id is the value stored in the database column; the name is the JSON form. Ids must stay
   * unique and unchanged, or stored rows decode wrongly.
   */
  DISCOVERY(0, "DISCOVERY"),
  IMPORT(1, "IMPORT")
  ;
  private static final ILogger LOGGER = LoggerFactory.getLogger(CreatedBy.class);
  private int id;
  private String name;
  CreatedBy(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return this.id;
  }
  @JsonValue
  public String getName() {
    return this.name;
  }

  /**
   * this operation will be performed while reading from Database
   * @param id stored id
   * @return matching entry
   */
  public static CreatedBy fromId(int id) {
    for (CreatedBy entry : CreatedBy.values()) {
      if (entry.id == id) {
        return entry;
      }
    }
    // An unknown id throws here; only the Convert class below turns that into a fallback value.
    throw new EnumConstantNotPresentException(CreatedBy.class, Integer.toString(id));
  }

  /**
   * @return the name followed by the id in parentheses
   */
  @Override
  public String toString() {
    // Gives, for example, "IMPORT (1)" for IMPORT.
    return name + " (" + id + ")";
  }

  /**
   * autoApply makes JPA use this converter for every CreatedBy attribute without a per-field
   * annotation.
   */
  @Converter(autoApply = true)
  public static class Convert implements AttributeConverter<CreatedBy, Integer> {

    @Override
    public Integer convertToDatabaseColumn(CreatedBy attribute) {
      // Throws NullPointerException on a null attribute.
      return attribute.id;
    }

    @Override
    public CreatedBy convertToEntityAttribute(Integer dbData) {
      try {
        // A null column value fails when unboxed to int, and that exception is not caught here.
        return CreatedBy.fromId(dbData);
      } catch (EnumConstantNotPresentException e) {
        LOGGER.warn("Enum Not found", e);
        // Any unknown stored id reads back as DISCOVERY after a warning, so bad data is hidden
        // rather than rejected.
        return DISCOVERY;
      }
    }
  }
}
