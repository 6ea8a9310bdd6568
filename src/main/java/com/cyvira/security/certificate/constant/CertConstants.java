/*
 * Holds shared string constants, here only an empty string.
 */
package com.cyvira.security.certificate.constant;

public class CertConstants {

	public static final String EMPTY_STRING = "";

}
