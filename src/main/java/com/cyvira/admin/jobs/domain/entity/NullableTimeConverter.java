/*
 * Stores dates like its parent but reads a stored 0 back as null, matching the parent's writing of
 * a null Date as 0.
 */
package com.cyvira.admin.jobs.domain.entity;

import java.util.Date;

public class NullableTimeConverter extends TimetoLongConverter{
	
	@Override
	public Date convertToEntityAttribute(Long dbData) {
		
		if(dbData.longValue() == 0 ) {
			return null;
		}else {
			return new Date(dbData.longValue());
		}
		
	}
}
