package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Schedule types keyed by id. Id 3 is held by UNUSED, so the numbering of the later constants
 * stays fixed. UNRECOGNIZED_VALUE (-99) sits outside the real range.
 */
public enum NoArchiveScheduleTypeEnum {
	FULL_BACKUP(0),
	DIFFERENTIAL_INCREMENTAL_BACKUP(1),
	USER_BACKUP(2),
	UNUSED(3),
	CUMULATIVE_INCREMENTAL_BACKUP(4),
	UNRECOGNIZED_VALUE(-99);

	private static final ILogger LOGGER = LoggerFactory.getLogger(NoArchiveScheduleTypeEnum.class);
	
	int id;
	
	NoArchiveScheduleTypeEnum(int id) {
		this.id = id;
	}
	
	public int getId() {
		return this.id;
	}
	/**
	 * Returns the constant name itself, which fromName compares against.
	 */
	public String getName(){ return this.name(); }

	/**
	 * Returns the NoArchiveScheduleTypeEnum instance for the given id.
	 * Throws EnumConstantNotPresentException if no constant has that id.
	 * @param id the numeric id
	 * @return the matching constant
	 */
	public static NoArchiveScheduleTypeEnum fromId (int id) {
		for (NoArchiveScheduleTypeEnum ast: NoArchiveScheduleTypeEnum.values()) {
			if (ast.getId() == id) {
				return ast;
			}
		}
		throw new EnumConstantNotPresentException(NoArchiveScheduleTypeEnum.class, Integer.toString(id));
	}
	
	/**
	 * Returns the NoArchiveScheduleTypeEnum instance for the given constant name.
	 * Throws EnumConstantNotPresentException if the name is null or no constant has that name.
	 * @param name the constant name
	 * @return the matching constant
	 */
	public static NoArchiveScheduleTypeEnum fromName (String name) {
		if (name != null) {
			for (NoArchiveScheduleTypeEnum ast: NoArchiveScheduleTypeEnum.values()) {
				if (ast.getName().equals(name)) {
					return ast;
				}
			}
		}
		throw new EnumConstantNotPresentException(NoArchiveScheduleTypeEnum.class, name);
	}
}
