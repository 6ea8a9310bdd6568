package com.cyvira.vmware.converter.viptoodata;

import java.util.List;

import org.apache.olingo.client.api.uri.FilterArg;
import org.apache.olingo.client.api.uri.URIFilter;

/** Expression interface.
 *
 */
interface Expression
{
	/** Builds an odata <code>URIFilter</code> for this expression.
	 *
	 * @return a filter instance
	 */
	default URIFilter buildOdataFilter()
	{
		// The default returns null. Expressions that are only operands, such as member and
		// literal, do not override it.
		return null;
	}

	/** Builds an odata <code>FilterArg</code> for this expression.
	 *
	 * @return a filter arg instance
	 */
	default FilterArg buildOdataArg()
	{
		// The default returns null. Only member and literal expressions act as operands and
		// override it.
		return null;
	}

	/** Builds a list of filters as text strings from the expression.
	 *
	 * @return the list of filters
	 */
	List<String> buildFilterList();

	/** Returns true if this expression is complex.
	 *
	 * @return true if the expression is complex, otherwise false is returned
	 */
	default boolean isComplex()
	{
		// Only AndOrExpression overrides this. Every other node counts as non-complex.
		return false;
	}

}
