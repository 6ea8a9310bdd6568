/*
 * Pairs each of the two directory schema keys with the attribute used to search for users under
 * that schema.
 */
package com.cyvira.webapp.gateway.rest.common;

public class ADSchemaConstants {
    public static final String MSAD = "msad";
    public static final String RFC2307 = "rfc2307";
    public static final String MSAD_USER_SEARCH_ATTRIBUTE = "sAMAccountName";
    public static final String RFC2307_USER_SEARCH_ATTRIBUTE = "uid";
}
