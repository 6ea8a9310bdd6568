/*
 * Keys for pagination errors on offset, limit, after, before and sort values; the third segment of
 * each key names the parameter that failed.
 */
package com.cyvira.i18n.message.key.constant;

public final class NBPaginationMessageKeys {
    public static final String OFFSET_NEGATIVE = "nbpagination.error.offset.OffsetNegative";
    /**
     * The serialize and persistence-utils key classes also declare OFFSET_TOO_BIG, each with a
     * different string, so the import decides which key is used.
     */
    public static final String OFFSET_TOO_BIG = "nbpagination.error.offset.OffsetTooBig";
    public static final String LIMIT_TOO_SMALL = "nbpagination.error.limit.LimitTooSmall";
    public static final String LIMIT_TOO_BIG = "nbpagination.error.limit.LimitTooBig";
    public static final String AFTER_INVALID = "nbpagination.error.after.Invalid";
    public static final String BEFORE_INVALID = "nbpagination.error.before.Invalid";
    public static final String SORT_PROPERTY_NOT_SORTABLE = "nbpagination.error.sort.PropertyNotSortable";

    private NBPaginationMessageKeys() { }
}
