/*
 * Parses the operand that follows a not token and wraps it in a NotExpression.
 */
package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Parses VIP not syntax, i.e. not(field1 = "abc") or not(field1 contains "abc").
 */
class NotParser implements PrefixParser
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(NotParser.class);

	@Override
	public Expression parse(final VipFilterParser primaryParser, final Token currentToken)
	{
		LOGGER.debug("parsing expression within not expression...");
		// Asks for the operand with precedence 3, lower than the default 4 used by infix parsers
		// such as anyof and functions.
		final Expression e = primaryParser.parseExpression(3);
		final NotExpression notExpression = new NotExpression(e);
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("parsed expression: " + notExpression);
		}

		return notExpression;
	}

}
