package com.cyvira.storage.storageserver.util;

import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.util.OdataFilterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Filter parser for storage server listings. It recognizes only stype and storagecategory, and
 * both accept only "eq".
 */
public class ODFilterStorageServer extends OdataFilterUtils
{

	//Below constants are used to indicate combinations of filters
	public static final int FILTER_EMPTY = 0;
	public static final int FILTER_STYPE = 1;
	public static final int FILTER_STORAGE_CATEGORY = 2;
	public static final int FILTER_ALL = 3;

	public static final String STYPE = "stype";
	public static final String STORAGE_CATEGORY = "storagecategory";

	public static final int MIN_FILTER_COUNT = 0;
	public static final int MAX_FILTER_COUNT = 2;

	static
	{
		// Adds to the shared static operator map inherited from OdataFilterUtils when this class
		// is initialized.
		filterFieldOperatorMap.put(STYPE, new ArrayList<String>(Collections.singletonList("eq")));
		filterFieldOperatorMap.put(STORAGE_CATEGORY, new ArrayList<String>(Collections.singletonList("eq")));
	}

	/**
	 * This function looks for available combinations of filters
	 * It can be one of FILTER_EMPTY or FILTER_STYPE or FILTER_STORAGE_CATEGORY or FILTER_ALL 
	 * @param odataFilterData
	 * @return operation
	 * @throws FilterFormatException
	 */
	public static int getStsPropertiesOperation(Map<String, String> odataFilterData)
	        throws FilterFormatException
	{

		int operation = 0;

		// A size of 2 returns FILTER_ALL with no key check. Sizes other than 0 and 2 are resolved
		// by key, with STYPE checked before STORAGE_CATEGORY, and the method throws if neither key
		// is present. A null map throws NullPointerException.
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

			if (true == odataFilterData.containsKey(STYPE))
			{
				operation = FILTER_STYPE;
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
