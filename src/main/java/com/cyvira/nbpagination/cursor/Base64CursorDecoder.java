/*
 * Turns a cursor string back into the sort key values it was built from, one value per sort order,
 * each typed by the property's declared class. The cursor is split on the encoder's separator, and
 * each segment is paired by position with an order of the Sort, so the cursor only decodes against
 * a Sort with the same orders used to encode it. An unknown property, an unsupported type, a bad
 * number or bad Base64 each surfaces as IllegalArgumentException.
 */
package com.cyvira.nbpagination.cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.data.domain.Sort;

/**
 * Cursor parser. Decodes a string cursor into a list of objects.
 *
 */

public class Base64CursorDecoder implements CursorDecoder {

    /**
     * Supplies the declared class of each sortable property; segments carry no type tag, so
     * decoding depends on this lookup.
     */
    private CursorableType<?> cursorableType;

    public Base64CursorDecoder(CursorableType<?> cursorableType) {
        this.cursorableType = cursorableType;
    }

    @Override
    public List<Object> decode(String cursor, Sort sort) {
        List<Object> result = new ArrayList<>();
        Iterator<Sort.Order> sortIterator = sort.iterator();
        // The -1 limit keeps trailing empty segments, so a cursor such as "a:" counts as two
        // segments and is checked against two orders instead of one segment being dropped
        // silently.
        Iterator<String> cursorIterator = Arrays.stream(cursor.split(Base64CursorEncoder.SEPARATOR, -1)).iterator();
        while (sortIterator.hasNext() && cursorIterator.hasNext()) {
            result.add(decodeProperty(cursorIterator.next(), sortIterator.next().getProperty()));
        }
        // Leftovers on either side mean the segment count differs from the order count; for
        // example, two segments against three orders fail here.
        if (sortIterator.hasNext() || cursorIterator.hasNext()) {
            throw new IllegalArgumentException("Cursor and sort length mismatch");
        }
        return result;
    }

    private Object decodeProperty(String encoded, String property) {
            // The property is resolved before the null marker is checked, so even a "!" segment
            // fails for a property the type does not know.
            Class<?> type = cursorableType.getType(property);
            if (type == null) {
                throw new IllegalArgumentException(property + " is not sortable");
            }
            // "!" cannot come out of Base64 or number formatting, so it marks a null value without
            // ambiguity.
            if (encoded.equals(Base64CursorEncoder.NULL)) {
                return null;
            } else if (type.equals(String.class)) {
                return decodeString(encoded);
            } else if (type.equals(Integer.class)) {
                return decodeInteger(encoded);
            } else if (type.equals(Long.class)) {
                return decodeLong(encoded);
            } else if (type.equals(Float.class)) {
                return decodeFloat(encoded);
            } else if (type.equals(Date.class)) {
                return decodeDate(encoded);
            } else if (type.isEnum()) {
                return decodeEnum(encoded, type);
            } else {
                throw new IllegalArgumentException(type + " is not supported");
        }
    }

    /**
     * NumberFormatException is rewrapped with the offending text, so callers get one exception
     * type with a readable message.
     */
    private Integer decodeInteger(String encoded) {
        try {
            return Integer.valueOf(encoded);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Could not parse " + encoded + " into Integer", e);
        }
    }

    private Long decodeLong(String encoded) {
        try {
            return Long.valueOf(encoded);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Could not parse " + encoded + " into Long", e);
        }
    }

    private Float decodeFloat(String encoded) {
        try {
            return Float.valueOf(encoded);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Could not parse " + encoded + " into Float", e);
        }
    }

    private String decodeString(String encoded) {
        try {
            return new String(Base64.getDecoder().decode(encoded), Base64CursorEncoder.CHARSET);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Could not decode " + encoded + " into a String", e);
        }
    }

    /**
     * Dates are carried as epoch milliseconds, so they go through the Long parser.
     */
    private Date decodeDate(String encoded) {
        return new Date(decodeLong(encoded));
    }

    private <T> T decodeEnum(String encoded, Class<T> type) {
        Integer ordinal = decodeInteger(encoded);
        T[] values = type.getEnumConstants();
        // Ordinals are bounds-checked; for an enum with three constants only 0, 1 and 2 decode,
        // while 3 or -1 is rejected.
        if (ordinal < 0 || ordinal >= values.length) {
            throw new IllegalArgumentException("Could not decode " + encoded + " into a " + type);
        } else {
            return values[ordinal];
        }
    }
}
