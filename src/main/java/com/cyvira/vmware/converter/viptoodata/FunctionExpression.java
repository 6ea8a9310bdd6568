package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;
import java.util.List;

import org.apache.olingo.client.api.uri.URIFilter;

/**
 * Represents a VIP function expression, i.e. name.contains('abc').
 */
class FunctionExpression implements Expression
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(FunctionExpression.class);

	private final String name;
	private final Expression arg0;
	private final Expression arg1;

	/** Constructor.
	 *
	 * @param inputName is the name of the function, i.e. contains
	 * @param inputArg0 is the first argument in the function
	 * @param inputArg1 is the second argument in the function
	 */
	FunctionExpression(final String inputName, final Expression inputArg0, final Expression inputArg1)
	{
		name = inputName;
		arg0 = inputArg0;
		arg1 = inputArg1;

		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("created function expression: " + this.toString());
		}
	}

	@Override
	public String toString()
	{
		final StringBuilder b;

		b = new StringBuilder(name);
		b.append("(");
		b.append(arg0);
		b.append(", ");
		b.append(arg1);
		b.append(")");

		return b.toString();
	}

	/** Builds an odata URI filter from this expression.
	 *
	 * @return the odata filter
	 */
	@Override
	public URIFilter buildOdataFilter()
	{
		// Convert vip function to odata
		final Function function = Function.getFunction(name);
		// Both arguments must be member or literal expressions. Otherwise buildOdataArg returns
		// null.
		final URIFilter filter = function.createFilter(arg0.buildOdataArg(), arg1.buildOdataArg());

		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("building odata filter: " + this.toString() + " -> " + filter.build());
		}

		return filter;
	}

	/** Builds a filter list from this expression.
	 *
	 * @return the filter list
	 */
	@Override
	public List<String> buildFilterList()
	{
		final List<String> filterList;

		// A function call always produces a single-entry filter list.
		filterList = Arrays.asList(this.buildOdataFilter().build());
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("building filter list: " + this.toString() + " -> " + filterList);
		}

		return filterList;
	}

}
