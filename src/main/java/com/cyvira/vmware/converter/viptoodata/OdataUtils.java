package com.cyvira.vmware.converter.viptoodata;

import org.apache.olingo.client.api.ODataClient;
import org.apache.olingo.client.api.uri.FilterArg;
import org.apache.olingo.client.api.uri.FilterArgFactory;
import org.apache.olingo.client.api.uri.FilterFactory;
import org.apache.olingo.client.core.ODataClientFactory;

/**
 * Utility class for handling odata filter arguments.
 */
public class OdataUtils
{
	/** The odata filter factory instance. */
	public static final FilterFactory ODATA_FILTER_FACTORY;

	/** The odata filter argument factory instance. */
	public static final FilterArgFactory ODATA_FILTER_ARG_FACTORY;

	static
	{
		// The factories are created once when the class loads and are shared by every expression.
		final ODataClient oDataClient = ODataClientFactory.getClient();
		ODATA_FILTER_FACTORY = oDataClient.getFilterFactory();
		ODATA_FILTER_ARG_FACTORY = ODATA_FILTER_FACTORY.getArgFactory();
	}

	/** Private constructor.
	 *
	 */
	private OdataUtils()
	{
	}

	/** Creates an argument from the token.  Arguments are either a member expression
	 * or literal expression.
	 *
	 * @param token is the token to convert
	 * @return the odata filter arg
	 */
	static FilterArg createFilterArg(final Token token)
	{
		final FilterArg filterArg;

		if (TokenType.MEMBER == token.getTokenType())
		{
			// Unlike MemberExpression, the raw VIP value is used here with no odata name
			// conversion.
			filterArg = ODATA_FILTER_ARG_FACTORY.property(token.getVipValue());
		}
		else
		{
			filterArg = ODATA_FILTER_ARG_FACTORY.literal(token.getVipValue());
		}

		return filterArg;
	}

}
