/*
 * Builds page requests by builder and by constructor, and checks the offset, size and sort they
 * report and derive. The builder throws InvalidInputException for a limit over NB_MAX_PAGE_SIZE or
 * a negative offset, and the constructor throws IllegalArgumentException when limit plus offset
 * leaves the int range.
 */
package com.cyvira.nbpagination;

import com.cyvira.exception.service.InvalidInputException;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * The paging requests built from page[limit], page[offset] and page[disable].
 */
public class LimitOffsetPageRequestTest {

    @Test
    public void builderRequestStepsForwardAndBackByLimit() throws InvalidInputException {
        LimitOffsetPageRequest request = new LimitOffsetPageRequest.Builder().size(10).offset(25).sort(Sort.by("name")).build();

        // The page number is the offset divided by the limit, rounded down: 25 / 10 gives 2.
        Assert.assertEquals(2, request.getPageNumber());
        Pageable next = request.next();
        // next adds the limit to the offset, 25 + 10 = 35, and keeps the sort.
        Assert.assertEquals(35, next.getOffset());
        Assert.assertEquals(Sort.by("name"), next.getSort());
        // previousOrFirst subtracts the limit, 25 - 10 = 15, and first goes back to offset 0.
        Assert.assertEquals(15, request.previousOrFirst().getOffset());
        Assert.assertEquals(0, request.first().getOffset());
    }

    @Test(expected = InvalidInputException.class)
    public void builderRejectsLimitAboveMaximumPageSize() throws InvalidInputException {
        new LimitOffsetPageRequest.Builder().size(PaginationConstants.NB_MAX_PAGE_SIZE + 1).offset(0).build();
    }

    @Test(expected = InvalidInputException.class)
    public void builderRejectsNegativeOffset() throws InvalidInputException {
        new LimitOffsetPageRequest.Builder().size(10).offset(-1).build();
    }

    @Test(expected = IllegalArgumentException.class)
    public void limitPlusOffsetBeyondIntRangeIsRejected() {
        // 10 + (Integer.MAX_VALUE - 5) goes past Integer.MAX_VALUE by 5.
        new LimitOffsetPageRequest(10, Integer.MAX_VALUE - 5L);
    }

    @Test
    public void maxLimitRequestAcceptsLimitAboveMaximumPageSize() {
        // A limit of 500 is kept even above the maximum page size, and next gives 1000 + 500 =
        // 1500.
        MaxLimitOffsetPageRequest request = new MaxLimitOffsetPageRequest(500, 1000);

        Assert.assertEquals(500, request.getPageSize());
        Assert.assertEquals(1500, request.next().getOffset());
    }

    @Test
    public void disabledPaginationAsksForEverythingFromTheStartInTheGivenOrder() {
        LimitOffsetPageRequest request = new NoLimitOffsetPageRequest(Sort.by(Sort.Direction.DESC, "created"));

        Assert.assertEquals(0, request.getOffset());
        // The page size is Integer.MAX_VALUE and the offset 0, so hasPrevious is false.
        Assert.assertEquals(Integer.MAX_VALUE, request.getPageSize());
        Assert.assertEquals(Sort.by(Sort.Direction.DESC, "created"), request.getSort());
        Assert.assertFalse(request.hasPrevious());
    }
}
