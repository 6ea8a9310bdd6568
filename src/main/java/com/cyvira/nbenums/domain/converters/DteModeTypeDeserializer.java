/*
 * Lets Jackson read a DteMode from a numeric JSON value. When DteMode.fromId rejects the id with
 * EnumConstantNotPresentException, it returns DteMode.UNKNOWN instead of failing.
 */
package com.cyvira.nbenums.domain.converters;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.cyvira.nbenums.domain.enums.DteMode;

import java.io.IOException;

public class DteModeTypeDeserializer extends JsonDeserializer<DteMode> {
	@Override
	public DteMode deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		// Jackson's getValueAsInt yields 0 for a token it cannot convert, such as null or text, so
		// that 0 goes through fromId like any other id.
		int dtemodeid =  p.getValueAsInt();
		try
		{
			return DteMode.fromId(dtemodeid);
		}
		catch(EnumConstantNotPresentException e)
		{
			return DteMode.UNKNOWN;
		}
	}
}
