/*
 * Holds shared constants for paging, sorting, filtering and the credential tables, with the paging
 * defaults kept both as numbers and as matching strings.
 */
package com.cyvira.config.credentials.model.credential;

import org.springframework.data.domain.Sort;

public class CredentialConstants {
    /*
     * General Constants
     */
    public static final String EMPTY_STRING = " ";
    /**
     * These are query parameter names, with the paging keys written literally with their brackets.
     */
    public static final String PAGE_OFFSET = "page[offset]";
    public static final String PAGE_LIMIT = "page[limit]";
    public static final String SORT = "sort";
    public static final String FILTER = "filter";

    public static final Integer DEFAULT_PAGE_LIMIT = 10;
    public static final Integer DEFAULT_PAGE_OFFSET = 0;
    /**
     * The string forms mirror the numeric defaults above, 10 and 0, and must be changed together
     * with them.
     */
    public static final String DEFAULT_PAGE_LIMIT_STR = "10";
    public static final String DEFAULT_PAGE_OFFSET_STR = "0";
    /**
     * The default ordering is newest first by the CreatedDateTime column.
     */
    public static final String DEFAULT_SORT_FIELD = "CreatedDateTime";
    public static final Sort.Direction DEFAULT_SORT_ORDER = Sort.Direction.DESC;

    public static final String TABLE_NAME = "CRED_NamedCredentials";
    public static final String SCHEMA_TABLE_NAME = "CRED_Schema";
    public static final String SCHEMA_NAME = "AUTH_MAIN";
    public static final String DATABASE_NAME = "NBDB";

    public static final String CREDENTIAL_AUDIT_NAME = "Credentials";
    public static final String CREDENTIAL_SCHEMA_AUDIT_NAME = "Credential_Schema";

}
