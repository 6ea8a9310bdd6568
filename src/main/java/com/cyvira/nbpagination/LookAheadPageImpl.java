package com.cyvira.nbpagination;

import java.util.List;

import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

/**
 * A {@code Page} implementation that allows looking ahead for a next Page record rather than obtaining the
 * total result count (which can be costly in certain database scenarios).
 *
 **/
public class LookAheadPageImpl<T> extends PageImpl<T> {

    private boolean hasNext;

    public LookAheadPageImpl(List<T> content, Pageable pageable, boolean hasNext) {
        // The total is reported as offset + size, plus one when more rows exist, so PageImpl's
        // page arithmetic sees one element past this page and reports a next page without a real
        // count. For example offset 20, 10 rows and hasNext gives 31.
        super(content, pageable, pageable.getOffset() + (long) content.size() + (hasNext ? 1 : 0));
        this.hasNext = hasNext;
    }

    public boolean getHasNext(){
        return hasNext;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        LookAheadPageImpl<?> that = (LookAheadPageImpl<?>) o;

        return hasNext == that.hasNext;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (hasNext ? 1 : 0);
        return result;
    }
}
