/*
 * Offset-limit page request that accepts any limit of one or more. The parent constructor runs
 * with the default limit 10 and offset 0, so its range and overflow checks pass, and then the real
 * values overwrite the protected fields and only the sign checks run. The next, previous and first
 * methods build further MaxLimitOffsetPageRequest instances through the same constructor, so the
 * page size cap never applies along such a chain. The sort is always the parent's unsorted
 * default, since no constructor here takes one.
 */
package com.cyvira.nbpagination;

import org.springframework.data.domain.Pageable;
import org.springframework.lang.NonNull;

/**
 * Paging and sorting implementation of {@link Pageable}, intended to encapsulate offset-limit style pagination
 *
 */
public class MaxLimitOffsetPageRequest extends LimitOffsetPageRequest {

    /*
     * Creates a new unsorted {@link MaxLimitOffsetPageRequest} without the maximum page size check.
     *
     * @param limit
     * @param offset
     */
    public MaxLimitOffsetPageRequest(int limit, long offset) {
        // The defaults pass the parent's checks, including the maximum page size, so the custom
        // values below are never tested against that cap or against the parent's limit-plus-offset
        // bound.
        super(PaginationConstants.DEFAULT_PAGE_LIMIT, PaginationConstants.DEFAULT_PAGE_OFFSET);
        this.limit = limit;
        this.offset = offset;
        // Runs after the fields are set; if it throws, the constructor fails and no object is
        // returned.
        validateCustomLimitOffset(limit, offset);
    }

    private void validateCustomLimitOffset(int limit, long offset) {
        if (offset < 0) {
            throw new IllegalArgumentException("Page offset must not be less than zero!");
        }

        if (limit < 1) {
            throw new IllegalArgumentException("Page limit must not be less than one!");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.data.domain.Pageable#getPageNumber()
     */
    @Override
    public int getPageNumber() {
        // Limit is at least one here, so the division never divides by zero; for example, offset
        // 250 with limit 100 gives page 2.
        if (offset / limit > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) (offset / limit);

    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.data.domain.Pageable#getPageSize()
     */
    @Override
    public int getPageSize() {

        return limit;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.data.domain.Pageable#getOffset()
     */
    @Override
    public long getOffset() {

        return offset;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.data.domain.Pageable#next()
     */
    @Override
    @NonNull
    public Pageable next() {
        return new MaxLimitOffsetPageRequest(getPageSize(), getPageSize() + getOffset());
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.data.domain.Pageable#previousOrFirst()
     */
    @Override
    @NonNull
    public Pageable previousOrFirst() {

        long prev = getOffset() - getPageSize();
        prev = prev < 0 ? 0 : prev;
        // Offset 150 with limit 100 gives a request at 50. Offset 50 with limit 100 has page
        // number 0, so this same instance comes back with offset 50 rather than 0.
        return getPageNumber() == 0 ? this : new MaxLimitOffsetPageRequest(getPageSize(), prev);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.data.domain.Pageable#first()
     */
    @Override
    @NonNull
    public Pageable first() {

        return new MaxLimitOffsetPageRequest(getPageSize(), 0);
    }


    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + limit;
        // Only the low 32 bits of the offset are mixed in; equal requests still get equal hashes.
        result = prime * result + (int)offset;
        result = prime * result + ((sort == null) ? 0 : sort.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class is compared, so an instance equals only another
        // MaxLimitOffsetPageRequest with the same limit, offset and sort.
        if (getClass() != obj.getClass())
            return false;
        MaxLimitOffsetPageRequest other = (MaxLimitOffsetPageRequest) obj;
        if (limit != other.limit)
            return false;
        if (offset != other.offset)
            return false;
        if (sort == null) {
            if (other.sort != null)
                return false;
        } else if (!sort.equals(other.sort))
            return false;
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "MaxLimitOffsetPageRequest{" +
                "limit=" + limit +
                ", offset=" + offset +
                ", sort=" + sort +
                '}';
    }
}
