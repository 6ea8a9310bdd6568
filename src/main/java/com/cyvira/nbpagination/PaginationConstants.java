/*
 * Query parameter names in JSON:API page[...] form, plus the paging defaults. NB_MAX_PAGE_SIZE is
 * the cap LimitOffsetPageRequest enforces, and the default limit and offset also exist as strings
 * where text is needed.
 */
package com.cyvira.nbpagination;

public class PaginationConstants {

    public static final String PAGE_OFFSET = "page[offset]";
    public static final String PAGE_LIMIT = "page[limit]";
    public static final String PAGE_DISABLE = "page[disable]";
    public static final String PAGE_AFTER = "page[after]";
    public static final String PAGE_BEFORE = "page[before]";
    public static final String SORT = "sort";
    public static final String FILTER = "filter";
    public static final String FIELD_SET = "fieldset";
    public static final Integer NB_MAX_PAGE_SIZE = 100;
    public static final String FIELDS = "fields";
    public static final Integer DEFAULT_PAGE_OFFSET = 0;
    public static final Integer DEFAULT_PAGE_LIMIT = 10;
    public static final String DEFAULT_PAGE_LIMIT_STR = "10";
    public static final String DEFAULT_PAGE_OFFSET_STR = "0";

    /**
     * Aliases for the cursor parameter names, with the same values.
     */
    public static final String AFTER = PAGE_AFTER;
    public static final String BEFORE = PAGE_BEFORE;

}
