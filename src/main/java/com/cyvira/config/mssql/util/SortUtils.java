/*
 * Helpers for list sort parameters. One rewrites comma-separated sort keys on derived or dotted
 * fields into flat column keys. The other rejects a page request that sorts on a field outside an
 * allowed set.
 */
package com.cyvira.config.mssql.util;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.Optional;
import java.util.Set;

import org.springframework.data.domain.Sort;

public class SortUtils {
	
	/**
	 * Sorting on state becomes registration time descending, then ignoreUntil ascending. Sorting
	 * on -state reverses both.
	 */
	static final String TRANSFORMED_STATE_ASCENDING = "-registeredTimeUTC,ignoreUntil";
	static final String TRANSFORMED_STATE_DESCENDING = "registeredTimeUTC,-ignoreUntil";
	static final String TRANSFORMED_INSTANCE_GROUP_NAME_ASC = "instanceGroupName";
	static final String TRANSFORMED_INSTANCE_GROUP_NAME_DESC = "-instanceGroupName";
	
	public static String transformSortByStateAndSortByInstanceGroup(final String sort) {
    	if(sort == null || sort.isEmpty()) {
    		return sort;
    	}
    	final StringBuilder transformedSortCriteria = new StringBuilder("");
    	// Example: "state,-mssqlInstanceGroup.instanceGroupName,id" becomes
    	// "-registeredTimeUTC,ignoreUntil,-instanceGroupName,id". Keys are matched exactly, so a
    	// key with surrounding spaces is copied unchanged.
    	final String[] sortCriteriaStrings = sort.split(",");
    	for(int i=0;i < sortCriteriaStrings.length; i++) {
    		 
    		if(i != 0) {
    			transformedSortCriteria.append(',');
    		}
    		if(MssqlConstants.STATE_FIELD_NAME.equals(sortCriteriaStrings[i])) {
    			transformedSortCriteria.append(TRANSFORMED_STATE_ASCENDING);
    		}else if(("-" + MssqlConstants.STATE_FIELD_NAME).equals(sortCriteriaStrings[i])) {
    			transformedSortCriteria.append(TRANSFORMED_STATE_DESCENDING);
    		}else if(MssqlConstants.INSTANCE_GROUP_NAME_FIELD.equals(sortCriteriaStrings[i])) {
    			transformedSortCriteria.append(TRANSFORMED_INSTANCE_GROUP_NAME_ASC);
    		}else if(("-" + MssqlConstants.INSTANCE_GROUP_NAME_FIELD).equals(sortCriteriaStrings[i])) {
    			transformedSortCriteria.append(TRANSFORMED_INSTANCE_GROUP_NAME_DESC);
    		}
    		else{
    			transformedSortCriteria.append(sortCriteriaStrings[i]);
    		}
    	}
    	return transformedSortCriteria.toString();
    }
	
	public static void validateSortFields(final LimitOffsetPageRequest pageRequest,final Set<String> allowedSortFields) throws InvalidInputException {
		// Throws on the first sort property that is not in the allowed set. A request with no sort
		// orders passes.
		final Optional<Sort.Order> invalidFields = pageRequest.getSort().stream().filter(s -> !allowedSortFields.contains(s.getProperty())).findFirst();
		if(invalidFields.isPresent()) {
			throw new InvalidInputException();
		}
	}
}
