/*
 * Negates one inner expression: buildOdataFilter wraps the inner filter in the odata not function,
 * and buildFilterList renders that as a single string. isComplex keeps the interface default of
 * false, so a negated and/or group is not reported as complex.
 */
package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;
import java.util.List;

import org.apache.olingo.client.api.uri.URIFilter;

/**
 * Represents a "not" expression, i.e. "not(true)" or "not(<expression>)".
 */
class NotExpression implements Expression
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(NotExpression.class);

	private final Expression expression;

	/** Constructor.
	 *
	 * @param inputExpression the expression
	 */
	NotExpression(final Expression inputExpression)
	{
		expression = inputExpression;

		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("created not expression: " + this.toString());
		}
	}

	@Override
	public String toString()
	{
		return "not(" + expression + ")";
	}

	@Override
	public URIFilter buildOdataFilter()
	{
		final URIFilter filter;
		filter = OdataUtils.ODATA_FILTER_FACTORY.not(expression.buildOdataFilter());

		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("building odata filter: " + this.toString() + " -> " + filter.build());
		}

		return filter;
	}

	@Override
	public List<String> buildFilterList()
	{
		final List<String> filterList;

		// The negated subtree is not split up: an and/or expression yields its left entries, the
		// operator word and its right entries, but here the whole not(...) text is one entry.
		filterList = Arrays.asList(this.buildOdataFilter().build());
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("building filter list: " + this.toString() + " -> " + filterList);
		}

		return filterList;
	}

}
