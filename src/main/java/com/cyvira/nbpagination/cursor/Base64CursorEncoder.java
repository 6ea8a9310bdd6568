/*
 * Builds a cursor from one item by reading, through the type's accessors, the value of each sorted
 * property in Sort order and joining their encodings with ":". Strings are Base64-encoded, numbers
 * and dates are written as decimal text, enums as ordinals and nulls as "!", which is the form
 * Base64CursorDecoder parses back.
 */
package com.cyvira.nbpagination.cursor;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.data.domain.Sort;

/**
 * Cursor encoder. Encodes an object into a string representation.
 *
 */

public class Base64CursorEncoder<T> implements CursorEncoder<T> {

    public static final String SEPARATOR = ":";
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    public static final String NULL = "!";

    private CursorableType<T> cursorableType;

    public Base64CursorEncoder(CursorableType<T> cursorableType) {
        this.cursorableType = cursorableType;
    }

    @Override
    public String encode(T item, Sort sort) {
        return sort.stream()
                .map(v -> encodeProperty(item, v.getProperty()))
                .collect(Collectors.joining(SEPARATOR));
    }

    private String encodeProperty(T item, String property) {
        Function<T, ?> accessor = cursorableType.getAccessor(property);
        Object value = accessor.apply(item);
        if (value == null) {
            return NULL;
        } else if (value instanceof String) {
            // Base64 output never contains ":" or "!", so an encoded string cannot be confused
            // with the separator or the null marker.
            return encode((String)value);
        } else if (value instanceof Number) {
            return encode((Number)value);
        } else if (value instanceof Date) {
            return encode((Date)value);
        } else if (value instanceof Enum) {
            return encode((Enum)value);
        } else {
            throw new IllegalArgumentException(value.getClass() + " is not a supported type");
        }
    }

    private String encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(CHARSET));
    }

    private String encode(Number n) {
        return n.toString();
    }

    private String encode(Date d) {
        // getTime() returns a long, which boxes to Long and selects the Number overload, giving
        // epoch milliseconds as text.
        return encode(d.getTime());
    }

    private String encode(Enum e) {
        // The ordinal follows declaration order, so reordering enum constants changes what
        // existing cursors decode to.
        return e.ordinal() + "";
    }

}
