/*
 * Turns an expression tree into rule-language source text. The base walker visits operands first,
 * so each method here receives its children already rendered and wraps them in a call. Operators
 * and methods become calls on exp, attributes become typed calls on attResolver that read from
 * getAccessControlAttributes(), and literals become source literals. The text therefore compiles
 * only where those three names are in scope. For example, a STRING attribute name EQUAL "x"
 * renders as exp.eq(attResolver.asString(getAccessControlAttributes(), "name"), "x").
 */
package com.cyvira.accesscontrol.expression;

import com.cyvira.accesscontrolclient.dto.expression.AttributeExpression;
import com.cyvira.accesscontrolclient.dto.expression.BinaryOperatorExpression;
import com.cyvira.accesscontrolclient.dto.expression.BooleanLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.IntegerLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.MethodExpression;
import com.cyvira.accesscontrolclient.dto.expression.StringLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.UnaryOperatorExpression;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.stereotype.Component;

@Component
public class DrlWriterExpressionWalker extends BaseExpressionWalker<String>
{
    @Override
    protected String walkAttribute(AttributeExpression attributeExpression)
    {
        StringBuilder stringBuilder = new StringBuilder();
        // The attribute's declared type picks the resolver method, so a mismatch in the data shows
        // up as null at evaluation time rather than as an error here. Types other than these three
        // are rejected while writing.
        switch (attributeExpression.getAttributeType())
        {
            case STRING:
                stringBuilder.append("attResolver").append(".asString(getAccessControlAttributes(), ");
                break;

            case INTEGER:
                stringBuilder.append("attResolver").append(".asInteger(getAccessControlAttributes(), ");
                break;

            case BOOLEAN:
                stringBuilder.append("attResolver").append(".asBoolean(getAccessControlAttributes(), ");
                break;

            default:
                throw new UnsupportedOperationException(
                    "Unsupported ObjectAttributeDataType " + attributeExpression.getAttributeType());
        }
        // escapeJava keeps quotes and backslashes in the name from closing the string literal
        // early: a double quote in the name is written as backslash-quote.
        return stringBuilder.append("\"").append(StringEscapeUtils.escapeJava(attributeExpression.getAttributeName())).append("\")").toString();
    }

    @Override
    protected String walkBinaryOperator(BinaryOperatorExpression binaryOperatorExpression, String lhsResult, String rhsResult)
    {
        StringBuilder stringBuilder = new StringBuilder();
        // Each operator becomes a two-argument call, so grouping comes from the tree's nesting and
        // the text needs no precedence handling: (a AND b) OR c renders as exp.or(exp.and(a, b),
        // c).
        switch (binaryOperatorExpression.getBinaryOperatorType())
        {
            case AND:
                stringBuilder.append("exp").append(".and(");
                break;

            case OR:
                stringBuilder.append("exp").append(".or(");
                break;

            case EQUAL:
                stringBuilder.append("exp").append(".eq(");
                break;

            case GREATER_THAN:
                stringBuilder.append("exp").append(".gt(");
                break;

            case GREATER_THAN_OR_EQUAL:
                stringBuilder.append("exp").append(".ge(");
                break;

            case LESS_THAN:
                stringBuilder.append("exp").append(".lt(");
                break;

            case LESS_THAN_OR_EQUAL:
                stringBuilder.append("exp").append(".le(");
                break;

            case NOT_EQUAL:
                stringBuilder.append("exp").append(".ne(");
                break;

            default:
                throw new UnsupportedOperationException(
                    "Unsupported BinaryOperatorType " + binaryOperatorExpression.getBinaryOperatorType());
        }
        stringBuilder.append(lhsResult)
            .append(", ")
            .append(rhsResult).append(")");
        return stringBuilder.toString();
    }

    @Override
    protected String walkBooleanLiteral(BooleanLiteralExpression booleanLiteralExpression)
    {
        Boolean value = booleanLiteralExpression.getValue();
        // A null value is written as the null keyword, so the enclosing call still has an argument
        // in that position.
        if (value == null)
        {
            return "null";
        }
        else
        {
            return value.toString();
        }
    }

    @Override
    protected String walkIntegerLiteral(IntegerLiteralExpression integerLiteralExpression)
    {
        Integer value = integerLiteralExpression.getValue();
        // Same null handling as boolean literals; otherwise the number is written in decimal, so
        // -5 stays -5.
        if (value == null)
        {
            return "null";
        }
        else
        {
            return value.toString();
        }
    }

    @Override
    protected String walkMethod(MethodExpression methodExpression, List<String> argumentResults)
    {
        StringBuilder stringBuilder = new StringBuilder();
        switch (methodExpression.getMethodType())
        {
            case CONTAINS:
                stringBuilder.append("exp").append(".contains(");
                break;

            case STARTS_WITH:
                stringBuilder.append("exp").append(".startsWith(");
                break;

            case ENDS_WITH:
                stringBuilder.append("exp").append(".endsWith(");
                break;

            default:
                throw new UnsupportedOperationException(
                    "Unsupported MethodType " + methodExpression.getMethodType());
        }

        // Arguments are joined in walk order, which matches their order in the expression, e.g.
        // exp.startsWith(attResolver.asString(getAccessControlAttributes(), "path"), "/a").
        stringBuilder.append(argumentResults.stream().collect(Collectors.joining(", ")))
            .append(")");
        return stringBuilder.toString();
    }

    @Override
    protected String walkStringLiteral(StringLiteralExpression stringLiteralExpression)
    {
        String value = stringLiteralExpression.getValue();
        if (value == null)
        {
            return "null";
        }
        else
        {
            // Escaped and wrapped in double quotes so the value is emitted as a string literal,
            // never as code; a newline in the value becomes the two characters backslash and n.
            return "\"" + StringEscapeUtils.escapeJava(value) + "\"";
        }
    }

    @Override
    protected String walkUnaryOperator(UnaryOperatorExpression unaryOperatorExpression, String operandResult)
    {
        StringBuilder stringBuilder = new StringBuilder();
        // Only NOT is rendered, by wrapping the operand, e.g. exp.not(exp.eq(a, b)); any other
        // unary type is rejected while writing.
        switch (unaryOperatorExpression.getUnaryOperatorType())
        {
            case NOT:
                stringBuilder.append("exp")
                    .append(".not(");
                stringBuilder.append(operandResult);
                stringBuilder.append(")");
                return stringBuilder.toString();

            default:
                throw new UnsupportedOperationException("Unsupported UnaryOperatorType "
                    + unaryOperatorExpression.getUnaryOperatorType());
        }
    }
}
