/*
 * Shared string constants: begin and end marker lines for an identity block and for a SAN block,
 * and a colon delimiter named for identity content.
 */
package com.cyvira.jacorb.constant;

public class NBConstants {
	
	public static final String IDENTITY_TAG_BEGIN = "-----IDENTITY BEGIN-----";
	public static final String IDENTITY_TAG_END = "-----IDENTITY END-----";
	public static final String IDENTITY_DELIM = ":";

	public static final String SAN_TAG_BEGIN = "-----SAN BEGIN-----";
	public static final String SAN_TAG_END = "-----SAN END-----";


}
