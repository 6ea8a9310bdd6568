/*
 * Turns a restricted OData-style filter string into a map from field name to value. The string is
 * split on single spaces into groups of four tokens: field, comparison operator, value and a
 * joining logical operator. Each field must appear in the static table and use an operator listed
 * for it, which is only "eq" for every field. Only "and" may join clauses, and any violation
 * raises FilterFormatException.
 */
package com.cyvira.licensing.capacity.util;

import com.cyvira.licensing.exception.FilterFormatException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OdataFilterUtils {
  /**
   * Keys are the accepted filter fields. Each list holds the comparison operators allowed for that
   * field.
   */
  private static Map<String, List<String>> filterFieldOperatorMap =
      new HashMap<String, List<String>>();

  static {
    filterFieldOperatorMap.put("masterServer",
        new ArrayList<String>(Collections.singletonList("eq")));
    filterFieldOperatorMap.put("startDate",
        new ArrayList<String>(Collections.singletonList("eq")));
    filterFieldOperatorMap.put("endDate", new ArrayList<String>(Collections.singletonList("eq")));
    filterFieldOperatorMap.put("interval",new ArrayList<String>(Collections.singletonList("eq")));
    filterFieldOperatorMap.put("clientName",new ArrayList<String>(Collections.singletonList("eq")));
    filterFieldOperatorMap.put("topMastersCount", new ArrayList<String>(Collections.singletonList("eq")));
    filterFieldOperatorMap.put("topPTConsumptionCount", new ArrayList<String>(Collections.singletonList("eq")));
    filterFieldOperatorMap.put("latestFlag", new ArrayList<String>(Collections.singletonList("eq")));
    filterFieldOperatorMap.put("consolidatedFlag", new ArrayList<String>(Collections.singletonList("eq")));
  }

  public static Map<String, String> odataToMap(String odata) throws FilterFormatException {

    if (odata == null) {
      return new HashMap<String, String>();
    }

    // Parentheses are removed rather than rejected, and runs of whitespace become one space, so
    // "(masterServer  eq 'm1')" parses like the plain clause. A leading space still yields an
    // empty first token, which fails field validation.
    odata = odata.replaceAll("\\(", "");
    odata = odata.replaceAll("\\)", "");
    odata = odata.replaceAll("\\s{2,}", " ");

    String[] odataElements = odata.split(" ");
    Map<String, String> filterPairMap = new HashMap<String, String>();

    // Example: "masterServer eq 'm1' and clientName eq 'c1'" splits into 8 tokens, read at i=0 and
    // i=4, giving {masterServer=m1, clientName=c1}. A clause cut short or a value containing a
    // space shifts the groups and ends in a validation error or ArrayIndexOutOfBoundsException.
    for (int i = 0; i < odataElements.length; i += 4) {
      String name = odataElements[i];
      String comparisonOperator = odataElements[i + 1];
      String value = odataElements[i + 2];

      // The field is checked first because the operator check looks up that field's list and would
      // get a null list for an unknown name.
      validateOdataField(name);
      validateOdataComparisonOperator(name, comparisonOperator);

      if (value.startsWith("'") && value.endsWith("'")) {
        value = value.substring(1, value.length() - 1);
      }

      // A repeated field overwrites the earlier value.
      filterPairMap.put(name, value);

      // The joining token is checked only when one exists, so a filter ending in a single clause
      // passes; a trailing "and" with nothing after it is also accepted.
      if (i + 4 <= odataElements.length) {
        validateOdataLogicalOperator(odataElements[i + 3]);
      }
    }

    return filterPairMap;
  }

  /**
   * Do not support grouping at the moment.
   */
  protected static void validateOdataGroupingOperator(String odata) throws FilterFormatException {
    // Returns quietly only when the string has neither an opening nor a closing parenthesis.
    if (!(odata.contains("(") || (odata.contains(")")))) {
      return;
    }

    throw new FilterFormatException("[invalid grouping operator]");
  }

  protected static void validateOdataField(String field) throws FilterFormatException {
    if (!filterFieldOperatorMap.containsKey(field)) {
      throw new FilterFormatException("[invalid field: " + field + "]");
    }
  }

  protected static void validateOdataComparisonOperator(
      String field, String operator) throws FilterFormatException {
    List<String> validOperators = filterFieldOperatorMap.get(field);

    if (!validOperators.contains(operator)) {
      throw new FilterFormatException("[invalid comparison operator: " +
          operator + " for field: " + field + "]");
    }
  }

  /**
   * Only 'and' logical operator is allowed.
   */
  protected static void validateOdataLogicalOperator(String operator) throws FilterFormatException {
    // The match is case-sensitive, so "AND" is rejected.
    if ("and".equals(operator)) {
      return;
    }

    throw new FilterFormatException("[invalid logical operator: " + operator + "]");
  }

}
