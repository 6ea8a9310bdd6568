/*
 * Walks a parsed OData filter tree and folds it into one flat Jackson ObjectNode of request
 * fields. Members are returned unchanged and literals become strings, so each comparison sees a
 * Member on the left and a text value on the right. Each comparison becomes a one-field node, and
 * AND merges the nodes of both sides. The calls contains(name,...) and startswith(path,...) become
 * nameContains and pathStart, and anything else throws a filter exception.
 */
package com.cyvira.catalog.images.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.common.util.DateConversion;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedEdmTypeException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;

import java.time.format.DateTimeParseException;
import java.util.List;

import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourcePrimitiveProperty;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

public class ImageContentsExpressionVisitor extends BaseExpressionVisitor<Object> {
    /**
     * Turns ISO date literals into epoch numbers for backupTime bounds.
     */
    private DateConversion dateConversion = new DateConversion();
    /**
     * Used only to create empty nodes.
     */
    private ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public Object visitBinaryOperator(final BinaryOperatorKind operator, Object left, final Object right)
            throws UnsupportedODataOperatorException, InvalidODataFilterException {
        // Only AND, EQ, LE and GE get past this point. OR, NE and the like fail before the
        // operands are examined.
        validateBinaryOperator(operator);
        ObjectNode objectNode = objectMapper.createObjectNode();

        if (BinaryOperatorKind.AND.equals(operator)) {
            if (!(left instanceof ObjectNode) || !(right instanceof ObjectNode)) {
                throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
            }
            // AND sides must already be converted nodes. setAll copies the right side after the
            // left, so on a repeated key the right wins: clientName eq 'a' and clientName eq 'b'
            // keeps b.
            objectNode.setAll((ObjectNode) left);
            objectNode.setAll((ObjectNode) right);
        } else {
            // A comparison needs the property on the left and a plain value on the right, so 'x'
            // eq clientName and clientName eq path are both rejected.
            if (!(left instanceof Member) || (right instanceof Member)) {
                throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
            }

            final Member leftMember = (Member) left;
            final List<UriResource> uriResourceParts = leftMember.getResourcePath().getUriResourceParts();
            // Only a single primitive property is accepted. An empty path gives BadProperty, and
            // navigation or complex paths give ResolveError naming the first segment.
            if ((uriResourceParts.size() != 1) || !(uriResourceParts.get(0) instanceof UriResourcePrimitiveProperty)) {
                if (uriResourceParts.isEmpty()) {
                    throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.BadProperty"));
                } else {
                    throw new InvalidODataFilterException(
                            new LocalizableMessage("catalog.error.images.filter.ResolveError",
                                    new String[]{uriResourceParts.get(0).toString()}));
                }
            }
            // The segment's string form is the property name matched below.
            left = uriResourceParts.get(0);
            final String name = left.toString();
            // The literal visitors have already made right a string, so dates arrive here as epoch
            // numbers in text form.
            final String value = right.toString();
            // Joining two bounds with AND, as in backupTime ge 100 and backupTime le 200, merges
            // into startDate 100 and endDate 200.
            if ("backupTime".equals(name) && !BinaryOperatorKind.EQ.equals(operator)) {
                // backupTime accepts only ge and le; eq is rejected below. A non-numeric
                // value throws NumberFormatException, not a filter exception.
                objectNode.put(getNameForBackupTime(operator), Long.parseLong(value));
            } else if ("clientName".equals(name) && BinaryOperatorKind.EQ.equals(operator)) {
                objectNode.put(name, value);
            } else if ("path".equals(name) && BinaryOperatorKind.EQ.equals(operator)) {
                // Most properties get an Equals-suffixed key, while clientName and
                // providerGeneratedId keep their own names.
                objectNode.put("pathEquals", value);
            } else if ("itemType".equals(name) && BinaryOperatorKind.EQ.equals(operator)) {
                objectNode.put("itemTypeEquals", value);
            } else if ("workloadType".equals(name) && BinaryOperatorKind.EQ.equals(operator)) {
                objectNode.put("workloadTypeEquals", value);
            } else if ("policyType".equals(name) && BinaryOperatorKind.EQ.equals(operator)) {
                objectNode.put("policyTypeEquals", value);
            } else if ("providerGeneratedId".equals(name) && BinaryOperatorKind.EQ.equals(operator)) {
                objectNode.put("providerGeneratedId", value);
            } else {
                // Reached for an unknown property, or a known one with the wrong operator such as
                // path le '/a'.
                throw new UnsupportedODataOperatorException(operator, name);
            }

        }

        return objectNode;
    }

