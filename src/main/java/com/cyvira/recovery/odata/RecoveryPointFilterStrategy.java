/*
 * Parses a flat OData filter on backupTime into a map holding startDate and endDate values. The
 * string must contain no parentheses; it is normalised to single spaces and split into tokens read
 * in groups of four: field, comparison operator, value and a joining operator that must be "and".
 * Each field and operator is checked against the static filterFieldOperatorMap, which allows
 * backupTime with le or ge. "ge" stores the value under startDate and "le" under endDate, with
 * surrounding single quotes removed.
 */
package com.cyvira.recovery.odata;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.recovery.exception.InvalidInputException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecoveryPointFilterStrategy implements IFilterStrategy {

	/**
	 * Static and shared by all instances; keys are accepted field names, values the comparison
	 * keywords each field allows.
	 */
	private static Map<String, List<String>> filterFieldOperatorMap = new HashMap<String, List<String>>();
	
	public static final String BACKUPTIME_FILTER_KEY = "backupTime";
	public static final String START_DATE_FILTER_KEY = "startDate";
	public static final String END_DATE_FILTER_KEY = "endDate";

	static {
		filterFieldOperatorMap.put(BACKUPTIME_FILTER_KEY, new ArrayList<String>(Arrays.asList(OdataOperator.LE.getValue(), OdataOperator.GE.getValue())));
	}

	@Override
	public Map<String, Object> odataToMap(String odata) throws InvalidInputException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		validateOdataGroupingOperator(odata);
		// Only backupTime is stored; other filter fields need to be added here and to filterFieldOperatorMap.
		odata = odata.replaceAll("\\s{2,}", " ").trim(); // 2 or more consecutive spaces replaced by single space
		// formatted string -> key ge 'value'
		String odataElements[] = odata.split(" ");
		// For example, "backupTime ge 'x' and backupTime le 'y'" gives seven tokens. At i=0 this
		// yields startDate=x and checks that token 3 is "and"; at i=4 it yields endDate=y; at i=8
		// the loop ends, returning {startDate=x, endDate=y}. A repeated ge overwrites the earlier
		// startDate.
		for(int i = 0; i < odataElements.length; i = i + 4) {
			// Fewer than three tokens left in a group means an incomplete clause, error 9939. For
			// example, "backupTime ge 'x' and" has four tokens, so i=4 fails here, and an empty
			// filter splits into one empty token and fails at i=0.
			if(odataElements.length <= i+2) {
				throw new InvalidInputException(9939);
			}
			String name = odataElements[i];
			String comparisonOperator = odataElements[i+1];
			String value = odataElements[i+2];
			validateOdataField(name);
			validateOdataComparisonOperator(name, comparisonOperator);
			// Remove single quote
			if (value.startsWith("'") && value.endsWith("'")) {
				// 'x' becomes x; a value quoted on one side only is kept as written.
				value = value.substring(1, value.length() - 1);
			}
			if (BACKUPTIME_FILTER_KEY.equals(name)) {
				if (OdataOperator.GE.getValue().equals(comparisonOperator)) {
					name = START_DATE_FILTER_KEY;
				} else if (OdataOperator.LE.getValue().equals(comparisonOperator)) {
					name = END_DATE_FILTER_KEY;
				}
				resultMap.put(name, value);
			}
			// The joining token is checked only when a fourth token exists, so a single clause
			// needs no "and".
			if(i + 4  <= odataElements.length) {
				validateOdataLogicalOperator(odataElements[i + 3]);				
			}
		}
		return resultMap;
	}
	
	
	protected static void validateOdataGroupingOperator(String odata) throws InvalidInputException {
		// Any opening or closing parenthesis rejects the whole filter with 9948, so grouping is
		// never parsed.
		if(!odata.contains("(") && !odata.contains(")")) {
			return;
		}
		throw new InvalidInputException(9948);
	}
	
	protected static void validateOdataField(String field) throws InvalidInputException {
		if(!filterFieldOperatorMap.containsKey(field)) {
			throw new InvalidInputException(9946, field, new LocalizableMessage(String.valueOf(9946)));
		}
	}
	
	protected static void validateOdataComparisonOperator(String field, String operator) throws InvalidInputException {
		// Relies on validateOdataField having run first; a field missing from the map would give a
		// null list here.
		List<String> validOperators = filterFieldOperatorMap.get(field);		
		if(!validOperators.contains(operator)) {
			throw new InvalidInputException(9947);
		}
	}
	
	protected static void validateOdataLogicalOperator(String operator) throws InvalidInputException {
		// Only "and" may join clauses, matched case-sensitively; "or" or any other token fails
		// with 9949 and is named in the exception.
		if(!OdataOperator.AND.getValue().equals(operator)) {
			throw new InvalidInputException(9949, operator, new LocalizableMessage(String.valueOf(9949)));
		}
	}	

}
