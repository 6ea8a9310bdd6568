/*
 * Holds shared values for the api-key endpoints: URI path, far-future expiry, sorting and paging
 * defaults, query-string tokens, filter status codes, domain type names and the access-control
 * namespace.
 */
package com.cyvira.security.apikeys.common;

import com.cyvira.accesscontrolclient.domain.Namespace;

import org.springframework.data.domain.Sort;

public class ApiKeyConstants {

    public static final String APIKEY_URI_PATH = "/security/api-keys";

    public static final Integer TOTAL_USERINFO_INPUT_FIELD = 3;
    public static final String EMPTY_STRING = " ";

    /**
     * Parsed with the format below; the trailing +0000 matches the Z pattern letter, so both
     * strings must change together.
     */
    public static final String APIKEY_MAX_EXPIRY_DATETIME = "9999-12-31 23:59:59.000+0000";
    public static final String APIKEY_MAX_EXPIRY_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSZ";

    // API Key Sorting Constants.
    public static final String DEFAULT_APIKEY_SORT_FIELD = "-expiryDateTime";
    /**
     * The default sort field starts with the same character as NEGATIVE, and DEFAULT_SORT_ORDER
     * below is likewise descending.
     */
    public static final Sort.Direction ASC_SORT_ORDER = Sort.Direction.ASC;
    public static final Sort.Direction DESC_SORT_ORDER = Sort.Direction.DESC;
    public static final Sort.Direction DEFAULT_SORT_ORDER = DESC_SORT_ORDER;

    // API Key Pagination Constants.
    public static final Integer DEFAULT_PAGE_LIMIT = 10;
    /**
     * Each String twin must hold the same value as its Integer default; only a String constant can
     * serve as an annotation attribute value.
     */
    public static final String DEFAULT_PAGE_LIMIT_STR = "10";
    public static final Integer DEFAULT_PAGE_OFFSET = 0;
    public static final String DEFAULT_PAGE_OFFSET_STR = "0";
    public static final Integer NB_MAX_PAGE_SIZE = 100;

    // CyviRa Query Parameters Strings.
    public static final String FILTER = "filter";
    /**
     * Joined, these tokens form a query such as
     * ?sort=-expiryDateTime&page[limit]=10&page[offset]=0.
     */
    public static final String SORT = "sort";
    public static final String PAGE_LIMIT = "page[limit]";
    public static final String PAGE_OFFSET = "page[offset]";
    public static final String QUESTION = "?";
    public static final String AND = "&";
    public static final String EQUAL_TO = "=";
    public static final String NEGATIVE = "-";
    public static final String POSITIVE = "+";

    // CyviRa Related Filter Macros Status
    public static final Integer NO_FIELD_POPULATED = 0;
    public static final Integer ALL_FIELDS_POPULATED = 1;
    public static final Integer INVALID_DATA = -1;

    /**
     * Repository lookups compare domain type ignoring case, so a stored NT matches nt.
     */
    public static final String DOMAINTYPE_UNIXPWD = "unixpwd";
    public static final String DOMAINTYPE_NT = "nt";
    public static final String DOMAINTYPE_SAML = "saml";

    public static final String OPERATIONS = "OPERATIONS";
    public static final String SECURITY = "SECURITY";
    public static final String USERS = "USERS";
    public static final String APIKEYS = "API-KEYS";
    /**
     * Built from the three strings above in this order; changing any of them changes this
     * namespace.
     */
    public static final Namespace SECURITY_USERS_APIKEYS_NAMESPACE = new Namespace(new String[] { SECURITY, USERS, APIKEYS });

}
