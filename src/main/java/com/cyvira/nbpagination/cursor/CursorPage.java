package com.cyvira.nbpagination.cursor;

import java.util.List;
import java.util.Optional;

/**
 * A page of items sliced from a larger list.
 * <p>
 * This interface provides:
 * 1. {@link #getPageSize() } The size of the requested page
 * 2. {@link #getItems() } The items on the page
 * 3. {@link #getNextCursor() } A cursor which points to the next items
 * 4. {@link #getPrevCursor() } A cursor which points to the previous items
 *
 * @param <T> Any object type
 *
 */
public interface CursorPage<T> {

    Optional<String> getNextCursor();

    Optional<String> getPrevCursor();

    /**
     * Optional extras; implementations without a last cursor or a total keep the empty defaults.
     */
    default Optional<String> getLastCursor() {
        return Optional.empty();
    }

    default Optional<Long> getTotal() {
        return Optional.empty();
    }

    int getPageSize();

    List<T> getItems();

    /**
     * True when a before-and-after range held more rows than the page size.
     */
    boolean isRangeTruncated();

    <R> CursorPage<R> replaceItems(List<R> items);
}
