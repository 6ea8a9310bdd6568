/*
 * Turns a flat filter string of space-separated "name operator value" triples, joined by a logical
 * word, into a map from field name to value. odataToMap tokenizes the string and checks each
 * triple against the static filterFieldOperatorMap, so that map must be filled before parsing.
 * Each rejection raises a FilterFormatException carrying a message key, and the field, operator
 * and joiner checks add code 9401 and the offending tokens as parameters.
 */
package com.cyvira.storage.util;

import com.cyvira.storage.exception.FilterFormatException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OdataFilterUtils {

    /**
     * Static and mutable, so it is shared across all instances and threads; keys are the allowed
     * fields and values their allowed comparison operators. It starts empty, so every field fails
     * validation until it is set.
     */
    public static Map<String, List<String>> filterFieldOperatorMap = new HashMap<>();

    /**
     * @return the filterFieldOperatorMap
     */
    public static Map<String, List<String>> getFilterFieldOperatorMap() {
        return filterFieldOperatorMap;
    }

    /**
     * @param filterFieldOperatorMap the filterFieldOperatorMap to set
     */
    public static void setFilterFieldOperatorMap(Map<String, List<String>> filterFieldOperatorMap) {
        OdataFilterUtils.filterFieldOperatorMap = filterFieldOperatorMap;
    }

    /**
     * Worked trace: "name eq 'd1' and type eq 'x'" splits into 7 tokens. At i=0 it takes
     * name/eq/'d1', stores d1 and checks "and" because 4<=7; at i=4 it stores x and stops because
     * 8>7. A repeated field name keeps its last value, and a null filter gives an empty map.
     */
    public Map<String, String> odataToMap(String odata) throws FilterFormatException {
        if (odata == null) {
            return new HashMap<String, String>();
        }
        // Parentheses are deleted rather than honored, so grouping never changes the result.
        odata = odata.replaceAll("\\(", ""); // remove grouping operator
        odata = odata.replaceAll("\\)", ""); // remove grouping operator
        odata = odata.replaceAll("\\s{2,}", " ");// remove continuous empty space
        String[] odataElements = odata.split(" ");
        Map<String, String> filterPairMap = new HashMap<>();
        for (int i = 0; i < odataElements.length; i = i + 4) {
            String name = "";
            String comparisonOperator = "";
            String value = "";
            // A trailing triple that lacks its operator or value, such as "name eq", indexes past
            // the end, and the exception is reported as InvalidCriteria.
            try {
                name = odataElements[i];
                comparisonOperator = odataElements[i+1];
                value = odataElements[i+2];
            } catch (Exception e) {
                throw new FilterFormatException("storage.error.filter.InvalidCriteria");
            }
            validateOdataField(name);
            validateOdataComparisonOperator(name, comparisonOperator);
            if (value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            filterPairMap.put(name, value);
            if ((i + 4) <= odataElements.length) {
                validateOdataLogicalOperator(odataElements[i+3]);
            }
        }
        return filterPairMap;
    }

    /**
     * Rejects any parenthesis outright, unlike odataToMap, which strips them; odata must be
     * non-null.
     */
    public static void validateOdataGroupingOperator(String odata) throws FilterFormatException {
        if (odata.contains("(") || odata.contains(")")) {
            throw new FilterFormatException("storage.error.filter.InvalidGroupingOperator");
        }
    }

    public static void validateOdataField(String field) throws FilterFormatException {
        if (!filterFieldOperatorMap.containsKey(field)) {
            List<String> params = new ArrayList<>();
            params.add(field);
            throw new FilterFormatException(9401,"storage.error.filter.InvalidField", params);
        }
    }

    /**
     * Expects field to have passed validateOdataField first; for an unknown field, get returns
     * null and contains throws NullPointerException.
     */
    public static void validateOdataComparisonOperator(String field, String operator) throws FilterFormatException {

        List<String> validOperators = filterFieldOperatorMap.get(field);
        if (!validOperators.contains(operator)) {
            List<String> params = new ArrayList<>();
            params.add(operator);
            params.add(field);
            throw new FilterFormatException(9401,"storage.error.filter.InvalidComparisonOperator", params);
        }
    }

    public static void validateOdataLogicalOperator(String operator) throws FilterFormatException {
        // Only lower-case "and" passes; "or" and "AND" are rejected.
        if (!"and".equals(operator)) {
            List<String> params = new ArrayList<>();
            params.add(operator);
            throw new FilterFormatException(9401,"storage.error.filter.InvalidLogicalOperator", params);
        }
    }
}
