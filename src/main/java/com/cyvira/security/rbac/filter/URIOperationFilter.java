/*
 * Pairs a URI pattern with an operation name, both held as mutable strings. The first constructor
 * accepts any values, including null. The second checks its inputs and stores the HTTP method in
 * its string form.
 */
package com.cyvira.security.rbac.filter;

import org.apache.commons.lang3.Validate;
import org.springframework.http.HttpMethod;

/**
 * Contains the filter for URI & Operation.
 *
 */
public class URIOperationFilter {
	
	private String uriFilter;
	
	private String optFilter;

	public URIOperationFilter(String uRIFilter, String optFilter) {
		this.uriFilter = uRIFilter;
		this.optFilter = optFilter;
	}

	public URIOperationFilter(String requestUri, HttpMethod optFilter) {
		// Throws before any field is set when the method is null or the URI is null, empty or
		// whitespace only.
		Validate.notNull(optFilter, "HttpMethod can not be null");
		Validate.notBlank(requestUri, "URI can not be blank.");
		this.uriFilter = requestUri;
		this.optFilter = optFilter.toString();
	}

	public String getURIFilter() {
		return uriFilter;
	}

	public void setURIFilter(String uRIFilter) {
		this.uriFilter = uRIFilter;
	}

	public String getOptFilter() {
		return optFilter;
	}

	public void setOptFilter(String optFilter) {
		this.optFilter = optFilter;
	}

	@Override
	public String toString() {
		return "URIOperationFilter [URIFilter=" + uriFilter + ", OptFilter=" + optFilter + "]";
	}
	

}
