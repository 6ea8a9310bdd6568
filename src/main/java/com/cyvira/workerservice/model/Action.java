/*
 * Workflow actions, each with a numeric id and a display name. The nested converter stores the id
 * in the database, and Jackson writes the name to JSON. getByID scans every constant and throws
 * EnumConstantNotPresentException for an unknown id, so a stored value outside 1–5 cannot be
 * loaded.
 */
package com.cyvira.workerservice.model;

import com.fasterxml.jackson.annotation.JsonValue;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum Action {
	CREATE(1, "CREATE"),
	/**
	 * The display name differs from the constant name here. JSON shows "DELETE", but workflow bean
	 * names use name(), which gives "DELETE_IMAGE".
	 */
	DELETE_IMAGE(2, "DELETE"),
	EXPIRE_IMAGE(3, "EXPIRE"),
	CREATE_BULK(4, "CREATE_BULK"),
    EXECUTE(5, "EXECUTE");
	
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
	
	public static Action getByID(int id) {
		for (Action type : Action.values()) {
			if (type.getID() == id) {
				return type;
			}
		}
		throw new EnumConstantNotPresentException(Action.class, Integer.toString(id));
	}
	
	@Converter
    public static class StatusConverter implements AttributeConverter<Action, Integer> {

		@Override
		public Integer convertToDatabaseColumn(Action attribute) {
			return attribute.getID();
		}

		@Override
		public Action convertToEntityAttribute(Integer dbValue) {
			return Action.getByID(dbValue);
		}
    }
	
	private Action(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
