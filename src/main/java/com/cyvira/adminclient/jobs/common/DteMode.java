package com.cyvira.adminclient.jobs.common;

import com.fasterxml.jackson.annotation.JsonValue;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Possible data transfer encryption information for a job.
 *
 */
public enum DteMode {

	/**
	 * UNKNOWN (-1) is a real stored value, while UNKNOWN_TYPE (-99) only stands for ids that no
	 * constant matches.
	 */
	UNKNOWN(-1, "UNKNOWN"),
	OFF(0, "OFF"),
	ON(1, "ON"),
	UNKNOWN_TYPE(-99, "UNKNOWN_TYPE");

    private final int id;
	private final String name;

	DteMode(int id, String name) {
		this.id = id;
		this.name = name;
	}

    public int getId() {
		return id;
    }

	/**
	 * JSON output uses the name without the id, such as "ON", while toString gives "ON (1)".
	 */
	@JsonValue
    public String getName() {
		return name;
    }

    /**
     * Retrieves the object for a given id.
     *
     * @param id
     *            specified id
     * @return DteMode object with input specified id
     * @throws EnumConstantNotPresentException
     *             if no constant has the given id
     */
    public static DteMode fromId(final int id) {
        // This is a linear search over four constants. Ids must stay unique or the first match
        // wins.
        for (final DteMode dteMode : DteMode.values()) {
            if (dteMode.getId() == id) {
                return dteMode;
            }
        }
		throw new EnumConstantNotPresentException(DteMode.class, Integer.toString(id));
    }

	/**
	 * The match ignores case, so "on" gives ON. A null name skips the loop and throws with a null
	 * constant name.
	 */
	public static DteMode fromName(final String name) {
		if (name != null) {
			for (final DteMode dteMode : DteMode.values()) {
				if (dteMode.getName().equalsIgnoreCase(name)) {
					return dteMode;
				}
			}
		}
		throw new EnumConstantNotPresentException(DteMode.class, name);
    }

	/**
	 * Provides string representation of the object.
	 * 
	 * @return DteMode name and id associated with object.
	 */
	@Override
	public String toString() {
		return name + " (" + id + ")";
	}

	/**
	 * Converter for Persisting and retrieving object to/from data store.
	 * 
	 */
	@Converter(autoApply = true)
	public static class DteModeConverter implements AttributeConverter<DteMode, Integer> {

		@Override
		public Integer convertToDatabaseColumn(final DteMode dteMode) {
			// UNKNOWN_TYPE has no real column value, so writing it is refused instead of storing
			// -99.
			if (dteMode.equals(UNKNOWN_TYPE)) {
				throw new EnumConstantNotPresentException(DteMode.class, dteMode.getName());
			}
			return dteMode.id;
        }

		@Override
		public DteMode convertToEntityAttribute(final Integer dteMode) {
			// Unknown database ids are read as UNKNOWN_TYPE instead of failing the entity load.
			try {
				return DteMode.fromId(dteMode);
			} catch (EnumConstantNotPresentException ex) {
				return DteMode.UNKNOWN_TYPE;
			}
        }
    }
}
