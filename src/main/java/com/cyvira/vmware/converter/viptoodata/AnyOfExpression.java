package com.cyvira.vmware.converter.viptoodata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.olingo.client.api.uri.FilterArg;
import org.apache.olingo.client.api.uri.URIFilter;

/**
 * Any of expression, i.e. <member> anyof("value1", "value2", "value3", "..."), converted to
 * odata: <member> in ('value1', 'value2', 'value3', '...').
 */
public class AnyOfExpression implements Expression
{
	private final Expression member;
	private final List<Expression> list;

	/** Constructor.
	 *
	 * @param inputMember the predicate's member
	 * @param inputList the list of values
	 */
	public AnyOfExpression(final Expression inputMember, final List<Expression> inputList)
	{
		member = inputMember;
		list = inputList;
	}

	@Override
	public URIFilter buildOdataFilter()
	{
		// Each entry must be a member or literal; other expressions return null from the default
		// buildOdataArg.
		final List<FilterArg> argList = new ArrayList<>(list.size());
		for (Expression e: list)
		{
			argList.add(e.buildOdataArg());
		}

		return new InFilter(member.buildOdataArg(), argList);
	}

	@Override
	public List<String> buildFilterList()
	{
		// The whole in-list becomes one string entry, so an anyof is never split across the filter
		// list.
		return Arrays.asList(this.buildOdataFilter().build());
	}


}
