package com.cyvira.assetservice.providers.cloud.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Small collection helpers of the cloud provider.
 */
public class FunctionUtils {

    /**
     * Only static helpers, so no instances.
     */
    private FunctionUtils() {
    }

    /**
     * Maps each element by the key the function gives; of elements with the same key the last one
     * is kept. A null collection gives an empty map.
     */
    public static <K, T> Map<K, T> toMap(Collection<T> elements, Function<? super T, K> keyFunction) {
        Map<K, T> map = new HashMap<>();
        if (elements != null) {
            for (T element : elements) {
                // A later element with an equal key replaces the earlier one; a null key is kept
                // too, since HashMap allows one.
                map.put(keyFunction.apply(element), element);
            }
        }
        return map;
    }

    /**
     * The function's value of each element, in order, in a new list the caller may change. A null
     * collection gives an empty list.
     */
    public static <T, R> List<R> collect(Collection<T> elements, Function<? super T, R> function) {
        List<R> list = new ArrayList<>();
        if (elements != null) {
            for (T element : elements) {
                // Null elements are passed to the function as well; the list keeps one entry per
                // element.
                list.add(function.apply(element));
            }
        }
        return list;
    }
}
