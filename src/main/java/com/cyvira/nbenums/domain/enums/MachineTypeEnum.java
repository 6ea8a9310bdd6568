package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

/**
 * Numeric machine type stored in the database through Converter. UNKNOWN (-1) also stands in for
 * any stored value that has no constant.
 */
public enum MachineTypeEnum {

	PHYSICAL(0), VIRTUAL(1), UNKNOWN(-1);

	private static final ILogger LOGGER = LoggerFactory.getLogger(MachineTypeEnum.class);
	
	private int id;
	
	MachineTypeEnum(int id) {
		this.id = id;
	}
	
	public int getId() {
		return this.id;
	}

	/**
	 * Returns the MachineTypeEnum instance for the given id.
	 * Throws EnumConstantNotPresentException if no constant has that id.
	 * @param id the numeric id
	 * @return the matching constant
	 */
	public static MachineTypeEnum fromId (int id) {
		for (MachineTypeEnum pt: MachineTypeEnum.values()) {
			if (pt.getId() == id) {
				return pt;
			}
		}
		throw new EnumConstantNotPresentException(MachineTypeEnum.class, Integer.toString(id));
	}
	
	/**
	 * JPA converter that persists the id. On reads, an unrecognised stored id is logged as a
	 * warning and becomes UNKNOWN, so loading never fails on that value.
	 */
	public static class Converter implements AttributeConverter<MachineTypeEnum, Integer> {

		@Override
		public Integer convertToDatabaseColumn(MachineTypeEnum attribute) {
			return attribute.id;
		}

		@Override
		public MachineTypeEnum convertToEntityAttribute(Integer dbData) {
			try {
				return MachineTypeEnum.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				return UNKNOWN;
			}
		}
		
	}
}
