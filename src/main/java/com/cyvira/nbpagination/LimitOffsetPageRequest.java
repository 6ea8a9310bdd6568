package com.cyvira.nbpagination;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;

import java.io.Serializable;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.lang.NonNull;

/**
 * Paging and sorting implementation of {@link Pageable}, intended to encapsulate offset-limit style pagination
 */
public class LimitOffsetPageRequest implements Pageable, Serializable {

    private static final long serialVersionUID = 8870978860452947224L;

    protected int limit;
    protected long offset;
    protected final Sort sort;
    private long totalCount;
    private String sortByFields;

    /**
     * Returns a new LimitOffsetPageRequest for limit, offset.
     *
     * @param limit
     * @param offset
     * @return limit-offset page request
     * @throws InvalidInputException
     * @deprecated Use {@link LimitOffsetPageRequest.Builder} builder instead
     */
    @Deprecated
    public static LimitOffsetPageRequest makeValid(int limit, int offset) throws InvalidInputException {
        return new LimitOffsetPageRequest.Builder().size(limit).offset(offset).build();
    }

    /**
     * Returns a new LimitOffsetPageRequest for limit, offset, and sort options.
     *
     * @param limit
     * @param offset
     * @param sort
     * @return limit-offset page request with sort fields
     * @throws InvalidInputException
     * @deprecated Use {@link LimitOffsetPageRequest.Builder} builder instead
     */
    @Deprecated
    public static LimitOffsetPageRequest makeValid(int limit, int offset, Sort sort) throws InvalidInputException {
        return new LimitOffsetPageRequest.Builder().size(limit).offset(offset).sort(sort).build();
    }

    /**
     * Creates a new {@link LimitOffsetPageRequest} with sort parameters applied.
     *
     * @param limit should be greater than 0
     * @param offset zero-based offset, should not be negative
     * @param sort parameters of which sorting should be applied
     */
    public LimitOffsetPageRequest(int limit, long offset, Sort sort) {
        this(limit, offset, sort, false);
    }

    /**
     * When skipValidation is true, negative offsets, limits below one and limits above
     * NB_MAX_PAGE_SIZE are all accepted, and only the integer-range check on limit + offset still
     * applies.
     */
    public LimitOffsetPageRequest(int limit, long offset, Sort sort, boolean skipValidation) {
        if (!skipValidation) {
            if (offset < 0) {
                throw new IllegalArgumentException("Page offset must not be less than zero!");
            }

            if (limit < 1) {
                throw new IllegalArgumentException("Page limit must not be less than one!");
            }

            if (limit > PaginationConstants.NB_MAX_PAGE_SIZE) {
                throw new IllegalArgumentException("Page limit must be less than " + PaginationConstants.NB_MAX_PAGE_SIZE);
            }
        }

        //Addition below is converted using addExact() to throw exception on overflow.
        try {
            // Math.addExact sums int and long as longs, so limit + offset above Integer.MAX_VALUE
            // is rejected here; for example limit 10 and offset 2147483640 gives 2147483650 and
            // throws. This check runs even when skipValidation is true.
            if (Math.addExact(limit, offset) > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Offset value out of integer range");
            }
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException("Offset value out of long range", e);
        }

        this.limit = limit;
        this.offset = offset;
        // A null sort is stored as Sort.unsorted(), so getSort() never returns null for an
        // instance built through this constructor.
        this.sort = sort == null ? Sort.unsorted() : sort;
    }

