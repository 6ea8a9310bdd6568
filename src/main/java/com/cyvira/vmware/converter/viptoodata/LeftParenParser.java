/*
 * Parses a whole parenthesized subexpression and returns it unwrapped, so parentheses only group
 * and add no node of their own.
 */
package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Prefix parser for left paren, consumes the right paren from the tokens.
 */
class LeftParenParser implements PrefixParser
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(LeftParenParser.class);

	@Override
	public Expression parse(final VipFilterParser primaryParser, final Token currentToken)
	{
		LOGGER.debug("parsing left paren");

		final Expression e = primaryParser.parseExpression();
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("parsed expression in parens: " + e);
		}
		// Removes the closing paren so the caller continues after the group.
		primaryParser.consume(TokenType.RIGHT_PAREN);

		return e;
	}

}
