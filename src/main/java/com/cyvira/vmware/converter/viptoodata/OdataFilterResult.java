package com.cyvira.vmware.converter.viptoodata;

import java.util.List;

/**
 * Encapsulates a list of odata filter results.
 */
public class OdataFilterResult
{
	/**
	 * A true value means the filter list cannot represent the expression as one flat sequence.
	 */
	private final Boolean isComplex;
	/**
	 * The caller's list is stored directly.
	 */
	private final List<String> filters;

	/** Constructor.
	 *
	 * @param inputIsComplex will be true if the filter is complex, otherwise false
	 * @param inputFilters the list of filters that represent the original vip filter
	 */
	public OdataFilterResult(final Boolean inputIsComplex, final List<String> inputFilters)
	{
		isComplex = inputIsComplex;
		filters = inputFilters;
	}

	/** Returns true if the filter is complex.
	 *
	 * @return true if the filter list is complex, otherwise false is returned
	 */
	public Boolean isComplex()
	{
		return isComplex;
	}

	/** Gets the list of filters.
	 *
	 * @return the list
	 */
	public List<String> getFilters()
	{
		return filters;
	}

}
