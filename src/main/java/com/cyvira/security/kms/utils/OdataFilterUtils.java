/*
 * Parses a small OData-style filter into a map from lower-case field name to value, rejecting
 * anything outside the supported form. odataToMap strips parentheses, collapses whitespace and
 * tokenizes, then checks each field, comparison operator and joining word against the static field
 * table, and finally the kadlen range.
 */
package com.cyvira.security.kms.utils;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.FilterFormatException;
import com.cyvira.security.kms.resource.KMSConfigResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The util class to process the OData filterquery and generate appropriate key value pair.
 * Also, validates the input filter query with the supported query format and other constraints.
 * 
 */
public class OdataFilterUtils {
	/**
	 * The logger is created for KMSConfigResource, so these debug messages appear under that
	 * class's logger name.
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(KMSConfigResource.class);

	/**
	 * Allowed fields and their comparison operators, filled once in the static block; each of the
	 * four fields permits only eq.
	 */
	private static Map<String, List<String>> filterFieldOperatorMap = new HashMap<>();
	private static Integer maxKadLen = 1048576;  //  1 MB = maximum length of the kad, in bytes
	private static String kadLen = KmsConstants.KAD_LEN;
    
    static {
        filterFieldOperatorMap.put(KmsConstants.KEY_ID, new ArrayList<>(Collections.singletonList("eq")));
        filterFieldOperatorMap.put(KmsConstants.KEY_GROUP_NAME, new ArrayList<>(Collections.singletonList("eq")));
        filterFieldOperatorMap.put(KmsConstants.KAD, new ArrayList<>(Collections.singletonList("eq")));
        filterFieldOperatorMap.put(KmsConstants.KAD_LEN, new ArrayList<>(Collections.singletonList("eq")));
    }

	public static Map<String, String> odataToMap(String odata) throws FilterFormatException {
		if(odata == null) {
			// A missing filter yields an empty, mutable map rather than an error.
			return new HashMap<>();
		}
		
		LOGGER.debug("HTTP GET filter query string is : " + odata);
		
		String name;
		Map<String, String> filterPairMap;

		// Parentheses are removed everywhere, even inside quoted values, so (keyid eq 'a(b)') is
		// read as keyid eq 'ab'.
		odata = odata.replaceAll("\\(", "");
		odata = odata.replaceAll("\\)", "");
		odata = odata.replaceAll("\\s{2,}", " ");
		ArrayList<String> odataElements = tokenizeStringWithQuotes(odata);
        filterPairMap = new HashMap<>();
        int numOfElem = odataElements.size();
        // One condition has 3 tokens, two conditions joined by "and" have 7
        if (3 != numOfElem && 7 != numOfElem) {
            throw new FilterFormatException(9401,
                    new LocalizableMessage("security.error.kms.OdataFilterInvalid"));
        }
        // With 7 tokens, i=0 reads tokens 0-2 and i=4 reads tokens 4-6, leaving token 3 as the
        // joining word.
        for (int i = 0; i < numOfElem; i += 4) {
            // Only the field name is lowercased, so KeyId is accepted but EQ is rejected as an
            // operator.
            name = odataElements.get(i).toLowerCase();
            String comparisonOperator = odataElements.get(i + 1);
            String value = odataElements.get(i + 2);

            validateOdataField(name);
            validateOdataComparisonOperator(name, comparisonOperator);

            // Quotes are stripped only when present at both ends: 'k1' becomes k1, while an
            // unquoted 16 stays 16.
            if (value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }

            // A repeated field keeps the later value: keyid eq 'a' and keyid eq 'b' yields
            // keyid=b.
            filterPairMap.put(name, value);

            // The joining word is checked only when a second condition follows: 4 <= 7 holds at
            // i=0, while 8 <= 7 fails at i=4.
            if (i + 4 <= numOfElem) {
                validateOdataLogicalOperator(odataElements.get(i + 3));
            }
        }
        if(filterPairMap.containsKey(kadLen)){
        	// A non-numeric kadlen makes Integer.parseInt throw NumberFormatException rather than
        	// FilterFormatException.
        	validateKadLen(Integer.parseInt(filterPairMap.get(kadLen)));
        }
        return filterPairMap;
	}
	
	/**
	 * Quoted runs stay one token with their quotes, and other text splits on whitespace: kad eq 'a
	 * b' gives kad, eq and 'a b'.
	 */
	public static ArrayList<String> tokenizeStringWithQuotes(String odata) {
		ArrayList<String> odataElements = new ArrayList<>();
        String quotedToken;
        // Match one or more non whitespace character OR sequence of character
        // enclosed by single quotes
        String regex = "('[^']*')|(\\S+)";
        Matcher m = Pattern.compile(regex).matcher(odata);
        while (m.find()) {
            if (null != (quotedToken = m.group(1))) {
                odataElements.add(quotedToken);
            } else {
                odataElements.add(m.group(2));
            }
        }
        return odataElements;
    }

    protected static void validateOdataGroupingOperator(String odata) throws FilterFormatException {
        if (odata.contains("(") || odata.contains(")")) {
            throw new FilterFormatException("[invalid grouping operator]");
        }
    }

    protected static void validateOdataField(String field) throws FilterFormatException {
        if (!filterFieldOperatorMap.containsKey(field)) {
            throw new FilterFormatException("[invalid field: " + field + "]");
        }
    }

    protected static void validateOdataComparisonOperator(String field, String operator) throws FilterFormatException {
        // The lookup is non-null only because odataToMap validates the field first; for an unknown
        // field, contains would throw NullPointerException.
        List<String> validOperators = filterFieldOperatorMap.get(field);
        if (!validOperators.contains(operator)) {
            throw new FilterFormatException(
                    "[invalid comparison operator: " + operator + " " + "for field: " + field + "]");
        }
    }

    protected static void validateOdataLogicalOperator(String operator) throws FilterFormatException {
        if (!"and".equals(operator)) {
            throw new FilterFormatException("[invalid logical operator: " + operator + "]");
        }
    }
    
    protected static void validateKadLen(int inputKadLen) throws FilterFormatException {
    	// Accepts 1 through 1048576 (1024 x 1024) inclusive; 0, negatives and 1048577 are
    	// rejected.
    	if (inputKadLen > maxKadLen || inputKadLen <= 0) {
			throw new FilterFormatException("Kad length is out of range. The range of kadLength is 1B to 1MB.");
		}
    }

}
