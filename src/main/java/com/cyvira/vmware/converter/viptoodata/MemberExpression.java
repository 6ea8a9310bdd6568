package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.vmware.converter.VipVMwareAsset;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import org.apache.olingo.client.api.uri.FilterArg;

/**
 * Represents a member expression, i.e. first_name.
 */
class MemberExpression implements Expression
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(MemberExpression.class);

	private final String name;

	/** Constructor.  An invalid argument is thrown if the VIP name can't be converted to
	 * an odata name.
	 *
	 * <code>VipVMwareAsset.convertToOdataName(String name)</code>
	 *
	 * @param inputName is the member name
	 */
	MemberExpression(final String inputName)
	{
		// the member name may be URL encoded, try decoding it
		final String decodedName = getDecodedName(inputName);

		/*
		Bracketed member names such as [EFS] are quoted as '[EFS]'.
		 */

		final Optional<String> odataName;
		// A name enclosed in brackets skips the conversion lookup and is quoted as written, e.g.
		// [EFS] becomes '[EFS]'.
		if (decodedName.startsWith("[") && decodedName.endsWith("]"))
		{
		    odataName = Optional.of("'" + decodedName + "'");
		}
		else
		{
            // The lookup uses the raw name, not the decoded one.
            odataName = VipVMwareAsset.convertToOdataName(inputName);
        }

		// A name with no odata equivalent stops the parse with IllegalArgumentException.
		if (odataName.isPresent())
		{
			name = odataName.get();
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("created member expression: " + inputName + " -> "+ this.toString());
			}
		}
		else
		{
			LOGGER.error("can't covert VIP member '" + inputName + "' to odata.");
			throw new IllegalArgumentException();
		}
	}

	/** Gets the decoded member name.
	 *
	 * @param inputName the member name
	 * @return the decoded name if successfully decoded, otherwise the original member name
	 */
	private String getDecodedName(final String inputName)
	{
		String decodedName = inputName;

		try
		{
			// URLDecoder also turns '+' into a space. A malformed '%' sequence throws
			// IllegalArgumentException, which is not caught here.
			decodedName = URLDecoder.decode(inputName, StandardCharsets.UTF_8.name());
		}
		catch (UnsupportedEncodingException e)
		{
			LOGGER.debug(e, e);
		}

		return decodedName;
	}

	@Override
	public String toString()
	{
		return name;
	}

	/** Builds an odata filter argument.
	 *
	 * @return the odata filter argument
	 */
	@Override
	public FilterArg buildOdataArg()
	{
		final FilterArg filterArg;

		// The converted name is used as the property, so the odata name, not the VIP name, appears
		// in the filter.
		filterArg = OdataUtils.ODATA_FILTER_ARG_FACTORY.property(name);
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("building odata filter arg: " + filterArg);
		}

		return filterArg;
	}

	/** Throws UnsupportedOperationException - a filter list can't be created from a single
	 * member expression.
	 *
	 * @return n/a
	 * @exception UnsupportedOperationException this method isn't implemented
	 */
	@Override
	public List<String> buildFilterList()
	{
		// A member is only ever an operand of an enclosing expression, never a filter by itself.
		throw new UnsupportedOperationException();
	}

}
