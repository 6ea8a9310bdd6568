package com.cyvira.nbpagination;

import org.springframework.data.domain.Sort;

/**
 * A {@link LimitOffsetPageRequest} for requests with pagination disabled: one page from offset 0
 * whose size is Integer.MAX_VALUE, so every matching item is returned, sorted as asked.
 */
public class NoLimitOffsetPageRequest extends LimitOffsetPageRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an unsorted request for all items.
     */
    public NoLimitOffsetPageRequest() {
        this(Sort.unsorted());
    }

    /**
     * Creates a request for all items in the given order.
     */
    public NoLimitOffsetPageRequest(Sort sort) {
        // Integer.MAX_VALUE stands for no limit. Any addition to it in int arithmetic, such as
        // offset plus limit, overflows.
        super(Integer.MAX_VALUE, 0, sort, true);
    }
}
