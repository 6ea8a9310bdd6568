/*
 * Builds a look-ahead page from a stream without counting it. It skips to the offset, reads one
 * more element than the page size, and uses that extra element only to set hasNext.
 */
package com.cyvira.nbpagination;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbserialize.exception.InvalidParameterException;

import java.util.ArrayList;
import java.util.Spliterator;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class PaginationStreamUtils {

    public static <T, R> LookAheadPageImpl<R> toLookAheadPage(Stream<T> stream, LimitOffsetPageRequest pageRequest, Function<T, R> mapper) throws InvalidParameterException {
        // advance stream to offset position from which we will get the page
        stream = advanceStreamToOffset(stream, pageRequest.getOffset());
        // generate page limit +1 to check for more results (hasNext)
        ArrayList<R> list = stream.limit(pageRequest.getPageSize() + 1L).map(mapper).collect(Collectors.toCollection(ArrayList::new));
        // With limit 10 and offset 20 over 35 items, 11 are read, hasNext is true and 10 are kept;
        // over 25 items, 5 are read and hasNext is false. The mapper also runs on the extra
        // element.
        boolean hasNext = false;
        // hasNext flag determination, then remove last element
        if (list.size() > pageRequest.getPageSize()) {
            hasNext = true;
            list.remove(list.size() - 1);
        }
        return new LookAheadPageImpl<>(list, pageRequest, hasNext);
    }

    public static <T> LookAheadPageImpl<T> toLookAheadPage(Stream<T> stream, LimitOffsetPageRequest pageRequest) throws InvalidParameterException {
        return toLookAheadPage(stream, pageRequest, t -> t);
    }

    private static <T> Stream<T> advanceStreamToOffset(Stream<T> stream, long offset) throws InvalidParameterException {
        // Advances stream to offset position and returns new stream
        Spliterator<T> iterator = stream.spliterator();
        // Skipping happens eagerly on the spliterator, so the returned stream starts at the offset
        // and the caller's stream is consumed.
        validateOffset(offset, iterator);
        return StreamSupport.stream(iterator,false);
    }

    private static <T> void validateOffset(long offset, Spliterator<T> iterator) throws InvalidParameterException {
        for (int i = 0; i < offset; i++) {
            if (!iterator.tryAdvance(n -> {})) {
                // The message carries how many elements were skipped before the stream ran out,
                // for example 35 for offset 40 over 35 items; offset 0 never throws.
                throw new InvalidParameterException(new LocalizableMessage("nbserialize.error.offset.OffsetTooBig", new String[]{Long.toString(i)}));
            }
        }
    }
}
