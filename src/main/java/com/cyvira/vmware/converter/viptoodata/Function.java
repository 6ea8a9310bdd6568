package com.cyvira.vmware.converter.viptoodata;

import java.util.function.BiFunction;

import org.apache.olingo.client.api.uri.FilterArg;
import org.apache.olingo.client.api.uri.URIFilter;

/**
 * Supported functions between VIP and odata.  The original VIP syntax is converted to odata
 * as shown below.  The odata syntax uses OData V4 function calls:
 * 	VIP			-> odata V4
 * 	Contains	-> contains(name, 'abc')
 * 	EndsWith    -> endswith(name, 'abc')
 * 	StartsWith	-> startswith(name, 'abc')
 */
enum Function
{
	/**
	 * Each constant pairs the exact, case-sensitive VIP name with the odata function that builds
	 * the call with the left and right arguments in that order.
	 */
	CONTAINS("Contains", OdataUtils.ODATA_FILTER_ARG_FACTORY::contains),
	ENDS_WITH("EndsWith", OdataUtils.ODATA_FILTER_ARG_FACTORY::endswith),
	STARTS_WITH("StartsWith", OdataUtils.ODATA_FILTER_ARG_FACTORY::startswith);

	private final String vipValue;
	private final BiFunction<FilterArg, FilterArg, FilterArg> odataFunction;

	/** Constructor.
	 *
	 * @param inputVipValue the value of the VIP filter function
	 * @param inputFunction the function to implement equivalent odata filter
	 */
	Function(final String inputVipValue,
			 final BiFunction<FilterArg, FilterArg, FilterArg> inputFunction)
	{
		vipValue = inputVipValue;
		odataFunction = inputFunction;
	}

	/** Creates a URIFilter instance from the values.
	 *
	 * @param leftBinaryOperand is the left side of the binary operand
	 * @param rightBinaryOperand is the right side of the binary operand
	 * @return a URIFilter object to represent the operation, @see URIFilter
	 */
	URIFilter createFilter(final Token leftBinaryOperand, final Token rightBinaryOperand)
	{
		// Member tokens become property arguments and every other token becomes a literal.
		final FilterArg leftArg = OdataUtils.createFilterArg(leftBinaryOperand);
		final FilterArg rightArg = OdataUtils.createFilterArg(rightBinaryOperand);

		return createFilter(leftArg, rightArg);
	}

	/** Creates a URIFilter instance.
	 *
	 * @param leftArg the left side of the binary filter
	 * @param rightArg the right side of the binary filter
	 * @return the URIFilter instance
	 */
	URIFilter createFilter(final FilterArg leftArg, final FilterArg rightArg)
	{
		final FilterArg functionArg = odataFunction.apply(leftArg, rightArg);

		// The match wraps the function call so that a boolean function can serve as a complete
		// filter.
		return OdataUtils.ODATA_FILTER_FACTORY.match(functionArg);
	}

	/** Finds the function with the given VIP function name.
	 *
	 * @param function the VIP function string
	 * @return the matching function, null if not found
	 */
	static Function getFunction(final String function)
	{
		// Lookup is a linear scan with exact, case-sensitive matching; an unknown name or null
		// yields null.
		Function result = null;

		for (Function aFunction: values())
		{
			if (aFunction.vipValue.equals(function))
			{
				result = aFunction;
				break;
			}
		}

		return result;
	}

}
