/*
 * Shared string constants naming the domain type, the domain-validation request and response, and
 * two directory schema kinds.
 */
package com.cyvira.security.domains.util;

public class Constants {
    public static final String DOMAIN_TYPE="domain";
    public static final String DOMAIN_VALIDATION_REQUEST = "validateDomainRequest";
    public static final String DOMAIN_VALIDATION_RESPONSE = "validateDomainResponse";
    public static final String SCHEMA_MSAD="msad";
    public static final String SCHEMA_RFC2307="rfc2307";
}
