package com.cyvira.nbpagination.cursor;

import java.util.List;

/**
 * This class makes a desired {@link CursorPage} (but not retrieving data) given page request and db item list
 *
 */
public class CursorPageFactory<T> {

    private CursorEncoder<T> cursorEncoder;

    public CursorPageFactory(CursorEncoder<T> cursorEncoder) {
        this.cursorEncoder = cursorEncoder;
    }

    /**
     * Expects items fetched with a buffered request, so having more items than the request size
     * means more rows exist.
     */
    public CursorPage<T> getNewPage(CursorPage<?> originalPage, CursorPageRequest pageRequest, List<T> items) {
        String nextCursor = null;
        String prevCursor = null;
        boolean rangeTruncated = false;
        int inputItemSize = items.size();
        int requestSize = pageRequest.getSize();
        if (!items.isEmpty()) {

            // Truncation carries over from the original page and otherwise marks a
            // before-and-after range holding more rows than one page.
            if (originalPage.isRangeTruncated() || (pageRequest.isBeforeAndAfter() && inputItemSize > requestSize)) {
                rangeTruncated = true;
            }

            if (inputItemSize > requestSize) {
                // return only the requested number of items
                if (pageRequest.isOnlyBefore()) {
                    // A before-only request keeps the last rows, those nearest the before cursor,
                    // e.g. 30 items with size 20 keep items 10 to 29.
                    items = items.subList(inputItemSize - requestSize, inputItemSize);
                } else {
                    items = items.subList(0, requestSize);
                }
            }

            // Uses the list after trimming, so the cursors point at the first and last items
            // actually returned.
            if (pageRequest.getAfterCursor().isPresent() || originalPage.getPrevCursor().isPresent() || inputItemSize > requestSize) {
                // this is NOT the first page
                prevCursor = cursorEncoder.encode(items.get(0), pageRequest.getSort());
            }

            if (pageRequest.getBeforeCursor().isPresent() || originalPage.getNextCursor().isPresent() || inputItemSize > requestSize) {
                // this is NOT the last page
                nextCursor = cursorEncoder.encode(items.get(items.size() - 1), pageRequest.getSort());
            }

            // Runs last so it overrides the prevCursor set above when the request had no cursor.
            if (!pageRequest.getBeforeCursor().isPresent() && !pageRequest.getAfterCursor().isPresent()) {
                // no cursor was given, so there is no previous page
                prevCursor = null;
            }
        }
        return new SimpleCursorPage<T>(nextCursor, prevCursor, requestSize, items, rangeTruncated);
    }
}
