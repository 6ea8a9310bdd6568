/*
 * Stores IsProtectionPlanCustomized as its integer id and reads it back by scanning the enum's
 * constants; Subscription uses this for its IsCustomizable column.
 */
package com.cyvira.assetservice.providers.k8s.model;

import com.cyvira.assetservice.api.dto.asset.enums.IsProtectionPlanCustomized;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter()
public class ProtectionPlanCustomizedToIntegerConverter implements AttributeConverter<IsProtectionPlanCustomized, Integer> {
    @Override
    public Integer convertToDatabaseColumn(IsProtectionPlanCustomized isProtectionPlanCustomized) {
        // Writes a null attribute as 1, so reading that row back yields whichever constant has id
        // 1.
        if (Objects.isNull(isProtectionPlanCustomized))
            return 1;
        return isProtectionPlanCustomized.getId();
    }

    @Override
    public IsProtectionPlanCustomized convertToEntityAttribute(Integer integer) {
        // A null column value is unboxed to int for getByID and throws NullPointerException.
        return getByID(integer);
    }

    public static IsProtectionPlanCustomized getByID(int id) {
        for (IsProtectionPlanCustomized type : IsProtectionPlanCustomized.values()) {
            if (type.getId() == id) {
                return type;
            }
        }

        // Reached when no constant carries the id; the exception names the enum and the id as
        // text.
        throw new EnumConstantNotPresentException(IsProtectionPlanCustomized.class, Integer.toString(id));
    }
}
