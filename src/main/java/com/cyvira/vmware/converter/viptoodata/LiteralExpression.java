package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import org.apache.olingo.client.api.uri.FilterArg;

/**
 * Represents a literal value expression, i.e. true.
 */
class LiteralExpression implements Expression
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(LiteralExpression.class);

	private final String value;

	/** Constructor.
	 *
	 * @param inputValue is the literal's value
	 */
	LiteralExpression(final String inputValue)
	{
		value = inputValue;

		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("created literal expression: " + this.toString());
		}
	}

	@Override
	public String toString()
	{
		// Quotes are added only for logging; the odata argument uses the raw value.
		return "\"" + value + "\"";
	}

	/** Builds an odata filter argument.
	 *
	 * @return the odata filter argument
	 */
	@Override
	public FilterArg buildOdataArg()
	{
		final FilterArg filterArg;

		filterArg = OdataUtils.ODATA_FILTER_ARG_FACTORY.literal(value);
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("building odata filter arg: " + filterArg);
		}

		return filterArg;

	}

	/** Throws UnsupportedOperationException - a filter list can't be created from a single
	 * literal expression.
	 *
	 * @return n/a
	 * @exception UnsupportedOperationException this method isn't implemented
	 */
	@Override
	public List<String> buildFilterList()
	{
		// A literal is only ever an operand of an enclosing expression, never a filter by itself.
		throw new UnsupportedOperationException();
	}

}