    @Override
    public Object visitUnaryOperator(final UnaryOperatorKind operator, final Object operand) {
        // Gives null for operators such as not. At the root the converter then reports a malformed
        // filter, and under AND the instanceof check rejects it.
        return null;
    }

    @Override
    public Object visitMethodCall(final MethodKind methodCall, final List<Object> parameters)
            throws UnsupportedODataMethodException, InvalidODataFilterException {
        // Both supported methods take exactly two arguments, so any other arity fails here before
        // the method kind is checked.
        if (parameters.size() != 2) {
            throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
        }

        // The first argument's string form is matched as bracketed text such as [name].
        final String left = parameters.get(0).toString();
        final String right = parameters.get(1).toString();
        ObjectNode objectNode = objectMapper.createObjectNode();

        // contains(name,'log') gives nameContains log and startswith(path,'/a') gives pathStart
        // /a. Any other name and method pairing throws.
        if ("[name]".equals(left) && MethodKind.CONTAINS.equals(methodCall)) {
            objectNode.put("nameContains", right);
        } else if ("[path]".equals(left) && MethodKind.STARTSWITH.equals(methodCall)) {
            objectNode.put("pathStart", right);
        } else {
            throw new UnsupportedODataMethodException(methodCall);
        }

        return objectNode;
    }

    @Override
    public Object visitMember(final Member member) {
        // Returns the Member itself so visitBinaryOperator can inspect its resource path.
        return member;
    }

    private void validateBinaryOperator(final BinaryOperatorKind operator) throws UnsupportedODataOperatorException {
        if (!BinaryOperatorKind.AND.equals(operator) && !BinaryOperatorKind.EQ.equals(operator) && !BinaryOperatorKind.LE.equals(operator)
            && !BinaryOperatorKind.GE.equals(operator)) {
            throw new UnsupportedODataOperatorException(operator);
        }
    }

    /**
     * After validation and the AND branch, the caller only gets here with GE or LE, so the null
     * result is not used.
     */
    private String getNameForBackupTime(BinaryOperatorKind operator) {
        if (BinaryOperatorKind.GE.equals(operator)) {
            return "startDate";
        }
        if (BinaryOperatorKind.LE.equals(operator)) {
            return "endDate";
        }
        return null;
    }

    @Override
    public Object visitLongLiteral(final Literal literal) throws UnsupportedEdmTypeException {
        // Long literals become strings so every comparison value is handled as text; backupTime
        // turns it back into a number with Long.parseLong.
        return parseLongLiteral(literal).toString();
    }

    @Override
    public Object visitStringLiteral(final Literal literal) throws UnsupportedEdmTypeException {
        return parseStringLiteral(literal);
    }

    @Override
    public Object visitDateLiteral(final Literal literal) throws NBExpressionVisitException {
        try {
            // The epoch value is returned as a string, so a date compared with backupTime still
            // passes Long.parseLong.
            return Long.toString(dateConversion.convertIsoToEpoch(literal.getText()));
        } catch (final IllegalArgumentException | DateTimeParseException e) {
            // Rethrows parse failures as InvalidDate, carrying the original literal text.
            throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.InvalidDate",
                    new String[]{literal.getText()}), e);
        }
    }
}
