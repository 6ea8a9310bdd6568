package com.cyvira.accesscontrol.expression;

import com.cyvira.accesscontrol.expression.exception.ExpressionWalkException;
import com.cyvira.accesscontrolclient.dto.expression.Expression;

/**
 * The contract of an expression language engine. Evaluates an
 * {@link Expression} and returns a result which is created by recursively walking 
 * the expression tree from the bottom up. The type of result depends on the implementation.
 * For example, an expression walker which returns an approval of denial would use the
 * and, or, and not operators to converge on a final approval or denial. A Java 
 * ExpressionWalker might use and, or, and not to converge on a true or false result.
 * 
 * @param <T> the type of result created on the walk of the {@link Expression}.
 */
public interface ExpressionWalker<T> {

    /**
     * Start the expression walk that will produce a result of type T.
     * 
     * @param expressionPredicate this expression is the entry point for the type of walk
     * the ExpressionWalker implements. For example, Java expression walker would expect
     * to be passed a predicate that evaluates to a Boolean (since Java methods must
     * return Boolean values). An in-storage ExpressionWalker would expect to be passed
     * an expression that evaluates to a constant (since the expression is intended to be
     * evaluated outside the bounds of a residing object). An approval or denial expression
     * walker would expect to be passed a 'subject' expression that evaluates to a subject,
     * like "assets[0].mediaServer" which evaluates to "planets[1].server.server4.core" in
     * the expression walk context "planets[1].server.server4".
     * 
     * @return result of type T.
     * @throws ExpressionWalkException when the expression is invalid for the context.
     */
    T walk(Expression expressionPredicate) throws ExpressionWalkException;

}
