/*
 * Lists the three CHAP modes; toString gives each constant's own text, and getMode maps stored
 * text back to a constant.
 */
package com.cyvira.config.iscsisetting.dto;

/**
 * AuthType enum provides authentication types supported for NBP Auto 
 * 
 */

public enum AuthType {
	ONEWAY_CHAP("ONEWAY_CHAP"), MUTUAL_CHAP_AUTOMATIC("MUTUAL_CHAP_AUTOMATIC"), MUTUAL_CHAP_MANUAL("MUTUAL_CHAP_MANUAL");

	private final String name;

	private AuthType(String type) {
		this.name = type;
	}

	public String toString() {
		return name;
	}

	/**
	 * Unknown text falls back to ONEWAY_CHAP, while a null mode throws NullPointerException from
	 * the string switch.
	 */
	public static AuthType getMode(String mode) {
		switch(mode){
		case "MUTUAL_CHAP_AUTOMATIC":
			return MUTUAL_CHAP_AUTOMATIC;
		case "MUTUAL_CHAP_MANUAL":
			return MUTUAL_CHAP_MANUAL;
		case "ONEWAY_CHAP":
		default:
			return ONEWAY_CHAP;		
		}

	}
}
