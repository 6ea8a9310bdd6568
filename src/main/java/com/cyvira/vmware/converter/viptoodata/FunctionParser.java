/*
 * Builds a FunctionExpression for an infix function token, such as name contains "abc", using the
 * parsed left side as the first argument and the operand that follows as the second.
 */
package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Parses VIP function text, i.e. contains.
 */
class FunctionParser implements InfixParser
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(FunctionParser.class);

	@Override
	public Expression parse(final VipFilterParser primaryParser, final Expression left,
							final Token currentToken)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("(parsing right expression of) token: " + currentToken + " , left: " + left);
		}

		final Expression right = primaryParser.parseExpression(getPrecedence());
		// The token's VIP text becomes the function name, which Function.getFunction later matches
		// exactly, e.g. "Contains".
		final Expression expression = new FunctionExpression(currentToken.getVipValue(), left, right);
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("parsed expression: " + expression);
		}

		return expression;
	}

}
