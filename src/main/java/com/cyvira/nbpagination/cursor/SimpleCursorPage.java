/*
 * Holds one page of cursor results: optional next and prev cursors, the requested page size, the
 * items and a flag for a truncated between-range. Cursors are stored as nullable strings and
 * exposed as Optionals. There are no setters, so a page changes only through replaceItems, which
 * builds a new page.
 */
package com.cyvira.nbpagination.cursor;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class SimpleCursorPage<T> implements CursorPage<T> {
    private String nextCursor;
    private String prevCursor;
    private int pageSize;
    private List<T> items;
    private boolean rangeTruncated;

    /**
     * An empty page with no cursors; rangeTruncated is false through the four-argument
     * constructor.
     */
    public SimpleCursorPage(int pageSize) {
        this(null, null, pageSize, Collections.emptyList());
    }

    public SimpleCursorPage(String nextCursor, String prevCursor, int pageSize, List<T> items) {
        this.nextCursor = nextCursor;
        this.prevCursor = prevCursor;
        // This is the requested page size, not the item count, which can be smaller on the last
        // page.
        this.pageSize = pageSize;
        // The list is kept as passed, not copied.
        this.items = items;
        this.rangeTruncated = false;
    }

    public SimpleCursorPage(String nextCursor, String prevCursor, int pageSize, List<T> items, boolean rangeTruncated) {
        this.nextCursor = nextCursor;
        this.prevCursor = prevCursor;
        this.pageSize = pageSize;
        this.items = items;
        this.rangeTruncated = rangeTruncated;
    }

    /**
     * Copies the cursors, size and flag from sourcePage and pairs them with new items;
     * replaceItems uses this constructor.
     */
    public SimpleCursorPage(CursorPage<?> sourcePage, List<T> items) {
        this.nextCursor = sourcePage.getNextCursor().orElse(null);
        this.prevCursor = sourcePage.getPrevCursor().orElse(null);
        this.pageSize = sourcePage.getPageSize();
        this.items = items;
        this.rangeTruncated = sourcePage.isRangeTruncated();
    }

    @Override
    public Optional<String> getNextCursor() {
        return Optional.ofNullable(nextCursor);
    }

    @Override
    public Optional<String> getPrevCursor() {
        return Optional.ofNullable(prevCursor);
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public boolean isRangeTruncated() {
        return rangeTruncated;
    }

    @Override
    public <R> CursorPage<R> replaceItems(List<R> newItems) {
        // The sizes must match so the cursors still mark the same boundaries. Mapping 10 entities
        // to 10 DTOs is allowed, but passing 9 items for a 10-item page throws.
        if (newItems.size() != items.size())
            throw new IllegalArgumentException("newItems and items differ in size");
        return new SimpleCursorPage<>(this, newItems);
    }
}
