/*
 * Stores IsProtectionPlanCustomized in an integer column through its getId value and reads the
 * integer back by searching the constants. A null attribute is written as 1, and an integer that
 * matches no constant makes reading fail.
 */
package com.cyvira.assetservice.providers.mssql.model;

import com.cyvira.assetservice.api.dto.asset.enums.IsProtectionPlanCustomized;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class ProtectionPlanCustomizedToIntegerConverter implements
    AttributeConverter<IsProtectionPlanCustomized, Integer> {

  @Override
  public Integer convertToDatabaseColumn(IsProtectionPlanCustomized attribute) {
    if (Objects.isNull(attribute)) {
      return 1;
    } else {
      return attribute.getId();
    }
  }

  @Override
  public IsProtectionPlanCustomized convertToEntityAttribute(Integer id) {
    return getByID(id);
  }

  public static IsProtectionPlanCustomized getByID(int id) {
    IsProtectionPlanCustomized[] values = IsProtectionPlanCustomized.values();
    // Linear scan over all constants; the first one whose id matches is returned.
    for (IsProtectionPlanCustomized type : values) {
      if (type.getId() == id) {
        return type;
      }
    }
    throw new EnumConstantNotPresentException(IsProtectionPlanCustomized.class, Integer.toString(id));
  }
}
