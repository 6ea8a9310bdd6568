/*
 * Maps host roles to integer ids, with NOT_DEFINED at -1 as the fallback. The nested Converter
 * stores the id. When reading back, it logs a warning and yields NOT_DEFINED for ids with no
 * constant, rather than failing the load.
 */
package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum NbuHostTypeEnum {
	PRIMARY_SERVER(0),
	MEDIA_SERVER(1),
	CLIENT(2),
	NOT_DEFINED(-1)	;

	private static final ILogger LOGGER = LoggerFactory.getLogger(NbuHostTypeEnum.class);
	
	private int id;
	
	NbuHostTypeEnum(int id) {
		this.id = id;
	}
	
	public int getId() {
		return this.id;
	}

	/**
	 * Returns the NbuHostTypeEnum instance for the given id.
	 * Throws EnumConstantNotPresentException if no constant has that id.
	 * @param id the numeric id
	 * @return the matching constant
	 */
	public static NbuHostTypeEnum fromId (int id) {
		for (NbuHostTypeEnum pt: NbuHostTypeEnum.values()) {
			if (pt.getId() == id) {
				return pt;
			}
		}
		throw new EnumConstantNotPresentException(NbuHostTypeEnum.class, Integer.toString(id));
	}
	
	public static class Converter implements AttributeConverter<NbuHostTypeEnum, Integer> {

		@Override
		public Integer convertToDatabaseColumn(NbuHostTypeEnum attribute) {
			// NOT_DEFINED is written like any other constant, as -1, so it comes back through
			// fromId unchanged.
			return attribute.id;
		}

		@Override
		public NbuHostTypeEnum convertToEntityAttribute(Integer dbData) {
			// A null column value fails unboxing before fromId runs, and that exception is not
			// caught here.
			try {
				return NbuHostTypeEnum.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				return NOT_DEFINED;
			}
		}
		
	}
}
