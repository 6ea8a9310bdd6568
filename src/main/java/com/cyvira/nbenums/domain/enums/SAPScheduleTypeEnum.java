/*
 * Lists schedule types with integer ids and offers exact lookups by id and by constant name.
 * Either lookup throws EnumConstantNotPresentException when no constant matches, including for a
 * null name.
 */
package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum SAPScheduleTypeEnum {

	AUTOMATIC_FULL_BACKUP(0),
	AUTOMATIC_DIFFERENTIAL_INCREMENTAL_BACKUP(1),
	APPLICATION_BACKUP(2),
	UNUSED(3),
	AUTOMATIC_CUMULATIVE_INCREMENTAL_BACKUP(4),
	UNRECOGNIZED_VALUE(-99);
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(SAPScheduleTypeEnum.class);

	int id;

	SAPScheduleTypeEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public String getName() {
		return this.name();
	}


	/**
	 * Any id other than 0 to 4 or -99, such as 5, throws rather than returning UNRECOGNIZED_VALUE.
	 */
	public static SAPScheduleTypeEnum fromId(int id) {

		for (SAPScheduleTypeEnum st : SAPScheduleTypeEnum.values()) {
			if (st.getId() == id)
				return st;
		}
		throw new EnumConstantNotPresentException(SAPScheduleTypeEnum.class, Integer.toString(id));
	}

	public static SAPScheduleTypeEnum fromName(String name) {
		if (name != null) {
			for (SAPScheduleTypeEnum st : SAPScheduleTypeEnum.values()) {
				if (st.getName().equals(name)) {
					return st;
				}
			}
		}
		throw new EnumConstantNotPresentException(SAPScheduleTypeEnum.class, name);
	}

}
