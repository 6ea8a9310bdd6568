/*
 * Kinds of workload a message can target. The nested converter persists the integer id, and
 * Jackson writes the display name to JSON. MessageProcessor uses the constant name instead, so
 * VMWARE gives the "VMWARE" prefix of a bean name such as "VMWARE.CREATE", even though getName()
 * returns "vmware".
 */
package com.cyvira.workerservice.model;

import com.fasterxml.jackson.annotation.JsonValue;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum WorkloadType {
	
	MSSQL(1,"mssql"),
	VMWARE(2,"vmware"),
	RHV(3,"rhv"),
	CLOUD(4,"cloud"),
	ORACLE(5,"oracle"),
	/**
	 * Unlike the others, this display name is upper case, the same as its constant name.
	 */
	ASSETSERVICE_NAMED_QUERY_TEST(6,"ASSETSERVICE_NAMED_QUERY_TEST"),
	KUBERNETES(7,"kubernetes");
	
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
	 * Linear scan by id. Any id other than 1–7 throws EnumConstantNotPresentException.
	 */
	public static WorkloadType getByID(int id) {
		for (WorkloadType type : WorkloadType.values()) {
			if (type.getID() == id) {
				return type;
			}
		}
		throw new EnumConstantNotPresentException(WorkloadType.class, Integer.toString(id));
	}
	
	@Converter
    public static class WorkloadTypeConverter implements AttributeConverter<WorkloadType, Integer> {

		@Override
		public Integer convertToDatabaseColumn(WorkloadType attribute) {
			
			return attribute.getID();
		}

		@Override
		public WorkloadType convertToEntityAttribute(Integer dbValue) {
			
			return WorkloadType.getByID(dbValue);
		}
    }
	
	private WorkloadType(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
