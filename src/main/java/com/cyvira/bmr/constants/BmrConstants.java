/*
 * Holds the string names of the query parameters for filtering, paging, including and sorting,
 * along with their default values and a maximum page size of 100.
 */
package com.cyvira.bmr.constants;

/**
 * It defines constants for all BMR resources
 *
 */
public class BmrConstants {
    public static final String FILTER = "filter";
    /**
     * This filter expression excludes entries whose type is userdata.
     */
    public static final String NON_USERDATA = "type ne 'userdata'";
    public static final String PAGE_OFFSET = "page[offset]";
    public static final String PAGE_LIMIT  = "page[limit]";
    public static final String INCLUDE = "include";
    public static final String SORT = "sort";
    public static final String DEFAULT_SORT_FIELD_EPS = "-type";
    public static final String DEFAULT_PAGE_SIZE_STR = "10";
    public static final String DEFAULT_PAGE_OFFSET_STR = "0";
    public static final Integer NB_MAX_PAGE_SIZE = 100;
}
