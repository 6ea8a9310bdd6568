/*
 * Defines the trust version operation codes, each pairing a numeric id stored in the database with
 * a name used in JSON, plus a fallback for unmatched ids. Lookups by id or name scan the constants
 * and throw EnumConstantNotPresentException on no match. The nested converter is auto-applied by
 * JPA to attributes of this type: writes store the id, and reads map unmatched ids to the fallback
 * instead of failing.
 */
package com.cyvira.security.trustversions.util;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Enum definition for Trust Version Operations.
 */
public enum TrustVersionOperation {

    BOOTSTRAP(0, "BOOTSTRAP"),
    AUTO_INITIATE_MIGRATION(1, "AUTO_INITIATE_MIGRATION"),
    MANUAL_INITIATE_MIGRATION(2, "MANUAL_INITIATE_MIGRATION"),
    ACTIVATE(3, "ACTIVATE"),
    MIGRATION_COMPLETE(4, "MIGRATION_COMPLETE"),
    DECOMMISSION(5, "DECOMMISSION"),
    SYNC(6, "SYNC"),
    /**
     * Fallback for ids read from the database that match no other constant, e.g. 9.
     */
    UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

    private final int operation;
    private final String name;
    private static final ILogger LOGGER = LoggerFactory.getLogger(TrustVersionOperation.class);

    TrustVersionOperation(int id, String name)
    {
        this.operation = id;
        this.name = name;
    }

    public int getOperationId() {
        return operation;
    }

    /**
     * JSON output is the bare name, e.g. "SYNC", while toString below appends the id as "SYNC
     * (6)".
     */
    @JsonValue
    public String getName() { return name; }

    /**
     * This method fetches the TrustVersionOperation object by iterating through the enumeration of the TrustVersionOperation
     * @param id
     * @return TrustVersionOperation
     */
    public static TrustVersionOperation fromOperationId(int id) {
        for (TrustVersionOperation operation : values()) {
            if (operation.getOperationId() == id) { return operation; }
        }
        // Reached for any id without a constant, e.g. 7; the fallback's own id -99 does match in
        // the loop above.
        throw new EnumConstantNotPresentException(TrustVersionOperation.class, Integer.toString(id));
    }

    public static TrustVersionOperation fromName(String name) {
        // A null name skips the scan and throws with a null constant name; matching is exact and
        // case-sensitive, so "sync" fails.
        if (name != null) {
            for (TrustVersionOperation operation : TrustVersionOperation.values()) {
                if (operation.getName().equals(name)) {
                    return operation;
                }
            }
        }
        throw new EnumConstantNotPresentException(TrustVersionOperation.class, name);
    }

    @Override
    public String toString() { return name + " (" + operation + ")"  ; }

    /**
     * Defining a converter for trusted Versions operation field
     */
    @Converter(autoApply = true)
    public static class NbcaoperationConverter implements AttributeConverter<TrustVersionOperation, Integer> {

        /**
         * Converting the object of the TrustVersionOperation to its value of enum defined.
         * @param operation
         * @return Integer
         */
        @Override
        public Integer convertToDatabaseColumn(TrustVersionOperation operation)
        {
            // Writing the fallback fails with EnumConstantNotPresentException rather than storing
            // -99.
            if(operation.equals(UNKNOWN_TYPE)){
                throw new EnumConstantNotPresentException(TrustVersionOperation.class, operation.getName());
            }
            return operation.operation;
        }

        /**
         * Converting the value to the corresponding enumeration of TrustVersionOperation class
         * @param operation
         * @return TrustVersionOperation
         */
        @Override
        public TrustVersionOperation convertToEntityAttribute(Integer operation) {
            try {
                return TrustVersionOperation.fromOperationId(operation);
            } catch (EnumConstantNotPresentException e) {
                LOGGER.warn("Enum not found for operation:<" + operation + ">",e);
                LOGGER.warn("Enum not found for operation:<",e);
                // Unmatched stored ids, e.g. 9, become UNKNOWN_TYPE after a warning, so an unknown
                // code does not stop the entity from loading.
                return UNKNOWN_TYPE;
            }
        }

    }
}
