/*
 * Holds fixed listing defaults: ten items per page, starting at offset zero, sorted in descending
 * order; the class cannot be instantiated.
 */
package com.cyvira.config.hosts.constants;

import org.springframework.data.domain.Sort;

/**
 * Paging defaults of the host listings.
 */
public final class HostConstant {
    public static final Integer NB_DEFAULT_PAGE_SIZE = 10;
    public static final Integer NB_DEFAULT_PAGE_OFFSET = 0;
    public static final Sort.Direction DEFAULT_SORT_ORDER = Sort.Direction.DESC;

    private HostConstant() {
    }
}
