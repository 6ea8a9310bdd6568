package com.cyvira.nbpagination.cursor;

import java.util.List;

import org.springframework.data.domain.Sort;

/**
 * Cursor parser. Decodes a string cursor into a list of transformed objects.
 *
 */
public interface CursorDecoder {

    /**
     * Returns one value per sort order, in sort order; throws IllegalArgumentException on
     * malformed input.
     */
    List<Object> decode(String cursor, Sort sort);
}
