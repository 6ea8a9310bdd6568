/*
 * Turns a member token into a MemberExpression, whose constructor URL-decodes and converts the VIP
 * name and throws IllegalArgumentException when no odata name exists, so parsing stops there.
 */
package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Parses VIP member syntax (prefix).
 */
class MemberParser implements PrefixParser
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(MemberParser.class);

	@Override
	public Expression parse(final VipFilterParser primaryParser, final Token currentToken)
	{
		final Expression expression = new MemberExpression(currentToken.getVipValue());
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("parsing literal expression: " + expression);
		}

		return expression;
	}

}
