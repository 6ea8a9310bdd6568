/*
 * Holds an ordered list of name-value filter pairs, set once through a private setter, so the list
 * reference never changes after construction; the no-argument and single-pair constructors use an
 * immutable empty or one-element list.
 */
package com.cyvira.queryfilter;

import java.util.Collections;
import java.util.List;

public class QueryFilter {
	
	private List<QueryFilterPair> queryFilterNameValueList;
	
	public QueryFilter() {
		setQueryFilterNameValueList(Collections.emptyList());
	}
	
	public QueryFilter(QueryFilterPair queryFilterPair) {
		setQueryFilterNameValueList(Collections.singletonList(queryFilterPair));
	}
	
	/**
	 * The caller's list is stored as given, not copied, so the getter returns that same list
	 * object.
	 */
	public QueryFilter(List<QueryFilterPair> queryFilterNameValueList) {
		setQueryFilterNameValueList(queryFilterNameValueList);
	}

	public List<QueryFilterPair> getQueryFilterNameValueList() {
		return queryFilterNameValueList;
	}
	
	private void setQueryFilterNameValueList(List<QueryFilterPair> queryFilterNameValueList) {
		this.queryFilterNameValueList = queryFilterNameValueList;
	}
}
