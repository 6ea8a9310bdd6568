/*
 * Infix parser for comparison keywords. After the left operand is parsed, it parses the right
 * operand at its own precedence, so only operators binding tighter than it extend the right side.
 * It then wraps both sides in an OperatorExpression named by the keyword.
 */
package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

class OperatorParser implements InfixParser {

    private static final ILogger LOGGER = LoggerFactory.getLogger(OperatorParser.class);

    @Override
    public Expression parse(VipFilterParser primaryParser, Expression left, Token currentToken) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("(parsing right expression of) token: " + currentToken + " , left: " + left);
        }
        Expression right = primaryParser.parseExpression(getPrecedence());
        Expression expression = new OperatorExpression(currentToken.getVipValue(), left, right);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("parsed expression: " + expression);
        }
        return expression;
    }
}
