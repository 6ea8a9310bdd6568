package com.cyvira.nbfilter.queryfilter;

import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.queryoption.expression.Expression;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitor;

/**
 * Wrapper around {@link Expression}.
 * <p>
 * Note that this *should* behave just like its wrapped expressions, but methods should be
 * implemented here if there is a specific need.
 * <p>
 * Restriction: use with care!
 *
 */
public class NBExpression {

    /**
     * Expression produced by the Olingo parser; visiting goes through accept below.
     */
    private Expression expression;

    public NBExpression(Expression expression) {
        this.expression = expression;
    }

    /**
     * Callers only ever see NBExpressionVisitException: its own subtypes pass through unchanged,
     * and Olingo exceptions are wrapped.
     */
    public <T> T accept(ExpressionVisitor<T> expressionVisitor) throws NBExpressionVisitException {
        try {
            return expression.accept(expressionVisitor);
        } catch (NBExpressionVisitException e) {
            // Rethrown before the wrapping catch so specific exception types and messages are
            // kept.
            throw e;
        } catch (ExpressionVisitException |
                ODataApplicationException e) {
            // Wrap all Olingo exceptions
            throw new InvalidODataFilterException(new LocalizedMessage(e.getLocalizedMessage()));
        }
    }
}
