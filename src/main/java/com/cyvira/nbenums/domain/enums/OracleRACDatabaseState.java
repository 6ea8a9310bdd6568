/*
 * Maps three database states to integer ids and lets JPA store them as those integers through the
 * nested auto-applied converter. Lookups by id fall back to UNREGISTERED instead of failing. The
 * converter refuses to write UNREGISTERED, so only ids 0 and 1 are written by it.
 */
package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum OracleRACDatabaseState {

	ACTIVE(0), INACTIVE(1), UNREGISTERED(2);
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(OracleRACDatabaseState.class);

	private int id;

	OracleRACDatabaseState(int inputId) {
		this.id = inputId;
	}

	public int getId() {
		return id;
	}

	/**
	 * Scans every constant without stopping early and keeps the last match. An id with no match,
	 * such as 7, returns UNREGISTERED rather than throwing.
	 */
	public static OracleRACDatabaseState fromId(int id) {
		OracleRACDatabaseState state;
		state = OracleRACDatabaseState.UNREGISTERED;
		for (OracleRACDatabaseState aState : values()) {
			if (aState.getId() == id) {
				state = aState;
			}
		}
		
		return state;
	}

	@Override
	public String toString() {
		return this.name() + " (" + this.id + ")";
	}

	@Converter(autoApply = true)
	public static class OracleRACDatabaseStateConverter implements AttributeConverter<OracleRACDatabaseState, Integer> {
		
    	 public OracleRACDatabaseStateConverter() {
        }

        @Override
        public Integer convertToDatabaseColumn(OracleRACDatabaseState attribute) {
        	// Writing UNREGISTERED throws, so a stored id 2 cannot come from this method even
        	// though fromId maps 2 to UNREGISTERED.
        	if(attribute.equals(OracleRACDatabaseState.UNREGISTERED)) {
        		throw new EnumConstantNotPresentException(OracleRACDatabaseState.class, attribute.name());
        	}
            return attribute.id;
        }

        @Override
        public OracleRACDatabaseState convertToEntityAttribute(Integer dbData) {
        	OracleRACDatabaseState oracleRACDatabaseState;
        	try {
				// dbData is unboxed to int here, so it must not be null.
				oracleRACDatabaseState = OracleRACDatabaseState.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				oracleRACDatabaseState = OracleRACDatabaseState.UNREGISTERED;
			}
        	return oracleRACDatabaseState;
        }
	}

}
