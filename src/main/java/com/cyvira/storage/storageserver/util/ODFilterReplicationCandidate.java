package com.cyvira.storage.storageserver.util;

import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.util.OdataFilterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Filter parser for replication candidates. It recognizes only target master server and target
 * storage category, and both accept only the "eq" operator.
 */
public class ODFilterReplicationCandidate extends OdataFilterUtils {

	//Below constants are used to indicate combinations of filters
	public static final int FILTER_EMPTY = 0;
	public static final int FILTER_TMS = 1;
	public static final int FILTER_STORAGE_CATEGORY = 2;
	public static final int FILTER_ALL = 3;

	public static final String TARGETMS = "targetmasterserver";
	public static final String STORAGE_CATEGORY = "targetstoragecategory";

	public static final int MIN_FILTER_COUNT = 0;
	public static final int MAX_FILTER_COUNT = 2;

	static {
		// filterFieldOperatorMap is a static inherited from OdataFilterUtils, so these entries go
		// into the map that every subclass shares. They are registered when this class is
		// initialized.
		filterFieldOperatorMap.put(TARGETMS, new ArrayList<>(Collections.singletonList("eq")));
		filterFieldOperatorMap.put(STORAGE_CATEGORY, new ArrayList<>(Collections.singletonList("eq")));
	}

	/**
	 * This function looks for available combinations of filters
	 * It can be one of FILTER_EMPTY or FILTER_TMS or FILTER_STORAGE_CATEGORY or FILTER_ALL 
	 * @param odataFilterData
	 * @return operation
	 * @throws FilterFormatException
	 */
	public static int getReplicationCapableSTSFilters(Map<String, String> odataFilterData)
	        throws FilterFormatException
	{

		int operation = 0;

		// The map size picks the result. Size 0 gives FILTER_EMPTY and size 2 gives FILTER_ALL
		// without checking which keys are present. Every other size is classified by key, with
		// TARGETMS checked first. A null map throws NullPointerException.
		if (0 == odataFilterData.size())
		{
			operation = FILTER_EMPTY;
		}
		else if (2 == odataFilterData.size())
		{
			operation = FILTER_ALL;
		}
		else
		{

			if (true == odataFilterData.containsKey(TARGETMS))
			{
				operation = FILTER_TMS;
			}

			else if (true == odataFilterData.containsKey(STORAGE_CATEGORY))
			{
				operation = FILTER_STORAGE_CATEGORY;
			}
			else
			{
				throw new FilterFormatException("storage.error.filter.InvalidCriteria");
			}
		}

		return operation;
	}

}
