package com.cyvira.storage.storageunit.util;

import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.util.OdataFilterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Supports filtering by the following:
 * <ul>
 *     <li>stype</li>
 *     <li>Supported operator: <code>eq</code></li>
 * </ul>
 * Example filter in V3 format:
 * <ul>
 *     <li>filter=stype eq 'AdvancedDisk'</li>
 * </ul>
 * Example filter in V4 format:
 * <ul>
 *     <li>filter=stype eq 'AdvancedDisk'</li>
 * </ul>
 */

public class ODFilterStorageUnit extends OdataFilterUtils {
    public static final int FILTER_EMPTY     = 0;
    public static final int FILTER_STYPE     = 1;
    public static final int FILTER_ALL       = 2;
    public static final String STYPE         = "stype";
    public static final int MIN_FILTER_COUNT = 0;
    public static final int MAX_FILTER_COUNT = 1;

    static {
        filterFieldOperatorMap.put(STYPE, new ArrayList <> (Collections.singletonList("eq")));
    }

    /**
     * MAX_FILTER_COUNT is 1, so any one-entry map returns FILTER_ALL before the stype check;
     * FILTER_STYPE is never returned in this form.
     */
    public static int getListStuOperation(Map<String, String> odataFilterData) throws FilterFormatException {
        if (0 == odataFilterData.size())
            return FILTER_EMPTY;
        if (MAX_FILTER_COUNT == odataFilterData.size())
            return FILTER_ALL;

        if (odataFilterData.containsKey(STYPE)) {
            return FILTER_STYPE;
        }
        // Reached only when the map has two or more entries.
        throw new FilterFormatException("storage.error.filter.InvalidCriteria");
    }
}
