/*
 * Sorts an OData filter, already parsed into a field-to-value map, into one of four disk pool
 * query cases: no filter, stype only, disk media id only, or both. A static block registers "eq"
 * as the only operator for both fields in the inherited filterFieldOperatorMap.
 */
package com.cyvira.storage.diskpool.util;

import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.util.OdataFilterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class ODFilterDiskPool extends OdataFilterUtils{

    public static final int FILTER_EMPTY = 0;
    public static final int FILTER_STYPE = 1;
    public static final int FILTER_MEDIA_ID = 2;
    public static final int FILTER_ALL = 3;
    public static final String STYPE = "stype";
    public static final String MEDIA_ID = "diskmediaid";

    public static final int MIN_FILTER_COUNT = 0;
    public static final int MAX_FILTER_COUNT = 2;
    
    static
    {
        // Each field gets its own list holding one "eq", so a later change to one field's
        // operators leaves the other's unchanged.
        filterFieldOperatorMap.put(STYPE, new ArrayList<>(Collections.singletonList("eq")));
        filterFieldOperatorMap.put(MEDIA_ID, new ArrayList<>(Collections.singletonList("eq")));
    }

    /**
     * Checks map size before keys: size 0 gives FILTER_EMPTY and size 2 gives FILTER_ALL without
     * looking at keys. Any other size falls to the key checks, so {stype=x} gives FILTER_STYPE.
     */
    public static int getImportOperation(Map<String, String> odataFilterData) throws FilterFormatException {
        if (null == odataFilterData) { throw new FilterFormatException("storage.error.filter.InvalidCriteria");	}

        //No filter criteria given
        if (MIN_FILTER_COUNT == odataFilterData.size()) {
            return FILTER_EMPTY;
        }
        //Both filter criteria are present
        if (MAX_FILTER_COUNT == odataFilterData.size()) {
            return FILTER_ALL;
        }

        //Check which single filter criteria is present, stype or media_id
        if (odataFilterData.containsKey(STYPE)) {
            return FILTER_STYPE;
        } else if (odataFilterData.containsKey(MEDIA_ID)) {
            return FILTER_MEDIA_ID;
        } else {
            //As all Filter conditions are eliminated , then requested criteria is invalid
            throw new FilterFormatException("storage.error.filter.InvalidCriteria");
        }
    }
}
