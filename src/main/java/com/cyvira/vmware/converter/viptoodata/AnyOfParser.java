/*
 * Collects the comma-separated values after an anyof token into an AnyOfExpression whose member is
 * the already-parsed left side; each comma must be followed by a literal or member, and at least
 * one value is required.
 */
package com.cyvira.vmware.converter.viptoodata;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses "anyof" filter text, i.e. <member> anyof('value1', 'value2', 'value3').
 */
public class AnyOfParser implements InfixParser
{
	@Override
	public Expression parse(final VipFilterParser primaryParser, final Expression left,
							final Token currentToken)
	{
		final List<Expression> list = new ArrayList<>();
		Token t = primaryParser.lookAhead(0);

		// Stops at end of input, where lookAhead gives null, or at the first token that is neither
		// a comma nor a value.
		while (t != null)
		{
			if (t.getTokenType() == TokenType.COMMA)
			{
				primaryParser.consume(TokenType.COMMA);

				final Token nextToken = primaryParser.lookAhead(0);
				if (nextToken == null || (nextToken.getTokenType() != TokenType.LITERAL && nextToken.getTokenType() != TokenType.MEMBER))
				{
					throw new IllegalArgumentException();
				}
			}
			else if(t.getTokenType() == TokenType.LITERAL || t.getTokenType() == TokenType.MEMBER)
			{
				final Expression listEntryExpression = primaryParser.parseExpression(getPrecedence());
				list.add(listEntryExpression);
			}
			else
			{
				break;
			}

			t = primaryParser.lookAhead(0);
		}

		if (list.isEmpty())
		{
			throw new IllegalArgumentException();
		}

		return new AnyOfExpression(left, list);
	}
}
