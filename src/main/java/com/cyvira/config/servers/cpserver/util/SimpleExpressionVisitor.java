/*
 * Walks a parsed OData filter expression tree and flattens it into a list of name/value pairs,
 * dropping the operators. Members give bare property names and literals give strings. Comparisons
 * pair their two sides, and nodes whose children are both lists join those lists. So a tree of
 * and/or over comparisons returns one list holding every comparison. Unary operators stop the walk
 * with an exception.
 */
package com.cyvira.config.servers.cpserver.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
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
    public Object visitBinaryOperator(BinaryOperatorKind operator, Object left, Object right) {
        List<QueryFilterPair> queryFilterPairList = new ArrayList<>();
        LOGGER.debug("binary operator: " + left.toString() + " " + operator.toString() + " " + right.toString());
        // When both children are already lists, as with and/or over two comparisons, the lists are
        // merged left first. For example, (a eq '1') and (b eq '2') gives [(a,1),(b,2)].
        if (left instanceof List<?> && right instanceof List<?>) {
            queryFilterPairList.addAll((List<QueryFilterPair>) left);
            queryFilterPairList.addAll((List<QueryFilterPair>) right);
        } else {
            // Otherwise the left side becomes the name and the right side the value, whatever the
            // operator. So eq, ne and gt on the same operands all give the same pair.
            QueryFilterPair queryFilterPair = new QueryFilterPair(left.toString(), right.toString());
            queryFilterPairList.add(queryFilterPair);
        }
        return queryFilterPairList;
    }

    @Override
    public Object visitMethodCall(MethodKind methodCall, List<Object> parameters) throws UnsupportedODataMethodException {
        // Only two-argument method calls such as contains(name,'x') are accepted, giving a single
        // pair of first and second argument. Any other argument count throws.
        if (parameters.size() != 2) {
            throw new UnsupportedODataMethodException(methodCall);
        } else {
            LOGGER.debug("method call: " + methodCall.toString() + " " + parameters.get(0).toString() + " " + parameters.get(1).toString());
            List<Object> queryFilterPairList = new ArrayList<>();
            QueryFilterPair queryFilterPair = new QueryFilterPair(parameters.get(0).toString(), parameters.get(1).toString());
            queryFilterPairList.add(queryFilterPair);
            return queryFilterPairList;
        }
    }

    @Override
    public Object visitStringLiteral(Literal literal) throws UnsupportedEdmTypeException {
        return parseStringLiteral(literal);
    }

    @Override
    public Object visitLongLiteral(Literal literal) throws UnsupportedEdmTypeException {
        // Long literals come back as strings, so every pair value is text, whatever its literal
        // type.
        return parseLongLiteral(literal).toString();
    }

    @Override
    public Object visitMember(Member member) {
        // For a member whose string form is "[name]", the visit returns "name". This is the
        // property name that callers compare against.
        String memberString =  member.toString();
        LOGGER.debug("member: " + memberString);
        // strip the enclosing brackets from the member path
        return memberString.substring(1, memberString.length()-1);
    }

    @Override
    public Object visitUnaryOperator(UnaryOperatorKind operator, Object operand) throws UnsupportedODataOperatorException {
        // Any unary operator, such as not, aborts the whole visit, so no pairs are returned for
        // such a filter.
        throw new UnsupportedODataOperatorException(operator);
    }
}
