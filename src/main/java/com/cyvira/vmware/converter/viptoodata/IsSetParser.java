/*
 * Wraps the already-parsed left side in an IsSetExpression and consumes nothing after the postfix
 * token.
 */
package com.cyvira.vmware.converter.viptoodata;

/**
 * Parses VIP isSet syntax (postfix).
 */
class IsSetParser implements InfixParser
{
	@Override
	public Expression parse(final VipFilterParser primaryParser, final Expression left,
							final Token currentToken)
	{
		return new IsSetExpression(left);
	}

}
