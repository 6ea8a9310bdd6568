/*
 * Builds the map of filterable identity fields to their allowed comparison operators, which
 * IdentityOdataFilterUtils checks field names and operators against.
 */
package com.cyvira.rbac.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentityFilterFields {
	public static Map<String, List<String>> getIdentityListFilterFields (){
		// for Multiple values for same parameter
		Map<String, List<String>> filterFieldOperatorMap = new HashMap<String, List<String>>();
		// supported parameters
		filterFieldOperatorMap.put("id", new ArrayList<String>(Collections.singletonList("eq")));
		return filterFieldOperatorMap;
	}

}
