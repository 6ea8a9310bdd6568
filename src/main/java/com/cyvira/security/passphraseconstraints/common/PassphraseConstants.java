/*
 * Holds the constants for the passphrase-constraints feature: the resource path, the JSON:API type
 * names, the largest allowed passphrase length, the list of supported special characters, and the
 * access-control namespaces built from shared segments.
 */
package com.cyvira.security.passphraseconstraints.common;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class PassphraseConstants {

	public static final String PASSPHRASE_URI_PATH = "/security/passphrase-constraints";
	public static final String SET_PASSPHRASE_CONSTRAINTS_REQUEST_TYPE = "setPassphraseConstraintsRequest";
	public static final String GET_ALL_PASSPHRASE_CONSTRAINTS_RESPONSE_TYPE = "passphraseConstraints";
	public static final String VALIDATE_PASSPHRASE_REQUEST_TYPE = "validatePassphraseRequest";
	public static final String OPERATIONS = "OPERATIONS";
	public static final String SECURITY = "SECURITY";
	public static final String PASS_CONS = "PASSPHRASE-CONSTRAINTS";
	public static final String OP_UPDATE = "UPDATE";
	/**
	 * This is an upper bound on passphrase length, so any minimum-length setting is expected to
	 * stay at or below 1024.
	 */
	public static final Integer MAX_PASSPHRASE_LENGTH = 1024;
	/**
	 * The characters are separated by single spaces, so a check that uses this string directly
	 * would also treat the space as a supported character.
	 */
	public static final String SUPPORTED_SPECIAL_CHAR = "~ ! @ # $ % ^ & * ( ) _ + - = ` { } [ ] | : ; ' , . / \" ? < >";

	public static final Namespace SECURITY_PASS_CONS_NAMESPACE = new Namespace(new String[] { SECURITY, PASS_CONS });

	/**
	 * The operation namespace prefixes the feature namespace segments with OPERATIONS and ends
	 * with UPDATE, giving four segments in all.
	 */
	public static final Namespace UPDATE_PASS_CONS_OPERATION_NAMESPACE = new Namespace(new String[] { OPERATIONS,
			SECURITY, PASS_CONS, OP_UPDATE });
}
