package com.cyvira.queryfilter;

public class QueryFilterConverter {

	// Returns the value of the last pair in the filter, or null if there are none.
	public String convertToKeyValue(QueryFilter queryFilterList) {
		// Only the last pair's value survives; names are ignored, and an empty list yields null.
		String identityValue = null;
		for (QueryFilterPair queryFilterPair : queryFilterList.getQueryFilterNameValueList()) {
			identityValue = queryFilterPair.getQueryFilterValue();
		}
		return identityValue;
	}
}
