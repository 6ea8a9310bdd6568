/*
 * Shared string constants for the smoke test endpoints: the JSON:API type names used by the two
 * foo DTOs, and a base path with sub-paths that each start with a slash.
 */
package com.cyvira.paf.catalog.dto;

public class SmokeTestConstants {
    /**
     * Constant resource type that the Smoke Test DTOs will use
     */
    public static final String SMOKE_TEST_FOO_RESPONSE_TYPE = "smokeTestFooResponseType";
    public static final String SMOKE_TEST_FOO_POST_TYPE = "smokeTestFooPostType";

    /**
     * Appending a sub-path to this base gives, for example, "/catalog/foo/fooString".
     */
    public static final String SMOKE_TEST_BASE_URL = "/catalog/foo";
    public static final String SMOKE_TEST_GET_STRING_URL = "/fooString";
    public static final String SMOKE_TEST_EXCEPTION_URL = "/fooException";
    public static final String SMOKE_TEST_RESOURCE_URL = "/fooResource";
    public static final String SMOKE_TEST_MULTIPART_URL = "/fooMultipart";
}
