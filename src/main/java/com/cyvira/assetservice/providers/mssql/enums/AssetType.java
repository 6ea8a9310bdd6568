/*
 * Maps the three asset kinds between stored integer ids 0 to 2, lowercase JSON and filter names,
 * and enum constants. The nested converter persists getID() and restores the constant through
 * getByID.
 */
package com.cyvira.assetservice.providers.mssql.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.nbenums.domain.enums.NBFilterEnum;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum AssetType implements NBFilterEnum {
	AVAILABILITY_GROUP(0, "availabilityGroup"),
	INSTANCE(1, "instance"),
	DATABASE(2, "database");
	
	int id;
	String name;
	
	AssetType(int id, String name) {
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
		// The JSON form is only the name, but this method yields text such as "database (2)".
		return String.format("%s (%d)", name, id);
	}
	
	/**
	 * Does a linear scan of values(). Any id outside 0 to 2 throws
	 * EnumConstantNotPresentException.
	 */
	public static AssetType getByID(int id) {
		for (AssetType myType : AssetType.values()) {
			if (myType.getID() == id) {
				return myType;
			}
		}
		throw new EnumConstantNotPresentException(AssetType.class, Integer.toString(id));
	}
	
	@Converter
	public static class AssetTypeConverter implements AttributeConverter<AssetType, Integer> {
		
		@Override
		public Integer convertToDatabaseColumn(AssetType attribute) {
			return attribute.getID();
		}

		@Override
		public AssetType convertToEntityAttribute(Integer dbValue) {
			return AssetType.getByID(dbValue);
		}
		
	}
}
