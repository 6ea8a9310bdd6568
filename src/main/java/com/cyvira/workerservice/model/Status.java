/*
 * Processing status of a queued message, persisted through the nested converter as its integer id
 * and written to JSON as its name. MessageProcessor moves rows from CREATED to IN_PROGRESS when it
 * claims them, and ErrorHandler sets failed rows back to CREATED for another try.
 */
package com.cyvira.workerservice.model;

import com.fasterxml.jackson.annotation.JsonValue;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum Status {
	CREATED(0, "CREATED"),
    IN_PROGRESS(1, "IN_PROGRESS"),
    COMPLETED(2, "COMPLETED"),
    FAILED(3, "FAILED");
	
	int id;
    String name;
    
    @JsonValue
	public String getName() {
		return this.name;
	}

	public int getID() {
		return id;
	}
	
	@Override
	public String toString() {
		return String.format("%s (%d)", name, id);
	}
	
	/**
	 * Linear scan over all four constants. An id such as 4 matches none and throws
	 * EnumConstantNotPresentException, so a column value outside 0–3 makes that row fail to load.
	 */
	public static Status getByID(int id) {
		for (Status type : Status.values()) {
			if (type.getID() == id) {
				return type;
			}
		}
		throw new EnumConstantNotPresentException(Status.class, Integer.toString(id));
	}
	
	@Converter
    public static class StatusConverter implements AttributeConverter<Status, Integer> {

		@Override
		public Integer convertToDatabaseColumn(Status attribute) {
			return attribute.getID();
		}

		@Override
		public Status convertToEntityAttribute(Integer dbValue) {
			return Status.getByID(dbValue);
		}
    }
	
	private Status(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
