/*
 * Maps authentication domain types to an integer id and a name, with lookups by id and by name
 * that throw EnumConstantNotPresentException on a miss. Two JPA converters store the id. Converter
 * maps unrecognized stored ids to UNKNOWN_TYPE and refuses to write UNKNOWN_TYPE.
 * NullableAuditDomainTypeConverter extends it so that a null value round-trips through the -99
 * sentinel.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;

import javax.persistence.AttributeConverter;

public enum AuditDomainType {
    UNKNOWN_AUTH(0x0, "INVALID"),
    ACTIVE_DIRECTORY(0x1, "ACTIVE_DIRECTORY"),
    NIS_PLUS(0x2, "NIS_PLUS"),
    VXAT_PRIVATE(0x3, "VXAT_PRIVATE"),
    UNIX_PASSWORD(0x4, "UNIX_PASSWORD"),
    LDAP(0x5, "LDAP"),
    NIS(0x6, "NIS"),
    LOCAL_HOST(0x07, "LOCAL_HOST"),
    SAML(0x08, "SAML"),

    UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");


    private static final ILogger LOGGER = LoggerFactory.getLogger(AuditDomainType.class);

    AuditDomainType(int id, String name) {
        this.id = id;
        this.name = name;
    }
    /**
     * These fields are package-private and set only in the constructor; both converters read id
     * directly.
     */
    int id;
    String name;


    public int getId() {
        return id;
    }

    @JsonValue
    public String getName() {
        return name;
    }

    public static AuditDomainType fromId(int id) {
        for (AuditDomainType adt : AuditDomainType.values()) {
            if (adt.getId() == id) {
                return adt;
            }
        }
        throw new EnumConstantNotPresentException(AuditDomainType.class, Integer.toString(id));
    }

    public static AuditDomainType fromName(String name) {
        if (name != null) {
            for (AuditDomainType adt : AuditDomainType.values()) {
                if (adt.getName().equals(name)) {
                    return adt;
                }
            }
        }
        throw new EnumConstantNotPresentException(AuditDomainType.class, name);
    }

    /**
     * Renders the name and then the id, so LDAP prints as "LDAP (5)".
     */
    @Override
    public String toString() {
        return name + " (" + id + ")";
    }

    public static class Converter implements AttributeConverter<AuditDomainType, Integer> {

        @Override
        public Integer convertToDatabaseColumn(AuditDomainType attribute) {
            if (attribute.equals(UNKNOWN_TYPE)) {
                throw new EnumConstantNotPresentException(AuditDomainType.class, attribute.getName());
            }
            return attribute.id;
        }

        @Override
        public AuditDomainType convertToEntityAttribute(Integer dbData) {
            try {
                // fromId(-99) returns UNKNOWN_TYPE directly, while any other unmatched id is
                // logged and then mapped to UNKNOWN_TYPE.
                return AuditDomainType.fromId(dbData);
            } catch (EnumConstantNotPresentException ecnpe) {
                AuditDomainType.LOGGER.warn("Enum Not found", ecnpe);
                return UNKNOWN_TYPE;
            }
        }
    }

    @javax.persistence.Converter
    public static class NullableAuditDomainTypeConverter extends Converter {
        @Override
        public Integer convertToDatabaseColumn(AuditDomainType attribute) {
            // A null attribute is stored as UNKNOWN_TYPE's id, -99, instead of reaching the
            // parent's equals call. A non-null UNKNOWN_TYPE is also stored as -99 here rather than
            // rejected.
            if(Objects.isNull(attribute)) {
                attribute = UNKNOWN_TYPE;
            }
            return attribute.id;
        }

        @Override
        public AuditDomainType convertToEntityAttribute(Integer dbData) {
            // Checked first because the parent unboxes dbData into fromId's int parameter, which
            // would throw NullPointerException on null.
            if (Objects.isNull(dbData)) {
                return null;
            }
            AuditDomainType type = super.convertToEntityAttribute(dbData);
            // Turns the sentinel into null, so a null written as -99 reads back as null, and so
            // does any unrecognized id such as 42.
            return UNKNOWN_TYPE.equals(type) ? null : type;
        }
    }
}
