/*
 * Lists schedule types with integer ids and resolves them by id or by exact constant name,
 * throwing EnumConstantNotPresentException when none matches.
 */
package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum ScheduleOnlyScheduleTypeEnum {

	FULL_BACKUP(0),
	DIFFERENTIAL_INCREMENTAL_BACKUP(1),
	UNUSED(2),
	/**
	 * The ids skip 3, so CUMULATIVE_INCREMENTAL_BACKUP keeps id 4 and fromId(3) throws.
	 */
	CUMULATIVE_INCREMENTAL_BACKUP(4),
	UNRECOGNIZED_VALUE(-99);
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(ScheduleOnlyScheduleTypeEnum.class);

	int id;

	ScheduleOnlyScheduleTypeEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public String getName() {
		return this.name();
	}


	public static ScheduleOnlyScheduleTypeEnum fromId(int id) {

		for (ScheduleOnlyScheduleTypeEnum rst : ScheduleOnlyScheduleTypeEnum.values()) {
			if (rst.getId() == id)
				return rst;
		}
		throw new EnumConstantNotPresentException(ScheduleOnlyScheduleTypeEnum.class, Integer.toString(id));
	}

	/**
	 * A null name and a case mismatch both fall through to the exception.
	 */
	public static ScheduleOnlyScheduleTypeEnum fromName(String name) {
		if (name != null) {
			for (ScheduleOnlyScheduleTypeEnum rst : ScheduleOnlyScheduleTypeEnum.values()) {
				if (rst.getName().equals(name)) {
					return rst;
				}
			}
		}
		throw new EnumConstantNotPresentException(ScheduleOnlyScheduleTypeEnum.class, name);
	}

}
