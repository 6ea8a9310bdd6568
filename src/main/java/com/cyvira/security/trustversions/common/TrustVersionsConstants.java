/*
 * Holds the shared constants of the trust versions API: the URI paths, the query parameter names
 * and their defaults for sorting, paging and includes, and the authorization namespace segments.
 * The resource class reads the parameter names and string defaults in its request annotations and
 * passes VALID_INCLUDES to the include parser.
 */
package com.cyvira.security.trustversions.common;

import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.data.domain.Sort;

public class TrustVersionsConstants {

    /*
    *
    * variable used across api for uri base.
    * */
    public static final String TRUST_VERSIONS_URI_PATH = "/security/trust-versions";
    public static final String URI_BASE = "/cyvira";
    /**
     * Joins the base and resource path, giving "/cyvira/security/trust-versions", which matches
     * the path in the response type annotations.
     */
    public static final String TRUST_VERSIONS_URI_PATH_FULL = URI_BASE+TRUST_VERSIONS_URI_PATH;
    public static final String INCLUDE = "include";
    public static final String INCLUDE_CYVIRA_CA_DETAILS = "cyviraCADetails";

    /**
     *
     * variable used across api for sort parameter.
     */
    public static final String SORT = "sort";

    /**
     * In JSON:API sort syntax the leading minus asks for descending order, so by default the
     * newest trust versions come first, in line with DEFAULT_SORT_ORDER.
     */
    public static final String DEFAULT_SORT_FIELD = "-createdDateTime";

    public static final Sort.Direction ASC_SORT_ORDER = Sort.Direction.ASC;
    public static final Sort.Direction DESC_SORT_ORDER = Sort.Direction.DESC;
    public static final Sort.Direction DEFAULT_SORT_ORDER = DESC_SORT_ORDER;

    /*
     * pagination parameters and their defaults
     */
    public static final String PAGE_LIMIT = "page[limit]";
    public static final String PAGE_OFFSET = "page[offset]";

    public static final Integer DEFAULT_PAGE_LIMIT = 10;
    /**
     * Annotation default values must be String constants, so each numeric default has a String
     * twin, and the two must be kept equal.
     */
    public static final String DEFAULT_PAGE_LIMIT_STR = "10";

    public static final Integer DEFAULT_PAGE_OFFSET = 0;
    public static final String DEFAULT_PAGE_OFFSET_STR = "0";

    public static final Integer NB_MAX_PAGE_SIZE = 100;
    public static final Integer NB_DEFAULT_PAGE_SIZE = 10;

    /**
     * The only accepted include value is cyviraCADetails, which is also the relationship name on
     * both response DTOs.
     */
    public static final Set<String> VALID_INCLUDES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(INCLUDE_CYVIRA_CA_DETAILS)));

    public static final String TRUST_VERSIONS = "TRUST-VERSIONS";
    public static final String SECURITY = "SECURITY";

    /**
     * Built from the same two segments that the resource's AuthorizationNamespace annotation
     * names.
     */
    public static final Namespace BASE_NAMESPACE = new Namespace(new String[] { SECURITY, TRUST_VERSIONS });
}
