/*
 * Pairs each OData operator with its lowercase keyword; getValue returns it for matching filter
 * tokens.
 */
package com.cyvira.recovery.odata;

public enum OdataOperator {
	GE("ge"), // >=
	LE("le"), // <=
	AND("and"), // &&
	OR("or"), // ||
	EQ("eq"); // ==
			
	private String value;
	
	private OdataOperator(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
