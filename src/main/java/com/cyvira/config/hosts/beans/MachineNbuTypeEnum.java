/*
 * Maps machine types to fixed int ids and back, and lets JPA store the enum as that int through
 * the nested Converter.
 */
package com.cyvira.config.hosts.beans;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;

public enum MachineNbuTypeEnum {

	MSDP_CONTAINER(0),
	NB_OPENSTACK_VM(1),
	CP_SERVER(2),
	NOT_DEFINED(-1);

	private static final ILogger LOGGER = LoggerFactory.getLogger(MachineNbuTypeEnum.class);
	private int id;

	MachineNbuTypeEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static MachineNbuTypeEnum fromId(int id) {
		for (MachineNbuTypeEnum pt : values()) {
			if (pt.getId() == id) {
				return pt;
			}
		}
		// An unknown id is an error here; only Converter turns it into NOT_DEFINED.
		throw new EnumConstantNotPresentException(MachineNbuTypeEnum.class, Integer.toString(id));
	}

	public static class Converter implements AttributeConverter<MachineNbuTypeEnum, Integer> {
		/**
		 * A null attribute throws NullPointerException when the id field is read.
		 */
		@Override
		public Integer convertToDatabaseColumn(MachineNbuTypeEnum attribute) {
			return attribute.id;
		}

		/**
		 * For example, a stored 5 matches no constant, so a warning is logged and NOT_DEFINED is
		 * returned, while a stored -1 yields NOT_DEFINED with no warning. A null column value
		 * fails while unboxing into fromId with a NullPointerException, which is not caught.
		 */
		@Override
		public MachineNbuTypeEnum convertToEntityAttribute(Integer dbData) {
			try {
				return MachineNbuTypeEnum.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
			}
			return NOT_DEFINED;
		}
	}
}
