/*
 * Gives each client operating system an integer id for the database and a name string that becomes
 * its JSON form through the @JsonValue getter. The nested auto-applied converter writes the id and
 * reads it back through fromId. On read it turns unknown ids into UNKNOWN with a warning, while
 * UNKNOWN itself is refused on write.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * The client's operating system, represented by a number value, not String.
 */
public enum OsType {

	WINDOWS(0,"WINDOWS"), 
	UNIX(1,"UNIX"),
	UNKNOWN(2,"UNKNOWN");
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(OsType.class);
	
	int id;
	String name;

	OsType(int id, String name) {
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
	 * Linear scan over the three constants; any id other than 0, 1 or 2 throws.
	 */
	public static OsType fromId(int id) {
		for (OsType ot : OsType.values()) {
			if (ot.getId() == id)
				return ot;
		}
		throw new EnumConstantNotPresentException(OsType.class, Integer.toString(id));
	}

	public static OsType fromName(String name) {
		if (name != null) {
			for (OsType ot : OsType.values()) {
				if (ot.getName().equals(name)) {
					return ot;
				}
			}
		}
		throw new EnumConstantNotPresentException(OsType.class, name);
	}

	@Override
	public String toString() {
		return this.name + " (" + this.id + ")";
	}

	@Converter(autoApply = true)
	public static class OsTypeConverter implements AttributeConverter<OsType, Integer> {

		public OsTypeConverter() {
		}

		@Override
		public Integer convertToDatabaseColumn(OsType attribute) {
			// Because UNKNOWN is refused here, this converter never writes id 2, even though
			// fromId accepts it.
			if(attribute.equals(OsType.UNKNOWN)){
				throw new EnumConstantNotPresentException(OsType.class, attribute.getName());
			}
			return attribute.id;
		}

		@Override
		public OsType convertToEntityAttribute(Integer dbData) {
			OsType osType;
			try {
				// A stored 5 makes fromId throw, and the catch logs it and returns UNKNOWN. A null
				// dbData fails on unboxing before fromId runs, and that failure is not caught.
				osType = OsType.fromId(dbData);
			} catch (EnumConstantNotPresentException e) {
				LOGGER.warn("Enum Not found", e);
				osType = OsType.UNKNOWN;
			}
			return osType;
		}
	}

}
