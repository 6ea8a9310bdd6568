/*
 * Maps certificate states to an integer id and a display name, which is also the filter value and
 * the JSON form. fromId and fromName scan values() and throw EnumConstantNotPresentException on a
 * miss. The nested Converter stores the id: it reads unrecognized ids back as UNKNOWN_TYPE with a
 * logged warning and refuses to write UNKNOWN_TYPE.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum CertificateStateEnum implements NBFilterEnum {
    /**
     * Distinct from UNKNOWN_TYPE: it is a regular state that can be stored, as -1, under the name
     * "N/A". Both fromName("N/A") and fromId(-1) return it.
     */
    NOT_AVAILABLE(-1, "N/A"),
    DEFAULT(0, "DEFAULT"),
    ACTIVE(1, "ACTIVE"),
    REVOKED(2, "REVOKED"),
    EXPIRED(3, "EXPIRED"),
    UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

    private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateStateEnum.class);
    private int id;
    private String name;

    CertificateStateEnum(int id, String filterValue) {
        this.id = id;
        this.name = filterValue;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public String getFilterValue() {
        return this.name;
    }

    @JsonValue
    public String getName() {
        return this.name;
    }

    public static CertificateStateEnum fromId(int id) {
        for (CertificateStateEnum pt : CertificateStateEnum.values()) {
            if (pt.getId() == id) {
                return pt;
            }
        }
        throw new EnumConstantNotPresentException(CertificateStateEnum.class, Integer.toString(id));
    }

    public static CertificateStateEnum fromName(String name) {
        if (name != null) {
            for (CertificateStateEnum pt : CertificateStateEnum.values()) {
                if (pt.getName().equals(name)) {
                    return pt;
                }
            }
        }
        throw new EnumConstantNotPresentException(CertificateStateEnum.class, name);
    }

    public static class Converter implements AttributeConverter<CertificateStateEnum, Integer> {

        @Override
        public Integer convertToDatabaseColumn(CertificateStateEnum attribute) {
            // Only UNKNOWN_TYPE is refused; NOT_AVAILABLE is written as -1 like any other state.
            if (attribute.equals(UNKNOWN_TYPE)) {
                throw new EnumConstantNotPresentException(CertificateStateEnum.class, attribute.getName());
            }
            return attribute.id;
        }

        @Override
        public CertificateStateEnum convertToEntityAttribute(Integer dbData) {
            try {
                // An id such as 7 is logged and mapped to UNKNOWN_TYPE, while -99 itself resolves
                // to UNKNOWN_TYPE in fromId without a warning.
                return CertificateStateEnum.fromId(dbData);
            } catch (EnumConstantNotPresentException ecnpe) {
                CertificateStateEnum.LOGGER.warn("Enum Not found", ecnpe);
                return UNKNOWN_TYPE;
            }
        }
    }
}
