/*
 * Maps compression codes to constants. fromValue, which Jackson uses to read an int, scans every
 * constant and returns null for an unlisted code such as 7 rather than UNKNOWN, whose code is -1.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum CompressionType {
	
	UNKNOWN (-1),
	NOT (0),
	LEGACY (1),
	SCRIPT_OLD(2),
	SCRIPT_NEW(3),
	ZLIB(4);
	
	private Integer typeIndex;
	 
	private CompressionType(Integer type)
	{
		this.typeIndex=type;
	}
	
	@JsonCreator
	public static CompressionType fromValue(int val)
	{
		for (CompressionType ct : CompressionType.values()) 
		 {
	            if (ct.getValue() == val) 
	            {
	                return ct;
	            }
	      }
		 return null;
	}
	 
	public Integer getValue()
	{
		 return typeIndex;
	}
}
