package com.cyvira.vmware.converter.viptoodata;

import java.util.Collections;
import java.util.List;

import org.apache.olingo.client.api.uri.FilterArg;
import org.apache.olingo.client.api.uri.URIFilter;

/**
 * odata V4 "in" filter, i.e. $member in ('value1', 'value2', 'value3', '...').
 */
public class InFilter implements URIFilter
{
	private final FilterArg left;
	private final List<FilterArg> list;

	/** Constructor.
	 *
	 * @param inputLeft the "in" predicate's member
	 * @param inputList the list of values
	 */
	public InFilter(final FilterArg inputLeft, final List<FilterArg> inputList)
	{
		left = inputLeft;
		// The wrapper is read-only here but still reflects later changes made by whoever holds
		// inputList.
		list = Collections.unmodifiableList(inputList);
	}

	@Override
	public String build()
	{
		// Example: member x with literals 'a' and 'b' builds "x in ('a', 'b')". An empty list
		// would build "x in ()".
		final StringBuilder array = new StringBuilder("(");

		for (int index = 0; index < list.size(); index++)
		{
			if (index != 0)
			{
				array.append(", ");
			}

			array.append(list.get(index).build());
		}
		array.append(")");

		return left.build() + " in " + array.toString();
	}

}
