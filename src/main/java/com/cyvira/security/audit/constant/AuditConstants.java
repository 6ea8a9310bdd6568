/*
 * Holds audit constants: the audit type string, default sort field and direction, and the default
 * and maximum page sizes and offsets. It also names the query parameters used for paging, sorting
 * and filtering.
 */
package com.cyvira.security.audit.constant;

import org.springframework.data.domain.Sort;

public class AuditConstants {
	
	public static final String AUDIT_TYPE = "audit";
	public static final String EMPTY_STRING = "";
	
	// constant for default sort order
	public static final String DEFAULT_SORT_FIELD = "-auditDateTime";

	// hiding constructor
	private AuditConstants() {
	}
	
	/**
	 * Sort order
	 */
	public static final Sort.Direction ASC_SORT_ORDER = Sort.Direction.ASC;
	public static final Sort.Direction DESC_SORT_ORDER = Sort.Direction.DESC;
	/**
	 * The default is descending, an alias of DESC_SORT_ORDER.
	 */
	public static final Sort.Direction DEFAULT_SORT_ORDER = DESC_SORT_ORDER;
	
	/**
	 * Paging
	 */
	public static final Integer NB_DEFAULT_PAGE_SIZE = 10;
	/**
	 * Each string constant mirrors its Integer twin, so a change to one must be made to the other.
	 */
	public static final String NB_DEFAULT_PAGE_SIZE_STR = "10";
	/**
	 * Upper bound on the page size, ten times the default.
	 */
	public static final Integer NB_MAX_PAGE_SIZE = 100;
	public static final Integer NB_DEFAULT_PAGE_OFFSET = 0;
	public static final String NB_DEFAULT_PAGE_OFFSET_STR = "0";
	/**
	 * Bracketed query parameter names for offset and limit paging.
	 */
	public static final String PAGE_OFFSET = "page[offset]";
	public static final String PAGE_LIMIT = "page[limit]";
	
	/**
	 * Sorting, filtering and paging specific constants
	 */
	public static final String SORT = "sort";
	public static final String FILTER = "filter";
	public static final String SELF_LINK = "self";

}
