/*
 * Stores a DetectionMethod as its integer id and maps the id back by scanning every constant.
 */
package com.cyvira.assetservice.providers.mssql.model;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class DetectionMethodConverter implements AttributeConverter<DetectionMethod, Integer>{
    @Override
    public Integer convertToDatabaseColumn(DetectionMethod attribute) {
        // A null method is written as 0.
        if(Objects.isNull(attribute))
            return 0;
        return attribute.getId();
    }

    @Override
    public DetectionMethod convertToEntityAttribute(Integer dbData) {
        // Any id that matches no constant reads as DISCOVERY. If several constants share an id,
        // the last one in declaration order wins because the loop keeps going after a match.
        DetectionMethod method = DetectionMethod.DISCOVERY;
        for(DetectionMethod e : DetectionMethod.values()) {
            if(e.getId() == dbData.intValue())
                method = e;
        }
        return method;
    }

}