    /**
     * Creates a new unsorted {@link LimitOffsetPageRequest}.
     *
     * @param limit
     * @param offset
     */
    public LimitOffsetPageRequest(int limit, long offset) {

        this(limit, offset, Sort.unsorted());
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.data.domain.Pageable#getPageNumber()
     */
    @Override
    public int getPageNumber() {
        // Offsets are bounded by the constructor check, so the quotient normally fits in an int;
        // the clamp keeps the cast from wrapping. For example offset 25 and limit 10 gives page 2.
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
     * @see org.springframework.data.domain.Pageable#getSort()
     */
    @Override
    @NonNull
    public Sort getSort() {

        return sort;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    /**
    * @return the sortByFields
    */
    @Deprecated
    public String getSortByFields() {
        return sortByFields;
    }

    /**
     * @param sortByFields the sortByFields to set
     */
    @Deprecated
    public void setSortByFields(String sortByFields) {
        this.sortByFields = sortByFields;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.data.domain.Pageable#next()
     */
    @Override
    @NonNull
    public Pageable next() {
        // Validation is skipped so that stepping forward from a full-size page is never rejected,
        // but the range check can still throw once limit + offset passes Integer.MAX_VALUE.
        return new LimitOffsetPageRequest(getPageSize(), getPageSize() + getOffset(), getSort(), true);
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
        // The previous offset is clamped at zero, so offset 5 with limit 10 steps back to 0 rather
        // than -5.
        prev = prev < 0 ? 0 : prev;
        // Page 0 covers every offset below limit, so an offset such as 5 with limit 10 returns
        // this request instead of moving to offset 0.
        return getPageNumber() == 0 ? this : new LimitOffsetPageRequest(getPageSize(), prev, getSort(), true);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.data.domain.Pageable#first()
     */
    @Override
    @NonNull
    public Pageable first() {

        return new LimitOffsetPageRequest(getPageSize(), 0, getSort(), true);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.data.domain.Pageable#hasPrevious()
     */
    @Override
    public boolean hasPrevious() {

        // This is true only when a full page fits before the current offset; offset 5 with limit
        // 10 gives false even though previousOrFirst would still return this.
        return getOffset() - getPageSize() >= 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.data.domain.Pageable#withPage(int)
     */
    public Pageable withPage(int pageNumber) {

        // The product is taken in long so that a large pageNumber does not overflow an int before
        // the range check. For example page 3 of size 20 gives offset 60.
        return new LimitOffsetPageRequest(getPageSize(), (long) getPageSize() * pageNumber, getSort(), true);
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
        // Only the low 32 bits of offset go into the hash; equal objects still hash equally.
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
        // Any LimitOffsetPageRequest subclass can compare equal here, while
        // MaxLimitOffsetPageRequest.equals requires the exact class, so equality between the two
        // types is not symmetric.
        if (obj == null || (obj instanceof LimitOffsetPageRequest == false))
            return false;
        LimitOffsetPageRequest that = (LimitOffsetPageRequest) obj;
        // totalCount and sortByFields take no part in equality or hashing.
        boolean sortEqual = this.sort == null ? that.sort == null : this.sort.equals(that.sort);

        return sortEqual && this.limit == that.limit && this.offset == that.offset;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "LimitOffsetPageRequest{" +
                "limit=" + limit +
                ", offset=" + offset +
                ", sort=" + sort +
                '}';
    }

    /**
     * Builder for {@link LimitOffsetPageRequest}
     *
     */
    public static class Builder {

        private int maxSize = PaginationConstants.NB_MAX_PAGE_SIZE;
        private int size;
        /**
         * Offset is an int here, so builder requests are limited to int offsets, while the
         * constructors accept a long.
         */
        private int offset;
        private Sort sort = Sort.unsorted();

        public Builder() {

        }

        public Builder(int maxSize) {
            this.maxSize = maxSize;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder offset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder sort(Sort sort) {
            this.sort = sort;
            return this;
        }

        public LimitOffsetPageRequest build() throws InvalidInputException {
            if (offset < 0) {
                throw new InvalidInputException(new LocalizableMessage("nbpagination.error.offset.OffsetNegative"));
            }

            if (size < 1) {
                throw new InvalidInputException(new LocalizableMessage("nbpagination.error.limit.LimitTooSmall"));
            }

            if (size > maxSize) {
                throw new InvalidInputException(new LocalizableMessage("nbpagination.error.limit.LimitTooBig",
                        new String[] { Integer.toString(maxSize) }));
            }

            // A negative sum means the int addition wrapped around, because both values are
            // already known to be non-negative at this point.
            if (size + offset < 0) {
                throw new InvalidInputException(new LocalizableMessage("nbpagination.error.offset.OffsetTooBig"));
            }

            // Passing true skips the constructor's own limit checks, so the limit set by the
            // maxSize argument wins over NB_MAX_PAGE_SIZE.
            return new LimitOffsetPageRequest(size, offset, sort, true);
        }
    }

}
