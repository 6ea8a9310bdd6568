package com.cyvira.assetservice.providers.rhv.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for locating quoted values in OData filter strings.
 */
public class RhvFilterTransformationUtil {

    /**
     * Finds all the single quotes in the given OData filter.
     * Doubled single quotes, which are used to escape a single quote in the filter, are ignored.
     * Example, "This is java's function" will have a value start and end quote,
     * but no internal quotes, where as "This is java''s function" will have an internal single
     * quote, which are omitted.
     *
     * @param oDataFilter OData filter query string
     *
     * @return List of all the single quotes apart from internal single quotes in the given OData filter
     */
    public static List<Integer> findAllValueStartEndQuotes(final String oDataFilter) {
        List<Integer> indexList = new ArrayList<>();
        // Collects the position of every single quote in the string, escaped ones included.
        for (Integer index = oDataFilter.indexOf("'"); index >= 0; index = oDataFilter.indexOf("'", index + 1)) {
            indexList.add(index);
        }
        // Walks backward and skips the first and last quote, which are taken as value boundaries.
        // Two adjacent quotes ending at an even position are an escaped quote and are both
        // removed. For "'a''b'" quotes at 0, 2, 3 and 5 leave 0 and 5.
        int indexQuote = indexList.size() - 2;
        while (indexQuote > 0) {
            if ((indexQuote % 2) == 0) {
                if (indexList.get(indexQuote) - indexList.get(indexQuote - 1) == 1) {
                    indexList.remove(indexQuote);
                    indexList.remove(indexQuote - 1);
                    indexQuote -= 2;
                    continue;
                }
            }
            indexQuote--;
        }
        return indexList;
    }
}
