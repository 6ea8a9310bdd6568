/*
 * Maps an asset status between its stored numeric id, its JSON and filter name, and the enum
 * constant. The nested JPA converter writes getID() to the column and reads it back through
 * getByID.
 */
package com.cyvira.assetservice.providers.mssql.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.nbenums.domain.enums.NBFilterEnum;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum AssetStatus implements NBFilterEnum {
	ACTIVE(0, "ACTIVE"),
	INACTIVE(Integer.MAX_VALUE, "INACTIVE");

	long id;
	String name;

	AssetStatus(long id, String name) {
		this.id = id;
		this.name = name;
	}
	
	@JsonValue
	public String getName() { return this.name; }
	
	public long getID() { return this.id; }

	public String getFilterValue() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Scans values() for a matching id. An unmatched id such as 5 throws
	 * EnumConstantNotPresentException carrying "5".
	 */
	public static AssetStatus getByID(long id) {
		for (AssetStatus type : AssetStatus.values()) {
			if (type.getID() == id) {
				return type;
			}
		}
		throw new EnumConstantNotPresentException(AssetStatus.class, Long.toString(id));
	}
	
	@Converter
	public static class AssetStatusConverter implements AttributeConverter<AssetStatus, Long> {
		
		@Override
		public Long convertToDatabaseColumn(AssetStatus attribute) {
			// A null status is stored as 0, which is the id of ACTIVE, so it reads back as ACTIVE
			// rather than null.
			if (Objects.isNull(attribute)) {
				return 0L;
			}
			return attribute.getID();
		}

		@Override
		public AssetStatus convertToEntityAttribute(Long dbValue) {
			return AssetStatus.getByID(dbValue);
		}
		
	}
}
