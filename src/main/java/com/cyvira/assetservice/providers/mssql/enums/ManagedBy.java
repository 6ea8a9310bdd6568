/*
 * Maps the managing party between stored integer ids, JSON and filter names, and enum constants. A
 * nested JPA converter stores getID() and reads the constant back through getByID.
 */
package com.cyvira.assetservice.providers.mssql.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.nbenums.domain.enums.NBFilterEnum;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum ManagedBy implements NBFilterEnum {
	CYVIRA(0, "CYVIRA"),
	CLOUDPOINT(1, "CLOUDPOINT");
	
	int id;
	String name;
	
	ManagedBy(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	@JsonValue
	public String getName() { return this.name; }
	
	public int getID() { return this.id; }

	public String getFilterValue() {
		return name;
	}

	@Override
	public String toString() {
		// Gives text such as "CLOUDPOINT (1)", while JSON uses only the name.
		return String.format("%s (%d)", name, id);
	}
	
	public static ManagedBy getByID(int id) {
		for (ManagedBy myType : ManagedBy.values()) {
			if (myType.getID() == id) {
				return myType;
			}
		}
		throw new EnumConstantNotPresentException(ManagedBy.class, Integer.toString(id));
	}
	
	@Converter
	public static class ManagedByConverter implements AttributeConverter<ManagedBy, Integer> {
		
		@Override
		public Integer convertToDatabaseColumn(ManagedBy attribute) {
			// Expects a non-null attribute because its id is read directly. Unlike AssetStatus,
			// there is no default value for null.
			return attribute.getID();
		}

		@Override
		public ManagedBy convertToEntityAttribute(Integer dbValue) {
			return ManagedBy.getByID(dbValue);
		}
		
	}
}
