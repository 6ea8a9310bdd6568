/*
 * Turns an OData filter expression tree into a flat list of QueryFilterPair name/value entries.
 * Leaves become strings: a member with its first and last characters dropped, a string literal
 * through the base parser, and a long literal as its decimal text. Any binary operator other than
 * AND, and any two-argument method call, wraps the string forms of its two operands into one pair
 * without recording the operator or method kind. AND joins the lists from its two sides, so a
 * filter reduces to a list only when it is a conjunction of such comparisons. Unary operators and
 * method calls with any other number of arguments are rejected.
 */
package com.cyvira.recovery.utils;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataOperandException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedEdmTypeException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;
import com.cyvira.queryfilter.QueryFilterPair;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

public class SimpleExpressionVisitor extends BaseExpressionVisitor<Object> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(SimpleExpressionVisitor.class);

    @Override
    public Object visitBinaryOperator(BinaryOperatorKind operator, Object left, Object right)
            throws InvalidODataOperandException, UnsupportedODataOperatorException, InvalidODataFilterException {

        List<QueryFilterPair> queryFilterPairList = new ArrayList<>();
        LOGGER.debug("binary opertaor: " + left.toString() + " " + operator.toString() + " " + right.toString());

        // Both sides of AND must already be lists from lower visits; for example, `a eq 1 and b eq
        // 2` merges [(a,1)] and [(b,2)] into two pairs. A bare member or literal on either side
        // makes the filter malformed.
        if (BinaryOperatorKind.AND.equals(operator)) {
            if (left instanceof List && right instanceof List) {
                queryFilterPairList.addAll((List) left);
                queryFilterPairList.addAll((List) right);
            } else {
                throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
            }
        } else {
            // Any other operator, such as eq or gt, is kept only as left and right text; which
            // operator it was is not kept.
            QueryFilterPair queryFilterPair = new QueryFilterPair(left.toString(), right.toString());
            queryFilterPairList.add(queryFilterPair);
        }

        return queryFilterPairList;
    }

    @Override
    public Object visitMethodCall(MethodKind methodCall, List<Object> parameters) throws UnsupportedODataMethodException {

        // Only two-argument calls map onto a single name/value pair.
        if (parameters.size() != 2) {
            throw new UnsupportedODataMethodException(methodCall);
        }

        LOGGER.debug("method call: " + methodCall.toString() + " " + ((List) parameters).get(0).toString() + " " + ((List) parameters).get(1).toString());

        List<Object> queryFilterPairList = new ArrayList<>();
        QueryFilterPair queryFilterPair = new QueryFilterPair(((List) parameters).get(0).toString(), ((List) parameters).get(1).toString());
        queryFilterPairList.add(queryFilterPair);
        return queryFilterPairList;
    }

    @Override
    public Object visitStringLiteral(Literal literal) throws UnsupportedEdmTypeException {
        return parseStringLiteral(literal);
    }

    @Override
    public Object visitLongLiteral(Literal literal) throws UnsupportedEdmTypeException {
        // The parsed number is turned back into text so every operand reaching a pair is a string.
        return parseLongLiteral(literal).toString();
    }

    @Override
    public Object visitMember(Member member) {

        String memberString = member.toString();
        LOGGER.debug("member: " + memberString);

        // Remove the first and last characters
        return memberString.substring(1, memberString.length()-1);
    }

    @Override
    public Object visitUnaryOperator(UnaryOperatorKind operator, Object operand)
            throws UnsupportedODataOperatorException {

        // Every unary operator, such as not or negation, is refused.
        throw new UnsupportedODataOperatorException(operator);
    }

}
