package com.cyvira.nbpagination.cursor;

import org.springframework.data.domain.Sort;

/**
 * Cursor encoder. Encodes an object into a string representation.
 *
 */
public interface CursorEncoder<T> {

    /**
     * Produces the cursor text for one item under the given sort; it must be readable by the
     * matching decoder.
     */
    String encode(T item, Sort sort);
}
