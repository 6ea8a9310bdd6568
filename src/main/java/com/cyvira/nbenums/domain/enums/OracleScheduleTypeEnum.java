/*
 * Lists schedule types with integer ids and looks them up by id or by constant name, throwing
 * EnumConstantNotPresentException when nothing matches.
 */
package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum OracleScheduleTypeEnum {

	FULL_BACKUP(0),
	DIFFERENTIAL_INCREMENTAL_BACKUP(1),
	APPLICATION_BACKUP(2),
	UNUSED(3),
	CUMULATIVE_INCREMENTAL_BACKUP(4),
	ARCHIVE_REDO_LOG_BACKUP(5),
	UNRECOGNIZED_VALUE(-99);
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(OracleScheduleTypeEnum.class);

	int id;

	OracleScheduleTypeEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public String getName() {
		return this.name();
	}

	/**
	 * Returns the first constant whose id matches. UNRECOGNIZED_VALUE is returned only for -99;
	 * any other unknown id, such as 6, throws.
	 */
	public static OracleScheduleTypeEnum fromId(int id) {

		for (OracleScheduleTypeEnum ost : OracleScheduleTypeEnum.values()) {
			if (ost.getId() == id)
				return ost;
		}
		throw new EnumConstantNotPresentException(OracleScheduleTypeEnum.class, Integer.toString(id));
	}

	/**
	 * Matches the exact, case-sensitive constant name, so fromName("full_backup") throws. A null
	 * name skips the loop and throws with a null constant name.
	 */
	public static OracleScheduleTypeEnum fromName(String name) {
		if (name != null) {
			for (OracleScheduleTypeEnum ost : OracleScheduleTypeEnum.values()) {
				if (ost.getName().equals(name)) {
					return ost;
				}
			}
		}
		throw new EnumConstantNotPresentException(OracleScheduleTypeEnum.class, name);
	}

}
