/*
 * Lists schedule types with integer ids, and the @JsonValue getter makes the constant name itself
 * the JSON form. Lookups by id or by exact name throw EnumConstantNotPresentException when nothing
 * matches.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Schedule type, serialized by its enum name.
 */
public enum ScheduleTypeV2 {

	FULL_BACKUP(0),
	DIFFERENTIAL_INCREMENTAL_BACKUP(1),
	USER_BACKUP(2),
	USER_ARCHIVE(3),
	CUMULATIVE_INCREMENTAL_BACKUP(4),
	UNRECOGNIZED_VALUE(-99);
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(ScheduleTypeV2.class);
	
	int id;

	ScheduleTypeV2(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	@JsonValue
	public String getName() {
		return this.name();
	}

	/**
	 * Only ids 0 to 4 and -99 match; 5 throws.
	 */
	public static ScheduleTypeV2 fromId(int id) {

		for (ScheduleTypeV2 st : ScheduleTypeV2.values()) {
			if (st.getId() == id)
				return st;
		}
		throw new EnumConstantNotPresentException(ScheduleTypeV2.class, Integer.toString(id));
	}

	public static ScheduleTypeV2 fromName(String name) {
		if (name != null) {
			for (ScheduleTypeV2 st : ScheduleTypeV2.values()) {
				if (st.getName().equals(name)) {
					return st;
				}
			}
		}
		throw new EnumConstantNotPresentException(ScheduleTypeV2.class, name);
	}

	@Override
	public String toString() {
		// Yields e.g. "USER_BACKUP (2)".
		return this.name() + " (" + this.id + ")";
	}

}
