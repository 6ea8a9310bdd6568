/*
 * Turns a literal token into a LiteralExpression holding its VIP text, which later becomes an
 * odata literal argument; as a leaf it is rejected as an and/or operand.
 */
package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Parses VIP literals, i.e. true or "abc".
 */
class LiteralParser implements PrefixParser
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(LiteralParser.class);

	@Override
	public Expression parse(final VipFilterParser primaryParser, final Token currentToken)
	{
		final Expression expression = new LiteralExpression(currentToken.getVipValue());
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("parsing literal expression: " + expression);
		}

		return expression;
	}

}
