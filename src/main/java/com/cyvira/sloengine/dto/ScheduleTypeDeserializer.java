/*
 * Reads a schedule type by its constant name through ScheduleType.fromName, ignoring case. Any
 * unmatched or null value becomes an InvalidRequestException with code 9728 in place of the
 * IllegalArgumentException.
 */
package com.cyvira.sloengine.dto;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.cyvira.sloengine.exception.InvalidRequestException;

import java.io.IOException;

public class ScheduleTypeDeserializer extends JsonDeserializer<ScheduleType> {

	@Override
	public ScheduleType deserialize(JsonParser p, DeserializationContext ctxt)
			throws IOException, InvalidRequestException {
		String name = p.getValueAsString();
		try {
			return ScheduleType.fromName(name);
		} catch (IllegalArgumentException e) {
			throw new InvalidRequestException(9728);
		}
	}

}
