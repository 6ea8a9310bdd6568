/*
 * Turns an OData-style identity filter such as id eq 'x' into a QueryFilter of name/value pairs.
 * identityOdataToQueryFilter splits the string, checks that it has exactly three parts, then
 * checks the field and operator against a caller-supplied field-to-operators map, such as the one
 * from IdentityFilterFields. Each failed check logs an error and throws
 * IdentityFilterFormatException. Quotes around the value are stripped before the pair is built.
 */
package com.cyvira.rbac.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.queryfilter.QueryFilter;
import com.cyvira.queryfilter.QueryFilterPair;
import com.cyvira.rbac.security.exception.IdentityFilterFormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class IdentityOdataFilterUtils {
	private static final ILogger LOGGER = LoggerFactory.getLogger(IdentityOdataFilterUtils.class);
	
	public QueryFilter identityOdataToQueryFilter(String identityOdata, Map<String, List<String>> filterFieldOperatorMap) throws IdentityFilterFormatException {
		// The limit of 3 keeps spaces inside the value: id eq 'my host' gives id, eq and 'my
		// host'; a string with fewer than two spaces gives fewer parts and is rejected next.
		String[] identityOdataElements = identityOdata.split(" ", 3);
		validateIdentityOdataQueryParam(identityOdataElements);

		List<QueryFilterPair> filterPairList = new ArrayList<QueryFilterPair>(); 
		// The array always has three elements here, so with a step of 4 the body runs once and
		// yields a single pair.
		for (int i = 0; i < identityOdataElements.length; i = i + 4) {
			String name = identityOdataElements[i];
			String comparisonOperator = identityOdataElements[i + 1];
			String value = identityOdataElements[i + 2].trim();

			validateIdentityOdataField(name, filterFieldOperatorMap);
			// Must follow the field check, because the operator check reads the field's operator
			// list and assumes the key exists.
			validateIdentityOdataComparisonOperator(name, comparisonOperator, filterFieldOperatorMap);

			if (value.startsWith("'") && value.endsWith("'")) {
				// Removing surrounding quotes from value (Ex- 'master01' ==> master01)
				value = value.substring(1, value.length() - 1);
				// Trimmed again so spaces inside the quotes, as in ' a ', are dropped too.
				value = value.trim();
			}

			QueryFilterPair queryFilterPair = new QueryFilterPair(name, value);
			filterPairList.add(queryFilterPair);
		}

		return new QueryFilter(filterPairList);
	}
	
	protected void validateIdentityOdataQueryParam(String[] identityOdataElements)
			throws IdentityFilterFormatException {	
		if (identityOdataElements.length != 3) {
			LOGGER.error("query param is not valid");
			throw new IdentityFilterFormatException();
		}
	}
	
	protected void validateIdentityOdataField(String field, Map<String, List<String>> filterFieldOperatorMap)
			throws IdentityFilterFormatException {
		if (!filterFieldOperatorMap.containsKey(field)) {
			LOGGER.error("invalid field: " + field);
			throw new IdentityFilterFormatException();
		}
	}
	
	protected void validateIdentityOdataComparisonOperator(String field, String operator,
			Map<String, List<String>> filterFieldOperatorMap) throws IdentityFilterFormatException {
		List<String> validOperators = filterFieldOperatorMap.get(field);
		// Matching is case-sensitive, so EQ is rejected when the map only lists eq.
		if (!validOperators.contains(operator)) {
			LOGGER.error("invalid comparison operator: " + operator + " for field: " + field);
			throw new IdentityFilterFormatException();
		}
	}
}
