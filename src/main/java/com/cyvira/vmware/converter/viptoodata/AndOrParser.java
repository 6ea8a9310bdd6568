package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Parses "and" or "or" VIP filter text, i.e. "key1 = val1 and key2 = val2"
 * or "key1 = val1 or key2 = val2".
 */
class AndOrParser implements InfixParser
{
	private static final ILogger LOGGER = LoggerFactory.getLogger(AndOrParser.class);

	/**
	 * The value is supplied per instance, which lets AND and OR bind with different strengths.
	 */
	private final int precedence;

	/** Constructor.
	 *
	 * @param inputPrecedence gets the precedence for this parser instance (varies)
	 */
	AndOrParser(final int inputPrecedence)
	{
		precedence = inputPrecedence;
	}

	@Override
	public Expression parse(final VipFilterParser primaryParser, final Expression left,
							final Token currentToken)
	{
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("(parsing right expression of) token: " + currentToken + " , left: " + left);
		}
		// The right side is parsed at this parser's own precedence, so a following operator of
		// equal strength is not folded into the right operand. This keeps the operators left
		// associative.
		final Expression right = primaryParser.parseExpression(getPrecedence());
		// The constructor rejects a bare member or literal on either side, so an input such as "a
		// and b" throws IllegalArgumentException.
		final AndOrExpression expression = new AndOrExpression(currentToken.getTokenType(), left, right);
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("parsed expression: " + expression);
		}

		return expression;
	}

	/** Gets the precedence for this parser.
	 *
	 * @return the precedence
	 */
	@Override
	public int getPrecedence()
	{
		return precedence;
	}

}
