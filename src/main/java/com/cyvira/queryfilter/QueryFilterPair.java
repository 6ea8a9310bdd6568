/*
 * One filter entry pairing a name with a value string, both set only by the constructor and read
 * through getters; neither is checked for null.
 */
package com.cyvira.queryfilter;

public class QueryFilterPair {
	private String queryFilterName;
	private String queryFilterValue;
	
	public QueryFilterPair(String queryFilterName, String queryFilterValue) {
		this.queryFilterName = queryFilterName;
		this.queryFilterValue = queryFilterValue;
	}
	
	public String getQueryFilterName() {
		return queryFilterName;
	}

	public String getQueryFilterValue() {
		return queryFilterValue;
	}
}
