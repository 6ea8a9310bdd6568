/*
 * Holds the shared literals for building and reading asset query strings, meaning the include key,
 * the "?", "&" and "=" separators and the "-" and "+" sort prefixes, together with the default
 * sort and paging values. Some values appear in two linked forms and must be edited together:
 * DEFAULT_ASSET_SORT_FIELD is NEGATIVE plus LAST_DISCOVERED_TIME, matching DEFAULT_SORT_ORDER
 * DESC, and each paging default has an Integer and a String copy.
 */
package com.cyvira.assetdbclient.asset.controller;

import java.util.Collections;
import java.util.Set;

import org.springframework.data.domain.Sort;

public class AssetDBControllerConstants {

    /**
     * The two literals join into one string, so the set holds the single element "permissions" and
     * cannot be modified.
     */
    public static final Set<String> GET_META_ARGS = Collections.singleton(""
    		                                                              + "permissions");
    public static final String       INCLUDE             = "include";
    public static final String       QUESTION            = "?";
    public static final String       AND                 = "&";
    public static final String       EQUAL_TO            = "=";
    public static final String       NEGATIVE            = "-";
    public static final String       POSITIVE            = "+";
    public static final String       EMPTY_STRING        = " ";
    /**
     * The leading "-" marks descending order on lastDiscoveredTime, which is the same rule as
     * DEFAULT_SORT_ORDER.
     */
    public static final String       DEFAULT_ASSET_SORT_FIELD    = "-lastDiscoveredTime";
    public static final String       LAST_DISCOVERED_TIME = "lastDiscoveredTime";
    public static final Sort.Direction    DEFAULT_SORT_ORDER  = Sort.Direction.DESC;
    public static final Sort.Direction    ASC_SORT_ORDER      = Sort.Direction.ASC;
    public static final Sort.Direction    DESC_SORT_ORDER     = Sort.Direction.DESC;
    public static final Integer      DEFAULT_PAGE_LIMIT  = 10;
    /**
     * String copy of DEFAULT_PAGE_LIMIT. If one changes, the other must change to match.
     */
    public static final String       DEFAULT_PAGE_LIMIT_STR  = "10";
    public static final Integer      DEFAULT_PAGE_OFFSET = 0;
    /**
     * String copy of DEFAULT_PAGE_OFFSET, so offset 0 reads the first page.
     */
    public static final String       DEFAULT_PAGE_OFFSET_STR = "0";
}
