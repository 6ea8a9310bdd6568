/*
 * Contract for returning one page of events that match a filter expression; malformed filters
 * surface as NBExpressionVisitException from the filter library.
 */
package com.cyvira.eventlog.service;

import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import org.springframework.data.domain.Page;

public interface EventFilterService <T> {
    public Page<T> findFilteredEvents(String filterStr,
                                      LimitOffsetPageRequest pageReq) throws NBExpressionVisitException;
}
