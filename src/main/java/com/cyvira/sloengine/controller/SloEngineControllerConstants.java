package com.cyvira.sloengine.controller;

import org.springframework.data.domain.Sort;

/*
 * This Class defines Constants for sorting attributes of SLO and Sub to be sorted
 * and default for entries per page
 *
 * Global constants for REST APIs etc used in Controller.
 */
public class SloEngineControllerConstants {
    // The default sort field for list of slos.
    public static final String DEFAULT_SLO_SORT_FIELD = "-name";

    // The default sort field for list of subscriptions (copies).
    public static final String DEFAULT_SUBSCRIPTION_SORT_FIELD = "-selectionType";

    /**
     * Used when a sort field carries no leading sign; the default sort fields above begin with the
     * NEGATIVE prefix, which already selects descending order.
     */
    public static final Sort.Direction DEFAULT_SORT_ORDER = Sort.Direction.DESC;

    public static final Sort.Direction ASC_SORT_ORDER =  Sort.Direction.ASC;

    public static final Sort.Direction DESC_SORT_ORDER =  Sort.Direction.DESC;

    // Default number of records per page for pagination
   public static final Integer DEFAULT_PAGE_SIZE = 10;

    // Default number of records per page for pagination
    public static final String DEFAULT_PAGE_SIZE_STR = "10";

   /**
    * Paging offset starts at zero, so the first page is offset 0, not 1.
    */
   public static final String DEFAULT_PAGE_OFFSET_STR = "0";

    public static final String QUESTION = "?";

    public static final String AND = "&";

    public static final String EQUAL_TO = "=";

    /**
     * A leading minus on a sort field such as "-name" selects descending order; a leading plus
     * selects ascending.
     */
    public static final String NEGATIVE = "-";

    public static final String POSITIVE = "+";

    public static final String EMPTY_STRING = "";

    /**
     * Private constructor so this holder of constants is never instantiated.
     */
    private SloEngineControllerConstants(){
    }
}
