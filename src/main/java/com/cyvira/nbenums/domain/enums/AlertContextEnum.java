/*
 * Alert contexts, each with a stored integer id and a JSON name, following the same pattern as the
 * other alert enums. The JPA Converter stores the id and restores it through fromId. An
 * unrecognised stored id is logged and mapped to UNKNOWN_TYPE. Persisting UNKNOWN_TYPE throws, so
 * only real contexts are written.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum AlertContextEnum {

	GENERAL(0, "GENERAL"),
	JOB_STATE_FAILED(1, "JOB_STATE_FAILED"),
	JOB_STATE_SUSPEND(2, "JOB_STATE_SUSPEND"),
	JOB_TYPE_BACKUP(3, "JOB_TYPE_BACKUP"),
	CREDENTIAL(4, "CREDENTIAL"),
	KMS_CREDENTIAL_EXPIRED(5, "KMS_CREDENTIAL_EXPIRED"),
	/**
	 * The fallback for unknown ids; its -99 id is refused on write.
	 */
	UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(AlertContextEnum.class);
	
	private int id;
	private String name;
	
	AlertContextEnum(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	@JsonValue
	public String getName() {
		return name;
	}
	
	/**
	 * For example, fromId(5) returns KMS_CREDENTIAL_EXPIRED and fromId(6) throws
	 * EnumConstantNotPresentException.
	 */
	public static AlertContextEnum fromId(int id) {
		for (AlertContextEnum pt : AlertContextEnum.values()) {
			if (pt.getId() == id) {
				return pt;
			}
		}
		throw new EnumConstantNotPresentException(AlertContextEnum.class, Integer.toString(id));
	}

	/**
	 * Name and constant name match for every real context. Null or unmatched input throws.
	 */
	public static AlertContextEnum fromName(String name) {
		if (name != null) {
			for (AlertContextEnum pt : AlertContextEnum.values()) {
				if (pt.getName().equals(name)) {
					return pt;
				}
			}
		}
		throw new EnumConstantNotPresentException(AlertContextEnum.class, name);
	}
	
	public static class Converter implements AttributeConverter<AlertContextEnum, Integer> {

		@Override
		public Integer convertToDatabaseColumn(AlertContextEnum attribute) {
			// A null attribute throws NullPointerException here rather than storing a null column.
			if(attribute.equals(UNKNOWN_TYPE))
				throw new EnumConstantNotPresentException(AlertContextEnum.class, attribute.getName());
			return attribute.id;
		}

		@Override
		public AlertContextEnum convertToEntityAttribute(Integer dbData) {
			try {
				// Only EnumConstantNotPresentException is caught. A null column fails earlier,
				// when it is unboxed to int.
				return AlertContextEnum.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				return UNKNOWN_TYPE;
			}
		}
	}
}
