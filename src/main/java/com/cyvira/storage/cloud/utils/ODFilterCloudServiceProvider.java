/*
 * Turns a parsed OData filter for the cloud service provider listing into a numeric mode. When the
 * class loads, it registers the "eq" operator for its two filter fields in the operator map it
 * inherits from OdataFilterUtils. getProviderOperation then maps the parsed field-to-value map to
 * one of four mode codes, which callers can branch on.
 */
package com.cyvira.storage.cloud.utils;

import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.util.OdataFilterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.springframework.context.MessageSource;

/**
 * Utility for creating and filtering filter  for the listCloudServiceProvider API
 * Supported operators:
 * providerid - "eq"
 * apitype - "eq"
 * Supported filter fields: providerid, apitype (either one or both)
 */
public class ODFilterCloudServiceProvider extends OdataFilterUtils {
    /**
     * The mode codes are chosen so that FILTER_ALL (3) equals FILTER_PROVIDER_ID (1) plus
     * FILTER_API_TYPE (2).
     */
    public static final int FILTER_EMPTY = 0;
    public static final int FILTER_PROVIDER_ID = 1;
    public static final int FILTER_API_TYPE  = 2;
    public static final int FILTER_ALL  = 3;


    public static final String PROVIDER_ID = "providerid";
    public static final String API_TYPE = "apitype";
    public static final int MIN_FILTER_COUNT = 0;
    public static final int MAX_FILTER_COUNT = 2;

    static {
        // Each field gets its own mutable list holding only "eq", so later additions to one
        // field's operators do not touch the other field's list.
        filterFieldOperatorMap.put(PROVIDER_ID, new ArrayList<>(Collections.singletonList("eq")));
        filterFieldOperatorMap.put(API_TYPE, new ArrayList<>(Collections.singletonList("eq")));
    }

    /**
     * @return operation how many filters passed in, OR providerid/apitype.
     */
    public static int getProviderOperation(Map<String, String> odataFilterData, MessageSource messageSource)
            throws FilterFormatException {
        // Only the map's size and keys are checked here. An empty map gives 0, and any map with
        // exactly two entries gives FILTER_ALL without its keys being checked. Otherwise a
        // "providerid" key takes precedence over "apitype". For example, {apitype=x} gives 2,
        // while a three-entry map that contains providerid gives 1.
        if (odataFilterData.size() == ODFilterCloudServiceProvider.FILTER_EMPTY) {
            return ODFilterCloudServiceProvider.FILTER_EMPTY;
        } else if (odataFilterData.size() == ODFilterCloudServiceProvider.MAX_FILTER_COUNT) {
            return ODFilterCloudServiceProvider.FILTER_ALL;
        } else if (odataFilterData.containsKey(ODFilterCloudServiceProvider.PROVIDER_ID)) {
            return ODFilterCloudServiceProvider.FILTER_PROVIDER_ID;
        } else if (odataFilterData.containsKey(ODFilterCloudServiceProvider.API_TYPE)) {
            return ODFilterCloudServiceProvider.FILTER_API_TYPE;
        } else {
            // A single entry under any other key ends in a FilterFormatException carrying a
            // message key, not a resolved message text.
            throw new FilterFormatException("storage.error.filter.InvalidCriteria");
        }
    }
}
